/*
 * ButterKnife view binding for SelPictureActivity. The constructor fills three layout fields on
 * the activity and routes clicks on the goback, pz_btn and xc_btn views to clickAction. unbind
 * clears those fields and removes the listeners. The three button views are kept in fields only so
 * unbind can detach their listeners.
 */
package com.sollaro.fanyi.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.fanyi.R;

public class SelPictureActivity_ViewBinding implements Unbinder {
  private SelPictureActivity target;

  private View goBackView;

  private View pzBtnView;

  private View xcBtnView;

  public SelPictureActivity_ViewBinding(SelPictureActivity target) {
    // Without a source view, lookups are made in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SelPictureActivity_ViewBinding(final SelPictureActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or the view has a different type; the quoted
    // text names the field in that error.
    target.bar_wrapper = Utils.findRequiredViewAsType(source, R.id.bar_wrapper, "field 'bar_wrapper'", LinearLayout.class);
    target.load_wrapper = Utils.findRequiredViewAsType(source, R.id.load_wrapper, "field 'load_wrapper'", ConstraintLayout.class);
    target.ani_wrapper = Utils.findRequiredViewAsType(source, R.id.ani_wrapper, "field 'ani_wrapper'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goback, "method 'clickAction'");
    goBackView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so rapid taps call clickAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three buttons share clickAction, which receives the clicked view so it can tell them
        // apart.
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pz_btn, "method 'clickAction'");
    pzBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xc_btn, "method 'clickAction'");
    xcBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelPictureActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_wrapper = null;
    target.load_wrapper = null;
    target.ani_wrapper = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous click handlers.
    goBackView.setOnClickListener(null);
    goBackView = null;
    pzBtnView.setOnClickListener(null);
    pzBtnView = null;
    xcBtnView.setOnClickListener(null);
    xcBtnView = null;
  }
}
