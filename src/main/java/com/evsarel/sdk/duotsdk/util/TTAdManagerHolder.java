/*
 * Wraps TTAdSdk start-up. init builds a TTAdConfig from the app id, the app label taken from the
 * package manager, and the debug flag in DUOTSDK.sdkConfig. get returns the SDK's ad manager,
 * which loaders such as CSJSplashAdHelper use to create ad requests. Whether the SDK may read
 * device data is decided by the controller that PrivacyProxy installs on the builder.
 */
package com.evsarel.sdk.duotsdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.sollaro.fanyi.privacy.PrivacyProxy;

/**
 * 穿山甲SDK的初始化与管理
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Application application, String appId, boolean downCheck) {
        TTAdSdk.init(application, buildConfig(application, appId, downCheck));
    }

    public static TTAdConfig buildConfig(Context context, String appId, boolean downCheck) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .appName(getAppName(context))
                .debug(DUOTSDK.sdkConfig.debug);
        if (downCheck) {
            // 下载前需确认：任何网络下都不直接下载
            builder.directDownloadNetworkType();
        }
        // 设备信息的读取交给隐私控制
        PrivacyProxy.customController(builder, new TTCustomController() {
        });
        return builder.build();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns the resource label or, when there is none, the literal
        // label; String.valueOf turns either into a String, and a test covers the literal case.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
