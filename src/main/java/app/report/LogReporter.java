/*
 * Builds log records from the session fields inherited from RequestParams and hands them to
 * upLoadLog. upload sends one record with provider, type, parameters and error details.
 * uploadOperations sends a batch of bare records that share one timestamp. A non-empty appAdId set
 * through setAppAdId is added to every later record.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LogReporter extends RequestParams {

    public String appAdId;

    /**
     * The pattern yields a 17-digit stamp running from year down to milliseconds with no
     * separators.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS"); //每个实例一个，只在同步方法中使用

    /**
     * Operation types whose records are cut down to the keys in minimalKeys before upload.
     */
    public static List<String> fullLogTypes;
    public static List<String> minimalKeys;

    static {
        fullLogTypes = listOf("1", "2", "4", "5", "7", "9", "10", "11");
        minimalKeys = listOf("appId", "operationType", "operationTime");
    }

    public LogReporter(Context context, String cpId, String appId, String channelName, String jsonStr, String deviceId,
                       int clientId) {
        super(context, cpId, appId, channelName, jsonStr, deviceId, clientId);
    }

    public LogReporter setAppAdId(String appAdId) {
        this.appAdId = appAdId;
        // Returns this so the setter can be chained onto the constructor call.
        return this;
    }

    /**
     * @param providerId      广告提供方id
     * @param operationType   日志类型
     * @param operationParams 不为空时以json串上报
     * @param errorCode       错误详情码
     * @param errorMsg        错误详情信息
     */
    public synchronized void upload(String providerId, String operationType, Object operationParams,
                                    String errorCode, String errorMsg) {
        Map<String, String> params = toMap();
        if (!TextUtils.isEmpty(appAdId)) {
            params.put("appAdId", appAdId);
        }
        params.put("providerId", providerId);
        params.put("operationType", operationType);
        if (operationParams != null) {
            Gson gson = new Gson();
            params.put("operationParams", gson.toJson(operationParams));
        }
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("errorCode", errorCode);
        }
        // errorMsg and providerId are put even when null, since HashMap accepts null values.
        params.put("errorMsg", errorMsg);
        params.put("operationTime", timeFormat.format(new Date()));

        // 这些日志类型只保留最少的字段
        if (fullLogTypes.contains(operationType)) {
            // e.g. a record of type "4" keeps only appId, operationType and operationTime. The key
            // set is copied first so removing entries does not disturb the iteration.
            HashSet<String> keys = new HashSet<>(params.keySet());
            for (String key : keys) {
                if (!minimalKeys.contains(key)) {
                    params.remove(key);
                }
            }
        }

        DUOTSDK.upLoadLog(params);
    }

    public synchronized void uploadOperations(List<String> types) {
        List<Map<String, String>> list = new ArrayList<>();
        // Formatted once before the loop, so every record in the batch carries the same
        // operationTime.
        String operationTime = timeFormat.format(new Date());
        for (String operationType : types) {
            // A fresh map per type keeps records independent; these records carry no providerId or
            // error fields.
            Map<String, String> params = super.toMap();
            if (!TextUtils.isEmpty(appAdId)) {
                params.put("appAdId", appAdId);
            }
            params.put("operationType", operationType);
            params.put("operationTime", operationTime);
            list.add(params);
        }
        DUOTSDK.upLoadLog(list);
    }

    /**
     * Copies into a new ArrayList, so the result can grow or shrink, unlike the fixed-size view
     * from Arrays.asList.
     */
    public static <T> List<T> listOf(T... ts) {
        List<T> list = new ArrayList<>();
        list.addAll(Arrays.asList(ts));
        return list;
    }


}
