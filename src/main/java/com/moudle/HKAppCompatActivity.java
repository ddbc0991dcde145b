/*
 * A base activity that sets the subclass's layout, binds annotated views with ButterKnife, and
 * then calls init; it also offers a one-call setup for the status bar color, font shade and
 * placeholder view.
 */
package com.moudle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;

public abstract class HKAppCompatActivity extends AppCompatActivity {
    protected Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // Binding must come after setContentView, because the views are looked up in the content
        // just set.
        ButterKnife.bind(this);
        _context = this;
        // init runs last, so subclasses can use the bound views and _context inside it.
        init();
    }

    public abstract int getLayoutID();

    public abstract void init();

    //设置状态栏颜色和字体颜色，bar为状态栏占位的View
    public void setDeacultBar(int colorRes, boolean darkFont, View bar) {
        ImmersionBar.with(this).statusBarColor(colorRes).statusBarDarkFont(darkFont).statusBarView(bar).init();
    }
}
