/*
 * Prepares the init request and tracks two user flags in a properties file in the app cache
 * directory. The first instance creates the static props and loads the file, and later instances
 * reuse what is already in memory. isNewUser and isDailyActivation read props and return "true" or
 * "false" strings, and saveProps updates the flags and rewrites the file. requestInit adds the
 * dash-joined ids of provider SDKs whose classes load, then posts the map through
 * JsonHttp.postMap.
 */
package app.report;

import app.ad.base.BaseSdkProvider.ProviderType;
import app.util.HashUtil;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SdkInitParams extends RequestParams {

    /**
     * Shared by all instances; only a constructor that finds it null creates and loads it.
     */
    public static Properties props;
    /**
     * The leading dot makes the cache file hidden; its name comes from HashUtil.encode.
     */
    public final String fileName = '.' + HashUtil.encode("duot_properties");
    public Context context;

    public SdkInitParams(Context context, String cpId, String appId, String channelName, String jsonStr, String deviceId, int clientId) {
        super(context, cpId, appId, channelName, jsonStr, deviceId, clientId);
        this.context = context;

        // loadProps needs the context assigned above, so this block must stay after that
        // assignment.
        if (props == null) {
            props = new Properties();
            loadProps();
        }
    }

    public SdkInitParams(Context context, String cpId, String appId, String channelName, String deviceId) {
        // Passes "0" as jsonStr, which is non-empty and so enters the session hash, and clientId
        // 0, which does not.
        this(context, cpId, appId, channelName, "0", deviceId, 0);
    }

    public synchronized void requestInit(JsonHttp.Callback callback) {
        Map<String, String> map = toMap();
        map.put("validProviderIdsCon", joinProviderIds());
        JsonHttp.postMap("http://www.sdkserver.example:7000/sdk_biz/v1/sdkInit", null, map, callback);
    }

    /**
     * A provider counts as valid when Class.forName can load its sdkClassName; a failed load is
     * printed and skipped, and ids keep the order of ProviderType.values().
     */
    public static List<Integer> getValidProviderIds() {
        List<Integer> ids = new ArrayList<>();
        for (ProviderType type : ProviderType.values()) {
            String clsName = type.sdkClassName;
            try {
                Class.forName(clsName);
                ids.add(type.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    /**
     * e.g. ids 1, 3 and 5 give "1-3-5": each id gets a trailing dash and the last one is removed.
     * With no ids the result is an empty string.
     */
    public final String joinProviderIds() {
        StringBuilder sb = new StringBuilder();
        List<Integer> ids = getValidProviderIds();
        for (int i : ids) {
            sb.append(i);
            sb.append("-");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * @return "true"表示记录的激活日期不是今天
     */
    public String isDailyActivation() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());

        // A missing actDate defaults to "", so a date that was never recorded also gives "true".
        if (!today.equalsIgnoreCase(props.getProperty("actDate", ""))) {
            return "true";
        }

        return "false";
    }

    /**
     * @return "true"表示尚未记录为老用户
     */
    public String isNewUser() {
        // Empty props, from a missing or unreadable file, give "true"; otherwise the stored
        // isNewUsr is returned, defaulting to "true".
        if (props.isEmpty()) {
            return "true";
        }

        return props.getProperty("isNewUsr", "true");
    }

    /**
     * The flags only move one way: isNewUsr to "false" and actDate to today, and a false argument
     * leaves its value as it was. Opening the stream truncates the file, and store then writes
     * back every property.
     */
    public void saveProps(boolean isNewUser, boolean isDailyActivation) {
        File file = new File(context.getCacheDir(), fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (isNewUser) {
                props.put("isNewUsr", "false");
            }
            if (isDailyActivation) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                props.put("actDate", sdf.format(new Date()));
            }
            props.store(fos, "duot_sdk_own");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadProps() {
        File file = new File(context.getCacheDir(), fileName);
        // With no file, props stays empty, so isNewUser reports "true".
        if (!file.exists()) {
            return;
        }

        try (FileInputStream fis = new FileInputStream(file);) {
            props.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
