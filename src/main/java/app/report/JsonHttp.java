/*
 * Sends a JSON POST on a background task and reports the outcome through a callback. postList and
 * postMap wrap a non-empty body in a supplier that serializes it later, and both funnel into post.
 * post passes the supplier's JSON through PayloadCodec.encode, wraps it in a "data" field and
 * sends it. On HTTP 200 it reads the reply's "data" field and decodes it. The background step
 * returns either that decoded string or an exception, and onPostExecute picks onSuccess or onError
 * by checking which one it got.
 */
package app.report;

import app.ad.base.task.AsyncTaskCompat;
import app.ad.base.util.Logger;
import app.util.PayloadCodec;

import android.text.TextUtils;

import com.evsarel.sdk.duotsdk.model.ArrayLogParamsHolder;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonHttp {

    /**
     * The list is wrapped in an ArrayLogParamsHolder before Gson serializes it, and serialization
     * waits until the background step calls the supplier.
     */
    public static void postList(String url, Map<String, String> header, List<Map<String, String>> body, JsonHttp.Callback callback) {
        JsonHttp.BodySupplier bodySupplier = null;
        // A null or empty list leaves the supplier null, so post sends no request body at all.
        if (body != null && !body.isEmpty()) {
            bodySupplier = () -> new Gson().toJson(new ArrayLogParamsHolder(body));
        }
        JsonHttp.post(url, header, bodySupplier, callback);
    }

    public static void postMap(String url, Map<String, String> header, Map<String, String> body, JsonHttp.Callback callback) {
        JsonHttp.BodySupplier bodySupplier = null;
        // As in postList, a null or empty map means no body is written.
        if (body != null && !body.isEmpty()) {
            bodySupplier = () -> new Gson().toJson(body);
        }
        JsonHttp.post(url, header, bodySupplier, callback);
    }

    /**
     * A null callback is allowed: the request still runs, but nothing is reported before or after
     * it.
     */
    public static synchronized void post(final String url, final Map<String, String> header,
                                         final BodySupplier bodySupplier, final Callback callback) {
        new AsyncTaskCompat<Void, Void, Object>() {

            @Override
            public void onPreExecute() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public Object doInBackground(Void... params) {
                HttpURLConnection httpURLConnection = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.setInstanceFollowRedirects(true);
                    // Content-Type is set before the caller's headers, so a caller header with the
                    // same name replaces it.
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    if (header != null && !header.isEmpty()) {
                        for (Map.Entry<String, String> entry : header.entrySet()) {
                            httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // With no body the connection is never explicitly connected or written to, and
                    // getResponseCode opens it implicitly.
                    if (bodySupplier != null) {
                        httpURLConnection.connect();
                        outputStream = httpURLConnection.getOutputStream();
                        JSONObject jo = new JSONObject();
                        // The encoded JSON travels as the string value of a single "data" key
                        // rather than as the raw request body.
                        jo.put("data", PayloadCodec.encode(bodySupplier.get()));
                        byte[] data = jo.toString().getBytes("utf-8");
                        outputStream.write(data);
                    }

                    // Any status other than 200 is treated as a failure, including other 2xx
                    // codes.
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        inputStream = httpURLConnection.getErrorStream();
                        // getErrorStream may return null; readStream then returns null and the
                        // message part of the text is left empty.
                        String errorMsg = readStream(inputStream);

                        // The failure is returned, not thrown, so onPostExecute sends it to
                        // onError like any caught exception.
                        return new Exception(String.format("httpResponseCode:%d,errorMsg:%s",
                                responseCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                    } else {
                        inputStream = httpURLConnection.getInputStream();
                        String response = readStream(inputStream);
                        // The success body must be a JSON object with a string "data" field;
                        // otherwise the JSONException is caught below and reported as an error.
                        JSONObject jsonObject = new JSONObject(response);
                        response = PayloadCodec.decode(jsonObject.getString("data"));
                        Logger.log(String.format("url:%s\n,response : %s\n", url, response));
                        return response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return e;
                } finally {
                    // Each close failure is only printed, so the remaining streams and the
                    // connection are still released.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }

            }

            @Override
            public void onPostExecute(Object realResult) {
                if (callback == null) {
                    return;
                } else {
                    if (realResult instanceof Throwable) {
                        callback.onError(null, null, (Throwable) realResult);
                    } else {
                        callback.onSuccess((String) realResult);
                    }
                    callback.onFinish();
                }
            }
        }.execute();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks and decodes it as UTF-8, returning null
     * for a null stream. The loop stops on any read result of zero or less, and the input stream
     * is left open for the caller to close.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }

        byte[] buffer = new byte[8192];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (!(read > 0)) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
            return new String(bos.toByteArray(), "utf-8");
        } finally {
            bos.close();
        }
    }

    /**
     * Produces the JSON text on demand; post calls it once, on the background path, only when it
     * is non-null.
     */
    public interface BodySupplier {
        String get();
    }

    /**
     * onStart and onFinish default to no-ops, so subclasses need only implement onSuccess and
     * onError.
     */
    public static abstract class Callback {

        public void onStart() {
        }

        public void onFinish() {
        }

        public abstract void onSuccess(String result);

        public abstract void onError(String jsonCode, String msg, Throwable e);

    }
}
