package com.evsarel.sdk.duotsdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告加载器
 * -公有接口
 */
public interface DUOTAdLoader {

    /**
     * 设置广告状态回调
     *
     * @param adLifeCycle 回调
     * @return this
     */
    DUOTAdLoader setADLifeCycle(DUOTSDK.ADLifeCycle adLifeCycle);

    /**
     * 加载一个banner广告
     *
     * @param activity    activity
     * @param adId        广告位ID
     * @param adContainer 广告容器
     * @param exParams    额外信息
     */
    void loadAndShowBannerAd(Activity activity, String adId, ViewGroup adContainer, ExParams exParams);

    /**
     * 加载一个全屏视频广告
     *
     * @param activity activity
     * @param adId     广告位ID
     * @param callback 回调
     */
    void loadAndShowFullScreenVideoAd(Activity activity, String adId, DUOTSDK.FullVideoAdCallback callback);

    /**
     * 加载一个插屏广告
     *
     * @param activity activity
     * @param adId     广告位ID
     */
    void loadAndShowInteractionExpressAd(Activity activity, String adId);


    /**
     * 加载一个信息流广告
     *
     * @param activity    activity
     * @param adId        广告位ID
     * @param adContainer 广告容器
     * @param exParams    额外信息
     */
    void loadAndShowNativeExpressAd(Activity activity, String adId, ViewGroup adContainer, ExParams exParams);

    /**
     * 加载一个激励视频广告
     *
     * @param activity    activity
     * @param adId        广告位ID
     * @param exParams    额外信息
     * @param rewardVideoAdCallback  回调
     */
    void loadAndShowRewardVideoAd(Activity activity,  String adId, ExParams exParams,DUOTSDK.RewardVideoAdCallback rewardVideoAdCallback);

    /**
     * 加载一个开屏广告
     *
     * @param activity    activity
     * @param adId        广告位ID
     * @param adContainer 广告容器
     * @param splashAdCallback  回调
     */
    void loadAndShowSplashAd(Activity activity, String adId, ViewGroup adContainer, DUOTSDK.SplashAdCallback splashAdCallback);

    /**
     * 加载一个开屏广告
     *
     * @param activity    activity
     * @param adId        广告位ID
     * @param adContainer 广告容器
     * @param splashAdCallback  回调
     * @param expireInMillis 超时时间/ms
     */
    void loadAndShowSplashAd(Activity activity, String adId, ViewGroup adContainer, DUOTSDK.SplashAdCallback splashAdCallback, long expireInMillis);



    /**
     * 提前加载广告，备用
     *
     * @param activity 接入上下文
     * @param adId     广告ID
     * @param exParams 扩展参数
     */
    void preloadAd(Activity activity, String adId, ExParams exParams);

    /**
     * 展示Banner广告
     *
     * @param adContainer 广告容器
     */
    void showBannerAd(ViewGroup adContainer);

    /**
     * 展示全屏视频广告
     *
     * @param callback 回调
     */
    void showFullScreenVideoAd(DUOTSDK.FullVideoAdCallback callback);

    /**
     * 展示插屏广告
     */
    void showInteractionExpressAd();

    /**
     * 展示信息流广告
     *
     * @param adContainer 广告容器
     */
    void showNativeExpressAd(ViewGroup adContainer);

    /**
     * 展示激励视频广告
     *
     * @param rewardVideoAdCallback  回调
     */
    void showRewardVideoAd(DUOTSDK.RewardVideoAdCallback rewardVideoAdCallback);

    /**
     * 展示开屏广告
     *
     * @param adContainer 广告容器
     * @param splashAdCallback  回调
     */
    void showSplashAd(ViewGroup adContainer, DUOTSDK.SplashAdCallback splashAdCallback);
}
