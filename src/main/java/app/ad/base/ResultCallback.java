package app.ad.base;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * 返回结果
     * @param result 结果对象
     */
    void onResult(AdResult result, String appAdId, String clientId);
}
