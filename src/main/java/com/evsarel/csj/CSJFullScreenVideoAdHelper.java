/*
 * Loads a full-screen video ad from the ad library and plays it only after the host asks for it to
 * be rendered. loadAd reports errors to the provider callback, stores the loaded ad, and then
 * requests rendering. onRender can swap in a caller-supplied video callback before showAd attaches
 * the interaction listener and starts playback. Show, click and close events go to the provider
 * callback and the lifecycle; video start and completion go to fullVideoCallback.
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
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.util.TTAdManagerHolder;

/**
 * 穿山甲全屏视频广告 使用说明：
 * step1: 调用 loadAd 请求广告
 * step2: 在 onFullScreenVideoAdLoad 回调中请求渲染，在 onRender 中展示广告
 */
public class CSJFullScreenVideoAdHelper extends AdHelper {
    /**
     * This is set only by a successful load; showAd dereferences it, so showAd must run after
     * onFullScreenVideoAdLoad.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * An empty default, so video events still have a receiver when the render step passes no
     * callback.
     */
    public DUOTSDK.FullVideoAdCallback fullVideoCallback = new DUOTSDK.FullVideoAdCallback() {
        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoComplete() {
        }
    };

    public CSJFullScreenVideoAdHelper(Activity activity, String codeId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, codeId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The numeric code is passed on as a string, for example 20001 as "20001".
                callback.onLoadFailed(null, code + "", message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (ad == null) {
                    // A null ad counts as a load failure with no error code.
                    callback.onLoadFailed(null, null, "广告拉取失败");
                    return;
                }
                fullScreenVideoAd = ad;
                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup viewGroup, Object ext) {
                        if (ext != null) {
                            // ext must be a FullVideoAdCallback; any other non-null type throws
                            // ClassCastException here.
                            fullVideoCallback = (DUOTSDK.FullVideoAdCallback) ext;
                        }
                        showAd();
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.log("onFullScreenVideoCached");
            }
        });
    }

    public final void showAd() {
        // The listener is attached before showFullScreenVideoAd is called, so events from this
        // showing reach it.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                fullVideoCallback.onVideoStart();
                // The start is reported to the video callback before the provider callback records
                // a successful show.
                callback.onShowSuccess();
            }

            @Override
            public void onAdVideoBarClick() {
                callback.onAdClicked();
            }

            @Override
            public void onAdClose() {
                // Closing is reported only to the lifecycle, not to the provider callback.
                lifeCycle.onAdClosed();
            }

            @Override
            public void onVideoComplete() {
                fullVideoCallback.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                // Skips are only logged, because fullVideoCallback has no skip event.
                Logger.log("onSkippedVideo");
            }
        });
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
