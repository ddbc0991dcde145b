/*
 * Sets up a screen that shows a title, a subtitle built from the app name, and a WebView loading a
 * URL, all taken from the launching Intent. openUrl writes those extras; the constructor, run on
 * the started Activity, reads them back and wires the back button.
 */
package com.sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.tool.util.InnerUtil;

public class LoadLocalHtmlWebActivityConfiger {
    /**
     * Extra keys shared by openUrl, which writes them, and initViews, which reads them.
     */
    final static String TITLE = "title";
    final static String URL = "url";

    public LoadLocalHtmlWebActivityConfiger(final Activity activity) {
        // The layout must be set first, since both init steps look up views in it.
        activity.setContentView(R.layout.activity_protocol);
        initViews(activity);
        initListeners(activity);
    }

    private void initListeners(final Activity activity) {
        activity.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void initViews(final Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        String title = extras.getString(TITLE);
        String url = extras.getString(URL);
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        ((TextView) activity.findViewById(R.id.subTitle)).setText(String.format("%s(以下称'本应用')", InnerUtil.getAppInfo(activity).appName));
        ((WebView) activity.findViewById(R.id.webview)).loadUrl(url);
    }

    /**
     * 打开协议的页面
     */
    public static void openUrl(Context context, Class targetClsName, String title, String url) {
        Intent intent = new Intent(context, targetClsName);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }
}
