/*
 * Loads a rewarded video ad from the ad library and shows it only after the host asks for it to be
 * rendered. loadAd reports errors to the provider callback, stores the loaded ad, and then
 * requests rendering. onRender can replace rewardCallback with a caller-supplied one before showAd
 * attaches the interaction listener and starts playback. Show, click, error and close events go to
 * the provider callback and the lifecycle; show, reward, skip and completion events go to
 * rewardCallback.
 */
package com.evsarel.csj;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.Logger;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.util.TTAdManagerHolder;

/**
 * 穿山甲激励视频广告 使用说明：
 * step1: 调用 loadAd 请求广告
 * step2: 在 onRewardVideoAdLoad 回调中请求渲染，在 onRender 中展示广告
 * step3: 在 onRewardVerify 以及 onVideoComplete 回调中分别通知 RewardVideoAdCallback
 */
public class CSJRewardVideoAdHelper extends AdHelper {
    /**
     * This is set only by a successful load; showAd dereferences it, so showAd must run after
     * onRewardVideoAdLoad.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * An empty default, so reward events still have a receiver when the render step passes no
     * callback.
     */
    public DUOTSDK.RewardVideoAdCallback rewardCallback = new DUOTSDK.RewardVideoAdCallback() {
        @Override
        public void onADShow() {
        }

        @Override
        public void onReward() {
        }

        @Override
        public void onSkip() {
        }

        @Override
        public void onVideoComplete() {
        }
    };

    public CSJRewardVideoAdHelper(Activity activity, String codeId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, codeId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The numeric code is passed on as a string, for example 20001 as "20001".
                callback.onLoadFailed(null, code + "", message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad == null) {
                    // A null ad counts as a load failure with no error code.
                    callback.onLoadFailed(null, null, "广告拉取失败");
                    return;
                }
                rewardVideoAd = ad;
                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup viewGroup, Object ext) {
                        if (ext != null) {
                            // ext must be a RewardVideoAdCallback; any other non-null type throws
                            // ClassCastException here.
                            rewardCallback = (DUOTSDK.RewardVideoAdCallback) ext;
                        }
                        showAd();
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Logger.log("onRewardVideoCached");
            }
        });
    }

    public final void showAd() {
        // The listener is attached before showRewardVideoAd is called, so events from this showing
        // reach it.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The show is reported to the reward callback before the provider callback records
                // success.
                rewardCallback.onADShow();
                callback.onShowSuccess();
            }

            @Override
            public void onAdVideoBarClick() {
                callback.onAdClicked();
            }

            @Override
            public void onAdClose() {
                // Closing is reported only to the lifecycle, whether or not a reward was granted.
                lifeCycle.onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                rewardCallback.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                // A playback error is reported as a show failure with no code.
                callback.onShowFailed(null, "激励视频播放出错");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // onReward fires only when the ad library confirms the reward; the amount and name
                // are not passed on.
                if (rewardVerify) {
                    rewardCallback.onReward();
                } else {
                    // A refused reward is only logged with its code and message, and
                    // rewardCallback hears nothing of it.
                    Logger.log("onRewardVerify: " + errorCode + " " + errorMsg);
                }
            }

            @Override
            public void onSkippedVideo() {
                // A skip is reported to rewardCallback; if the user skips, onVideoComplete does
                // not follow from this listener.
                rewardCallback.onSkip();
            }
        });
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
