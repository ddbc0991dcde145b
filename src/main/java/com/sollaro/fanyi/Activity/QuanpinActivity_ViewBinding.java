/*
 * Binds a QuanpinActivity. The constructor fills bar_wrapper and big_txt from the layout and
 * routes debounced clicks on goback to clickAction. It keeps goback so unbind can detach that
 * listener, and unbind nulls everything and throws on a second call.
 */
package com.sollaro.fanyi.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.fanyi.R;

public class QuanpinActivity_ViewBinding implements Unbinder {
  private QuanpinActivity target;

  private View goBackView;

  public QuanpinActivity_ViewBinding(QuanpinActivity target) {
    // Looks up views under the decor view, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public QuanpinActivity_ViewBinding(final QuanpinActivity target, View source) {
    this.target = target;

    target.bar_wrapper = Utils.findRequiredViewAsType(source, R.id.bar_wrapper, "field 'bar_wrapper'", LinearLayout.class);
    target.big_txt = Utils.findRequiredViewAsType(source, R.id.big_txt, "field 'big_txt'", TextView.class);
    View view;
    // A required lookup: a layout without goback throws here, naming clickAction as the binding
    // that failed.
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
    QuanpinActivity target = this.target;
    // target doubles as the bound flag, so this check rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_wrapper = null;
    target.big_txt = null;

    goBackView.setOnClickListener(null);
    goBackView = null;
  }
}
