/*
 * Wraps another TTCustomController: each isCanUse permission and the location provider are granted
 * only when both the user-agreement check and the wrapped controller allow them. Agreement is read
 * again from PrivacyProxy.provider on every call, so a change takes effect without rebuilding the
 * controller. IMEI, Android ID and MAC address are read through PrivacyProxy from system services
 * of the Application that DUOTSDK returns.
 */
package com.sollaro.fanyi.privacy;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.evsarel.sdk.duotsdk.DUOTSDK;

/**
 * 穿山甲设备信息控制：用户同意隐私协议前不允许SDK读取设备标识，读取的值都经过PrivacyProxy
 */
public class CustomTTCustomController extends TTCustomController {
    /**
     * Consulted only after isUserAgreed returns true, because && short-circuits, so a null here
     * fails only once agreement is given.
     */
    public TTCustomController controller;

    public CustomTTCustomController(TTCustomController controller) {
        this.controller = controller;
    }

    public static boolean isUserAgreed() {
        // A provider that was never set counts as not agreed, so every isCanUse method answers
        // false and getTTLocation null.
        return PrivacyProxy.provider != null && PrivacyProxy.provider.userLicenceStatus();
    }

    @Override
    public boolean isCanUsePhoneState() {
        return isUserAgreed() && controller.isCanUsePhoneState();
    }

    @Override
    public boolean isCanUseAndroidId() {
        return isUserAgreed() && controller.isCanUseAndroidId();
    }

    @Override
    public boolean isCanUseLocation() {
        return isUserAgreed() && controller.isCanUseLocation();
    }

    @Override
    public boolean isCanUseWifiState() {
        return isUserAgreed() && controller.isCanUseWifiState();
    }

    @Override
    public String getDevImei() {
        TelephonyManager manager = (TelephonyManager) DUOTSDK.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return PrivacyProxy.getImei(manager);
    }

    @Override
    public String getAndroidId() {
        return PrivacyProxy.getSecureString(DUOTSDK.getApplication().getContentResolver(), "android_id");
    }

    @Override
    public String getMacAddress() {
        WifiManager manager = (WifiManager) DUOTSDK.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Two PrivacyProxy steps: first the Wi-Fi connection info is fetched, then the MAC address
        // is read from it.
        return PrivacyProxy.getMacAddress(PrivacyProxy.getConnectionInfo(manager));
    }

    @Override
    public LocationProvider getTTLocation() {
        return isUserAgreed() ? controller.getTTLocation() : null;
    }
}
