/*
 * Collects optional settings for creating a loader: a user id, a custom data string and the
 * accepted ad view width in dp. Each setter stores its value and returns this same instance, so
 * calls can be chained.
 */
package com.evsarel.sdk.duotsdk;

import app.ad.base.core.util.DensityUtils;

/**
 * 创建加载器的额外内容
 */
public class ExParams {
    //广告可接受的宽度dp
    public float viewDpWidth;
    public String userId;
    public String customData;

    /**
     * 设置用户ID
     *
     * @param userId 用户ID
     */
    public ExParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ExParams setCustomData(String customData) {
        this.customData = customData;
        return this;
    }

    /**
     * 设置接受宽度，比如页面上是80%,需要先计算
     *
     * @param viewDpWidth 可接受dp宽
     */
    public ExParams setExpressViewAcceptedDpWidth(float viewDpWidth) {
        this.viewDpWidth = viewDpWidth;
        return this;
    }

    /**
     * 设置接受宽度，比如页面上是80%,需要先计算
     *
     * @param viewPxWidth 可接受px宽
     */
    public ExParams setExpressViewAcceptedPxWidth(int viewPxWidth) {
        // Converting px to dp needs the SDK's application context, which may not be set yet.
        if (DUOTSDK.getApplication() != null) {

            return setExpressViewAcceptedDpWidth(
                    DensityUtils.pxToDp(DUOTSDK.getApplication(), viewPxWidth)
            );
        }
        // With no application context the px value is dropped and the stored width becomes -2
        // instead of a converted dp value.
        return setExpressViewAcceptedDpWidth(-2);
    }
}
