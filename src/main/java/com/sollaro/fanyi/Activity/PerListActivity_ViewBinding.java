/*
 * Binds a PerListActivity. The constructor looks up bar_wrapper and p_list into the activity's
 * fields and makes the goback view forward debounced clicks to clickAction. unbind clears these
 * once and throws if called again.
 */
package com.sollaro.fanyi.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.fanyi.R;

public class PerListActivity_ViewBinding implements Unbinder {
  private PerListActivity target;

  private View goBackView;

  public PerListActivity_ViewBinding(PerListActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PerListActivity_ViewBinding(final PerListActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if either id is missing or belongs to a view of another type.
    target.bar_wrapper = Utils.findRequiredViewAsType(source, R.id.bar_wrapper, "field 'bar_wrapper'", LinearLayout.class);
    target.p_list = Utils.findRequiredViewAsType(source, R.id.p_list, "field 'p_list'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.goback, "method 'clickAction'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_wrapper = null;
    target.p_list = null;

    // Removes the listener, which captures target, before dropping the view reference.
    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
