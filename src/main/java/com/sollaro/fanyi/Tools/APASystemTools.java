/*
 * Checks whether a host answers HTTP by requesting its root page on a separate thread, waiting at
 * most 6.5 seconds for the outcome.
 */
package com.sollaro.fanyi.Tools;

import java.net.HttpURLConnection;
import java.net.URL;

public class APASystemTools {

    //检查服务器能否连通：向它发一个HTTP请求，有回应即为连通（主线程不能联网，在子线程中请求并等待）
    public static boolean ping(final String host) {
        // A one-element array lets the lambda set the result, which stays false on any error or
        // timeout.
        final boolean[] ok = {false};
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host + "/").openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                // Any status counts as a reply, so even 404 or 500 means the host is reachable.
                conn.getResponseCode();
                conn.disconnect();
                ok[0] = true;
            } catch (Exception e) {
                //无回应：连不上
            }
        });
        t.start();
        try {
            // 6500 ms covers the 3000 ms connect timeout plus the 3000 ms read timeout with some
            // margin; after that, whatever value is set is returned even if the thread is still
            // running.
            t.join(6500);
        } catch (InterruptedException e) {
            return false;
        }
        return ok[0];
    }
}
