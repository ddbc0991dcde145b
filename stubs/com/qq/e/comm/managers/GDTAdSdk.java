// Stand-in for the GDT (Tencent YLH) ad SDK: its entry point, and what its stand-in ads share (main-thread posts, blank view, position id check). No network.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }

    /** The error a load answers with for an empty or non-numeric position id, else null. */
    public static AdError checkPosId(String posId) {
        return posId == null || !posId.matches("\\d+") ? new AdError(4003, "invalid position id") : null;
    }

    /** Runs the steps one after another on the main thread, as the real SDK calls its listeners. */
    public static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    public static View blankView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
