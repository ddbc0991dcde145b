/*
 * Shows a single word passed in by intent, in large text under a white bar, and closes the screen
 * when goback is tapped.
 */
package com.sollaro.fanyi.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.fanyi.R;
import com.moudle.HKAppCompatActivity;

public class QuanpinActivity extends HKAppCompatActivity {

    @BindView(R.id.bar_wrapper) LinearLayout bar_wrapper;
    @BindView(R.id.big_txt) TextView big_txt;

    @Override
    public void init() {
        setDeacultBar(R.color.white, true,bar_wrapper);
        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent carries no "word" extra.
        String word=intent.getStringExtra("word");
        big_txt.setText(word);
    }
    @OnClick({R.id.goback})
    public void clickAction(View view) {
        // Only goback is registered for this handler, but the id check still keeps any other view
        // from closing the screen.
        if (view.getId()==R.id.goback){
            finish();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_quanpin;
    }

}
