package com.sollaro.fanyi.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.fanyi.CustomView.ReverseTextView;
import com.sollaro.fanyi.R;

public class DuihuaFragment_ViewBinding implements Unbinder {
  private DuihuaFragment target;

  /**
   * Kept so unbind can remove the click listener even after the fragment's field is nulled.
   */
  private View viewSpeakD;

  private View viewSpeakC;

  public DuihuaFragment_ViewBinding(final DuihuaFragment target, View source) {
    this.target = target;

    View view;
    target.ht1 = Utils.findRequiredViewAsType(source, R.id.ht1, "field 'ht1'", ImageView.class);
    target.ht2 = Utils.findRequiredViewAsType(source, R.id.ht2, "field 'ht2'", ImageView.class);
    target.en_txt = Utils.findRequiredViewAsType(source, R.id.en_txt, "field 'en_txt'", ReverseTextView.class);
    target.zh_txt = Utils.findRequiredViewAsType(source, R.id.zh_txt, "field 'zh_txt'", TextView.class);
    // findRequiredView fails when the id is absent, naming this field and method in its message.
    view = Utils.findRequiredView(source, R.id.speak_d, "field 'speak_d' and method 'clickAction'");
    target.speak_d = Utils.castView(view, R.id.speak_d, "field 'speak_d'", LinearLayout.class);
    viewSpeakD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speak_c, "field 'speak_c' and method 'clickAction'");
    target.speak_c = Utils.castView(view, R.id.speak_c, "field 'speak_c'", LinearLayout.class);
    viewSpeakC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAction(v);
      }
    });
  }

  @Override
  public void unbind() {
    DuihuaFragment target = this.target;
    // A second unbind call throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ht1 = null;
    target.ht2 = null;
    target.en_txt = null;
    target.zh_txt = null;
    target.speak_d = null;
    target.speak_c = null;

    viewSpeakD.setOnClickListener(null);
    viewSpeakD = null;
    viewSpeakC.setOnClickListener(null);
    viewSpeakC = null;
  }
}
