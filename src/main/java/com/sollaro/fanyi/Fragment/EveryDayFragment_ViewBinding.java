package com.sollaro.fanyi.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollaro.fanyi.R;

public class EveryDayFragment_ViewBinding implements Unbinder {
  private EveryDayFragment target;

  public EveryDayFragment_ViewBinding(EveryDayFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the given class.
    target.e_img = Utils.findRequiredViewAsType(source, R.id.e_img, "field 'e_img'", ImageView.class);
    target.xq_txt = Utils.findRequiredViewAsType(source, R.id.xq_txt, "field 'xq_txt'", TextView.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.e_txt = Utils.findRequiredViewAsType(source, R.id.e_txt, "field 'e_txt'", TextView.class);
    target.z_txt = Utils.findRequiredViewAsType(source, R.id.z_txt, "field 'z_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    EveryDayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above instead of running
    // the cleanup again.
    this.target = null;

    target.e_img = null;
    target.xq_txt = null;
    target.time_txt = null;
    target.e_txt = null;
    target.z_txt = null;
  }
}
