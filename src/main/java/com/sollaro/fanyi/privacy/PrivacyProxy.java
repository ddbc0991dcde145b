/*
 * Gates reads of device identifiers and of network, telephony, sensor, package and task data
 * behind a consent flag, and memoizes each real answer. Every typed getter first asks
 * getUserLicenceStatus, which asks the registered UserLicenceProvider. Without a provider or
 * without consent, it returns an empty string, an empty list or null and never calls the system
 * API. With consent, it builds a key from a CACHE_STORE_KEY name plus any int arguments and reads
 * the static anyCache map. It calls the platform only on a miss and stores the non-null result
 * through putCache; the reflective invoke path shares three of those keys but makes no consent
 * check.
 */
package com.sollaro.fanyi.privacy;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTCustomController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivacyProxy {
    /**
     * Log tag shared by the log helpers and by getCache.
     */
    static final String TAG = "PrivacyProxy";

    /**
     * Process-wide memo from composed key to the first non-null value fetched for it; entries are
     * never removed or refreshed here, so a cached answer outlives later changes on the device for
     * as long as the class stays loaded.
     */
    private static Map<String, Object> anyCache = new HashMap<>();

    /**
     * True only when the key is non-empty and maps to a non-null value; an empty or null key
     * returns false before the map is touched.
     */
    public static boolean containKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return anyCache.containsKey(key) && getCache(key) != null;
    }

    /**
     * Returns null on a miss; the generic cast is erased, so the value's type is checked only
     * where the caller assigns the result.
     */
    private static <T> T getCache(String key) {
        Object cache = anyCache.get(key);
        if (cache != null) {
            try {
                Log.d(TAG, "getCache: key=$key,value=$cache");
                return (T) cache;
            } catch (Exception e) {
                logW("getListCache: key=$key,e=${e.message}");
            }
        }
        logD("getCache key=$key,return null");

        return null;
    }

    /**
     * Stores the value only when it is non-null and always hands it back, so callers can write
     * result = putCache(key, fetch()); a null fetch leaves no entry and the next call fetches
     * again.
     */
    private static <T> T putCache(String key, T value) {
        logI("putCache key=$key,value=$value");
        if (value != null) {
            anyCache.put(key, value);
        }
        return value;
    }

    /**
     * Source of the consent flag; it is read on every gated call, so replacing it takes effect at
     * once for denied and uncached paths.
     */
    static UserLicenceProvider provider;

    public static void setUserLicenceProvider(UserLicenceProvider provider) {
        PrivacyProxy.provider = provider;
    }

    /**
     * A missing provider counts as no consent, so every gated getter returns its empty default
     * until a provider is registered and answers true.
     */
    private static boolean getUserLicenceStatus() {
        return provider == null ? false : provider.userLicenceStatus();
    }

    /**
     * Callback the host app implements to report whether the user has accepted its licence; it is
     * queried fresh on each gated call rather than stored.
     */
    public interface UserLicenceProvider {
        boolean userLicenceStatus();
    }

    /**
     * Reflective passthrough that memoizes by method name alone: getMac, getAndroidId and
     * getImeiNew map to MAC_ADDRESS, ANDROID_ID and IMEI, the same keys the typed getters use, so
     * whichever path fetches first supplies the value for both. Arguments do not affect the key,
     * no consent check is made, any other method is invoked on every call, and exceptions from
     * method.invoke propagate unchanged.
     */
    public static Object invoke(Method method, Object obj, Object... args) throws InvocationTargetException, IllegalAccessException {
        if ("getMac".equals(method.getName())) {
            if (containKey(CACHE_STORE_KEY.MAC_ADDRESS.name())) {
                return getCache(CACHE_STORE_KEY.MAC_ADDRESS.name());
            } else {
                return putCache(CACHE_STORE_KEY.MAC_ADDRESS.name(), method.invoke(obj, args));
            }
        } else if ("getAndroidId".equals(method.getName())) {
            if (containKey(CACHE_STORE_KEY.ANDROID_ID.name())) {
                return getCache(CACHE_STORE_KEY.ANDROID_ID.name());
            } else {
                return putCache(CACHE_STORE_KEY.ANDROID_ID.name(), method.invoke(obj, args));
            }
        } else if ("getImeiNew".equals(method.getName())) {
            if (containKey(CACHE_STORE_KEY.IMEI.name())) {
                return getCache(CACHE_STORE_KEY.IMEI.name());
            } else {
                return putCache(CACHE_STORE_KEY.IMEI.name(), method.invoke(obj, args));
            }
        } else {
            return method.invoke(obj, args);
        }
    }

    /**
     * Only the android_id setting is gated and cached; any other name is read straight from
     * Settings.System on every call.
     */
    public static String getString(ContentResolver resolver, String name) {
        String result;
        // 获取android设备id
        if ("android_id".equals(name)) {
            logI("PrivacyProxy -> getString");
            // A denial yields an empty string and is not cached, so a later grant fetches the real
            // value on the next call.
            if (!getUserLicenceStatus()) {
                result = "";
            } else {
                String key = CACHE_STORE_KEY.ANDROID_ID.name();
                if (containKey(key)) {
                    result = getCache(key);
                } else {
                    // The ANDROID_ID key is shared with getSecureString and invoke, so after the
                    // first non-null read all three return this one cached string, whichever
                    // settings table it came from.
                    result = putCache(key, Settings.System.getString(resolver, name));
                }
            }
        } else {
            result = Settings.System.getString(resolver, name);
        }

        return result;
    }

    /**
     * Same flow as getString but reads Settings.Secure, and a value cached by either method is
     * returned by both.
     */
    public static String getSecureString(ContentResolver resolver, String name) {
        String result;
        // 获取android设备id
        if ("android_id".equals(name)) {
            logI("PrivacyProxy -> getSecureString");
            if (!getUserLicenceStatus()) {
                result = "";
            } else {
                String key = CACHE_STORE_KEY.ANDROID_ID.name();
                if (containKey(key)) {
                    result = getCache(key);
                } else {
                    result = putCache(key, Settings.Secure.getString(resolver, name));
                }
            }
        } else {
            result = Settings.Secure.getString(resolver, name);
        }
        return result;
    }

    /**
     * Returns null rather than an empty object when consent is missing, so callers must
     * null-check. The cached WifiInfo is the first instance the manager returned, handed back
     * later even if the connection has since changed.
     */
    public static WifiInfo getConnectionInfo(WifiManager manager) {
        logI("PrivacyProxy -> getConnectionInfo");
        WifiInfo wifiInfo;
        if (!getUserLicenceStatus()) {
            wifiInfo = null;
        } else {
            String key = CACHE_STORE_KEY.CONNECTION_INFO.name();
            if (containKey(key)) {
                wifiInfo = getCache(key);
            } else {
                wifiInfo = putCache(key, manager.getConnectionInfo());
            }
        }
        return wifiInfo;
    }

    /**
     * The info argument is read only until a MAC is cached: before that, a null info throws
     * NullPointerException; after it, the argument is ignored entirely.
     */
    public static String getMacAddress(WifiInfo info) {
        String result;
        if (!getUserLicenceStatus()) {
            result = "";
        } else {
            String key = CACHE_STORE_KEY.MAC_ADDRESS.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, info.getMacAddress());
            }
        }
        return result;
    }

    /**
     * Build.getSerial throws SecurityException when the app lacks the required permission; the
     * exception propagates and nothing is cached.
     */
    public static String getSerial() {
        String serial;
        if (!getUserLicenceStatus()) {
            serial = "";
        } else {
            String key = CACHE_STORE_KEY.HARD_SN.name();
            if (containKey(key)) {
                serial = getCache(key);
            } else {
                serial = putCache(key, Build.getSerial());
            }
        }
        return serial;
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager manager, int flag) {
        logI("PrivacyProxy -> getInstalledPackages");
        List<PackageInfo> packageInfoList;
        if (!getUserLicenceStatus()) {
            packageInfoList = new ArrayList<>();
        } else {
            // Each flag value gets its own entry: flag 0 uses INSTALL_PACKAGES_INFO0 and flag 1
            // uses INSTALL_PACKAGES_INFO1, so a call with extra flags never reuses a list fetched
            // with fewer.
            String key = CACHE_STORE_KEY.INSTALL_PACKAGES_INFO.name() + flag;
            if (containKey(key)) {
                packageInfoList = getCache(key);
            } else {
                packageInfoList = putCache(key, manager.getInstalledPackages(flag));
            }
        }

        return packageInfoList;
    }

    /**
     * The process list is captured once per process and not refreshed; denial returns a fresh
     * empty list instead.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        logI("PrivacyProxy -> getRunningAppProcesses");
        List<ActivityManager.RunningAppProcessInfo> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            String key = CACHE_STORE_KEY.RUNNING_APP_PROCESSES.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getRunningAppProcesses());
            }
        }
        return result;
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasks(
            ActivityManager manager, int maxNum, int flags) {
        List<ActivityManager.RecentTaskInfo> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            // The underscore keeps argument pairs apart: maxNum 1 with flags 12 gives
            // RECENT_TASKS1_12 and maxNum 11 with flags 2 gives RECENT_TASKS11_2, which without it
            // would both read RECENT_TASKS112.
            String key = CACHE_STORE_KEY.RECENT_TASKS.name() + maxNum + "_" + flags;
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getRecentTasks(maxNum, flags));
            }
        }
        return result;
    }

    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int maxNum) {
        List<ActivityManager.RunningTaskInfo> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            // Each maxNum gets its own entry, such as RUNNING_TASKS5 and RUNNING_TASKS10, so a
            // later larger limit does not reuse a shorter cached list.
            String key = CACHE_STORE_KEY.RUNNING_TASKS.name() + maxNum;
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getRunningTasks(maxNum));
            }
        }
        return result;
    }

    /**
     * Cell information is captured once; a null from the telephony manager is not cached, so the
     * manager is asked again on the next call.
     */
    public static List<CellInfo> getAllCellInfo(TelephonyManager manager) {
        List<CellInfo> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            String key = CACHE_STORE_KEY.ALL_CELL_INFO.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getAllCellInfo());
            }
        }

        return result;
    }

    /**
     * Keyed by DEVICE_ID alone, separate from the slot overload, which uses DEVICE_ID0, DEVICE_ID1
     * and so on.
     */
    public static String getDeviceId(TelephonyManager manager) {
        logI("PrivacyProxy -> getDeviceId");
        String deviceId;
        if (!getUserLicenceStatus()) {
            deviceId = "";
        } else {
            String key = CACHE_STORE_KEY.DEVICE_ID.name();
            if (containKey(key)) {
                deviceId = getCache(key);
            } else {
                deviceId = putCache(key, manager.getDeviceId());
            }
        }

        return deviceId;
    }

    public static String getDeviceId(TelephonyManager manager, int slotIndex) {
        logI("PrivacyProxy -> getDeviceId");
        String deviceId;
        if (!getUserLicenceStatus()) {
            deviceId = "";
        } else {
            String key = CACHE_STORE_KEY.DEVICE_ID.name() + slotIndex;
            if (containKey(key)) {
                deviceId = getCache(key);
            } else {
                deviceId = putCache(key, manager.getDeviceId(slotIndex));
            }
        }

        return deviceId;
    }

    /**
     * Slot 0 caches under IMEI0, distinct from the slotless IMEI key that getImei(manager) and
     * invoke's getImeiNew share.
     */
    public static String getImei(TelephonyManager manager, int slotIndex) {
        logI("PrivacyProxy -> getImei");
        String imei;
        if (!getUserLicenceStatus()) {
            imei = "";
        } else {
            String key = CACHE_STORE_KEY.IMEI.name() + slotIndex;
            if (containKey(key)) {
                imei = getCache(key);
            } else {
                imei = putCache(key, manager.getImei(slotIndex));
            }
        }
        return imei;
    }

    public static String getImei(TelephonyManager manager) {
        logI("PrivacyProxy -> getImei");
        String imei;
        if (!getUserLicenceStatus()) {
            imei = "";
        } else {
            String key = CACHE_STORE_KEY.IMEI.name();
            if (containKey(key)) {
                imei = getCache(key);
            } else {
                imei = putCache(key, manager.getImei());
            }
        }
        return imei;
    }

    /**
     * Follows the same gate-then-cache pattern under the NAI key, with an empty string on denial.
     */
    public static String getNai(TelephonyManager manager) {
        logI("PrivacyProxy -> getNai");
        String nai;
        if (!getUserLicenceStatus()) {
            nai = "";
        } else {
            String key = CACHE_STORE_KEY.NAI.name();
            if (containKey(key)) {
                nai = getCache(key);
            } else {
                nai = putCache(key, manager.getNai());
            }
        }

        return nai;
    }

    /**
     * The MEID is cached under a single key with no slot suffix, so one value serves every caller.
     */
    public static String getMeid(TelephonyManager manager) {
        logI("PrivacyProxy -> getMeid");
        String meid;
        if (!getUserLicenceStatus()) {
            meid = "";
        } else {
            String key = CACHE_STORE_KEY.MEID.name();
            if (containKey(key)) {
                meid = getCache(key);
            } else {
                meid = putCache(key, manager.getMeid());
            }
        }
        return meid;
    }

    /**
     * The SIM serial is cached once and is not refreshed here if the SIM is swapped while the
     * process runs.
     */
    public static String getSimSerialNumber(TelephonyManager manager) {
        String result;
        if (!getUserLicenceStatus()) {
            result = "";
        } else {
            String key = CACHE_STORE_KEY.SIM_SERIAL_NUMBER.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getSimSerialNumber());
            }
        }
        return result;
    }

    /**
     * As with getMacAddress, the WifiInfo argument is read only until an SSID is cached; SSID and
     * BSSID are cached independently, so they can come from different WifiInfo objects.
     */
    public static String getSSID(WifiInfo info) {
        String ssId;
        if (!getUserLicenceStatus()) {
            ssId = "";
        } else {
            String key = CACHE_STORE_KEY.SSID.name();
            if (containKey(key)) {
                ssId = getCache(key);
            } else {
                ssId = putCache(key, info.getSSID());
            }
        }
        return ssId;
    }

    public static String getBSSID(WifiInfo info) {
        String bssid;
        if (!getUserLicenceStatus()) {
            bssid = "";
        } else {
            String key = CACHE_STORE_KEY.BSSID.name();
            if (containKey(key)) {
                bssid = getCache(key);
            } else {
                bssid = putCache(key, info.getBSSID());
            }
        }
        return bssid;
    }

    /**
     * The type is appended to the key, so Sensor.TYPE_ALL (-1) stores under SENSOR_LIST-1, next to
     * per-type entries such as SENSOR_LIST1.
     */
    public static List<Sensor> getSensorList(SensorManager manager, int type) {
        List<Sensor> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            String key = CACHE_STORE_KEY.SENSOR_LIST.name() + type;
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getSensorList(type));
            }
        }
        return result;
    }

    /**
     * Scan results are cached after the first non-null answer, so later scans on the device are
     * not seen through this method.
     */
    public static List<ScanResult> getScanResults(WifiManager manager) {
        List<ScanResult> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            String key = CACHE_STORE_KEY.WIFI_SCAN_RESULTS.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getScanResults());
            }
        }
        return result;
    }

    /**
     * Denial returns null, like getConnectionInfo, rather than an empty DhcpInfo.
     */
    public static DhcpInfo getDhcpInfo(WifiManager manager) {
        DhcpInfo result;
        if (!getUserLicenceStatus()) {
            result = null;
        } else {
            String key = CACHE_STORE_KEY.DHCP_INFO.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getDhcpInfo());
            }
        }
        return result;
    }

    /**
     * Denial gives a fresh empty list; once consented, the first non-null list is kept for every
     * later call.
     */
    public static List<WifiConfiguration> getConfiguredNetworks(WifiManager manager) {
        List<WifiConfiguration> result;
        if (!getUserLicenceStatus()) {
            result = new ArrayList<>();
        } else {
            String key = CACHE_STORE_KEY.CONFIGURED_NETWORKS.name();
            if (containKey(key)) {
                result = getCache(key);
            } else {
                result = putCache(key, manager.getConfiguredNetworks());
            }
        }
        return result;
    }

    /**
     * Wraps the caller's controller in CustomTTCustomController and sets it on the builder, then
     * returns the same builder so the call can be chained; no consent check or caching happens in
     * this method.
     */
    public static TTAdConfig.Builder customController(
            TTAdConfig.Builder builder,
            TTCustomController customController
    ) {
        logI("PrivacyProxy -> customController");
        builder.customController(new CustomTTCustomController(customController));
        return builder;
    }

    /**
     * Constant names supply key prefixes through name(); getters that take int arguments append
     * them, so one constant can own several entries.
     */
    static enum CACHE_STORE_KEY {
        LAST_KNOWN_LOCATION,
        CONFIGURED_NETWORKS,
        DHCP_INFO,
        WIFI_SCAN_RESULTS,
        SENSOR_LIST,
        BSSID,
        SSID,
        SIM_SERIAL_NUMBER,
        IMEI,
        MEID,
        NAI,
        DEVICE_ID,
        ALL_CELL_INFO,
        RUNNING_TASKS,
        RECENT_TASKS,
        RUNNING_APP_PROCESSES,
        INSTALL_PACKAGES_INFO,
        HARD_SN,
        MAC_ADDRESS,
        ANDROID_ID,
        CONNECTION_INFO,
    }

    /**
     * Used by putCache and most getters, so every cache store is logged at info level.
     */
    private static void logI(String message) {
        Log.i(TAG, message);
    }

    /**
     * Warning-level output, reached only from getCache's catch block.
     */
    private static void logW(String message) {
        Log.w(TAG, message);
    }

    /**
     * Takes a message and does nothing with it, so getCache's miss notice produces no log output.
     */
    private static void logD(String message) {
    }
}
