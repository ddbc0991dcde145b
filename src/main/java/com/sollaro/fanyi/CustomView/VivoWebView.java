package com.sollaro.fanyi.CustomView;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VivoWebView extends WebView {
    public VivoWebView(Context context) {
        super(getFixedContext(context));
    }

    public VivoWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public VivoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }
    private static Context getFixedContext(Context context) {
        // Only LOLLIPOP and LOLLIPOP_MR1 take this branch; every other SDK level gets the original
        // context unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
