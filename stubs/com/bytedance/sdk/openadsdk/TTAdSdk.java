// Stand-in for the CSJ (Pangle) ad SDK: its entry point; keeps the privacy controller it was started with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTCustomController customController;

    public static void init(Context context, TTAdConfig config) {
        customController = config.getCustomController();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** What CSJ would be allowed to read: the controller of the config passed to init. */
    public static TTCustomController getCustomController() {
        return customController;
    }
}
