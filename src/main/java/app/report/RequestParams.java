/*
 * Holds the identifiers sent with each request and derives a session id from them when
 * constructed. The constructor reads the version from the Context and hashes a concatenation of
 * the ids, version, current time and optional extras. toMap flattens the fields into a new string
 * map that subclasses extend.
 */
package app.report;

import app.util.AppInfo;
import app.util.HashUtil;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public String cpId;

    public String appId;

    public String channelName;

    public String deviceId;

    public int clientId;

    public int versionCode;

    public String versionName;

    public String sessionId;

    public RequestParams(Context context, String cpId, String appId, String channelName, String jsonStr, String deviceId,
                          int clientId) {
        this.cpId = cpId;
        this.appId = appId;
        this.channelName = channelName;
        this.deviceId = deviceId;

        this.clientId = clientId;

        if (context != null) {
            this.versionCode = AppInfo.getVersionCode(context);
            this.versionName = AppInfo.getVersionName(context);

            StringBuilder builder = new StringBuilder(cpId);
            builder.append(appId);
            builder.append(channelName);
            builder.append(deviceId);
            builder.append(versionCode);
            builder.append(versionName);
            // The current time makes two instances with identical inputs get different session ids
            // unless created in the same millisecond.
            builder.append(System.currentTimeMillis());

            // jsonStr is added only when non-empty and clientId only when positive, so a clientId
            // of 0 contributes nothing.
            if (!TextUtils.isEmpty(jsonStr)) {
                builder.append(jsonStr);
            }
            if (clientId > 0) {
                builder.append(clientId);
            }

            this.sessionId = HashUtil.hash(builder.toString());
        } else {
            // Without a Context, versionCode stays 0, versionName stays null, and the session id
            // is hashed from the time alone.
            this.sessionId = HashUtil.hash("" + System.currentTimeMillis());
        }
    }

    /**
     * Builds a new HashMap on each call, so callers may add or remove keys freely. The same
     * session id goes under both sdkSessionId and sessionId, platformId is fixed at "2", and
     * numbers become decimal strings.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("cpId", cpId);
        map.put("appId", appId);
        map.put("versionCode", versionCode + "");
        map.put("platformId", "2");
        map.put("channelName", channelName);
        map.put("deviceId", deviceId);
        map.put("sdkSessionId", sessionId);
        map.put("sessionId", sessionId);
        map.put("versionName", versionName);
        map.put("clientId", clientId + "");
        return map;
    }

}
