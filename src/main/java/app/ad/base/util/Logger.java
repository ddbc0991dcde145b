/*
 * Writes debug-level log lines under one tag, but only while the SDK's global config has debug
 * switched on.
 */
package app.ad.base.util;

import android.util.Log;

import com.evsarel.sdk.duotsdk.DUOTSDK;

/**
 * SDK日志，debug模式下输出
 */
public class Logger {
    public static final String TAG = "DUOTSDK";

    public static void log(String msg) {
        if (DUOTSDK.sdkConfig.debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
