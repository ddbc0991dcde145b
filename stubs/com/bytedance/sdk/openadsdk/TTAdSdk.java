// Stand-in for the CSJ (Pangle) ad SDK: its entry point; keeps the configuration it was started with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** The configuration passed to init. */
    public static TTAdConfig getConfig() {
        return config;
    }

    /** What CSJ would be allowed to read: the controller of the config passed to init. */
    public static TTCustomController getCustomController() {
        return config == null ? null : config.getCustomController();
    }
}
