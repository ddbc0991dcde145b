/*
 * Sends GET and POST requests through one shared OkHttp client and delivers each outcome on the
 * main thread: onSuccess gets the body text or a Gson-parsed object, and onFailure gets the
 * exception. Network errors, non-2xx statuses and parse errors all end in onFailure.
 */
package com.sollaro.fanyi.Tools;

import android.os.Handler;
import android.os.Looper;

import com.fhx.lib_network.Listener.DisposeDataListener;
import com.fhx.lib_network.request.RequestParams;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//网络请求中心：子线程请求，结果回到主线程
public class RequestCenter {
    private static final OkHttpClient client = new OkHttpClient();

    //GET，参数拼在地址上；clazz 不为空时用 Gson 解析成该类
    public static void getRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url on the caller's thread,
        // before any request is sent.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
                // addQueryParameter percent-encodes each name and value, so a space becomes %20 in
                // the url.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).build(), listener, clazz);
    }

    //POST，请求体为 JSON（百度语音识别）
    public static void postRequest(String url, String jsonBody, DisposeDataListener listener, Class<?> clazz) {
        RequestBody body = RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"));
        send(new Request.Builder().url(url).post(body).build(), listener, clazz);
    }

    private static void send(Request request, final DisposeDataListener listener, final Class<?> clazz) {
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(() -> listener.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object res;
                try {
                    // Any status outside 200-299 becomes an IOException such as "HTTP 404" and is
                    // handled as a failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String s = response.body().string();
                    // When clazz is null, the raw body string is passed on; otherwise Gson maps
                    // the body into a new instance of clazz.
                    res = clazz == null ? s : new Gson().fromJson(s, clazz);
                } catch (Exception e) {
                    // Errors are stored as the result instead of being thrown, so they travel to
                    // the main thread the same way data does.
                    res = e;
                } finally {
                    // The response is closed on every path, including failures.
                    response.close();
                }
                // A final copy is needed because the lambda can only capture effectively final
                // variables, and res is assigned in more than one place.
                final Object r = res;
                handler.post(() -> {
                    if (r instanceof Exception) {
                        listener.onFailure(r);
                    } else {
                        listener.onSuccess(r);
                    }
                });
            }
        });
    }
}
