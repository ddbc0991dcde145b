/*
 * Wires a MainActivity to its layout. The constructor looks up twelve required views by id and
 * stores them in the activity's fields. It then attaches debounced click listeners to five more
 * views, and all five forward to the activity's single clickAction handler. Those five views are
 * kept here so unbind can detach their listeners later. unbind reverses all of this once, nulling
 * the activity's fields and the stored views, and a second call throws.
 */
package com.sollaro.fanyi.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.fanyi.R;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, so a null value also marks the bindings as already
   * cleared.
   */
  private MainActivity target;

  /**
   * These click-target views are held only so unbind can remove the listeners set on them. The
   * activity never receives them as fields.
   */
  private View cleanBox1View;

  private View cleanBox2View;

  private View cleanBox3View;

  private View closeKspView;

  private View kspBtnView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent under source
    // or the view is not of the given class. A layout change that drops or retypes one of these
    // views therefore fails here, at bind time.
    target.bottom_tab = Utils.findRequiredViewAsType(source, R.id.bottom_tab, "field 'bottom_tab'", TabLayout.class);
    target.bar_wrapper = Utils.findRequiredViewAsType(source, R.id.bar_wrapper, "field 'bar_wrapper'", LinearLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.box, "field 'box'", FrameLayout.class);
    target.lang_list = Utils.findRequiredViewAsType(source, R.id.lang_list, "field 'lang_list'", RecyclerView.class);
    target.sel_l_box = Utils.findRequiredViewAsType(source, R.id.sel_l_box, "field 'sel_l_box'", ConstraintLayout.class);
    target.ly_wrapper = Utils.findRequiredViewAsType(source, R.id.ly_wrapper, "field 'ly_wrapper'", LinearLayout.class);
    target.ly_wrapper2 = Utils.findRequiredViewAsType(source, R.id.ly_wrapper2, "field 'ly_wrapper2'", LinearLayout.class);
    target.ly_ani = Utils.findRequiredViewAsType(source, R.id.ly_ani, "field 'ly_ani'", ImageView.class);
    target.ly_ani2 = Utils.findRequiredViewAsType(source, R.id.ly_ani2, "field 'ly_ani2'", ImageView.class);
    target.load_wrapper = Utils.findRequiredViewAsType(source, R.id.load_wrapper, "field 'load_wrapper'", ConstraintLayout.class);
    target.ani_wrapper = Utils.findRequiredViewAsType(source, R.id.ani_wrapper, "field 'ani_wrapper'", ImageView.class);
    target.ksp_wrapper = Utils.findRequiredViewAsType(source, R.id.ksp_wrapper, "field 'ksp_wrapper'", ConstraintLayout.class);
    // One local is reused for all five click views, and each is stored in its own field before the
    // next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.clean_box1, "method 'clickAction'");
    cleanBox1View = view;
    // The debouncing listener swallows a rapid repeat click, so a double tap reaches clickAction
    // only once. The activity tells the five sources apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_box2, "method 'clickAction'");
    cleanBox2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_box3, "method 'clickAction'");
    cleanBox3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ksp, "method 'clickAction'");
    closeKspView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ksp_btn, "method 'clickAction'");
    kspBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here with a clear message instead of touching fields that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any repeated call hits the check above.
    this.target = null;

    target.bottom_tab = null;
    target.bar_wrapper = null;
    target.box = null;
    target.lang_list = null;
    target.sel_l_box = null;
    target.ly_wrapper = null;
    target.ly_wrapper2 = null;
    target.ly_ani = null;
    target.ly_ani2 = null;
    target.load_wrapper = null;
    target.ani_wrapper = null;
    target.ksp_wrapper = null;

    // Each listener is an anonymous class that captures target. It is removed before the view
    // reference is dropped, so the views stop holding callbacks into the activity.
    cleanBox1View.setOnClickListener(null);
    cleanBox1View = null;
    cleanBox2View.setOnClickListener(null);
    cleanBox2View = null;
    cleanBox3View.setOnClickListener(null);
    cleanBox3View = null;
    closeKspView.setOnClickListener(null);
    closeKspView = null;
    kspBtnView.setOnClickListener(null);
    kspBtnView = null;
  }
}
