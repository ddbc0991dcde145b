/*
 * Loads one splash ad through TTAdSdk and shows it in a container that the caller supplies once it
 * is ready. loadAd requests an ad sized to the screen. On success it keeps the TTSplashAd and asks
 * the provider callback for a render target. The ViewReadyCallback it passes stores that
 * container, swaps in the caller's SplashAdCallback when one is given, and calls showAd. showAd
 * sends clicks and show events to the provider callback and sends skip or time-over to
 * splashCallback, then puts the splash view into the container, so it depends on splashAd and
 * container having been set by that path.
 */
package com.evsarel.csj;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.util.TTAdManagerHolder;

/**
 * 穿山甲开屏广告 使用说明：
 * step1: 调用 loadAd 请求广告
 * step2: 在 onSplashAdLoad 回调中请求渲染，在 onRender 中把开屏view放入容器
 */
public class CSJSplashAdHelper extends AdHelper {
    public TTSplashAd splashAd;
    public ViewGroup container;
    /**
     * Passed to loadSplashAd as the load timeout in milliseconds, so it must be changed before
     * loadAd is called to have any effect.
     */
    public int timeoutMs = 3000;
    /**
     * Used when onRender gets no ext object: both endings close the ad through the life cycle, so
     * a caller that passes no splash callback still learns that the ad is over.
     */
    public DUOTSDK.SplashAdCallback splashCallback = new DUOTSDK.SplashAdCallback() {
        @Override
        public void onAdTimeOver() {
            lifeCycle.onAdClosed();
        }

        @Override
        public void onAdSkip() {
            lifeCycle.onAdClosed();
        }
    };

    public CSJSplashAdHelper(Activity activity, String codeId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, codeId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Sets the display width and height in pixels as the accepted image size, so the request
        // asks for a full-screen image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The numeric SDK code becomes the string error code, for example 40004 becomes
                // "40004".
                callback.onLoadFailed(null, code + "", message);
            }

            @Override
            public void onTimeout() {
                callback.onLoadFailed(null, null, "开屏广告加载超时");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad counts as a load failure, and nothing is stored.
                if (ad == null) {
                    callback.onLoadFailed(null, null, "广告拉取失败");
                    return;
                }
                splashAd = ad;
                // Nothing is shown yet: rendering waits until the provider callback calls onRender
                // with a container.
                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup viewGroup, Object ext) {
                        container = viewGroup;
                        if (ext != null) {
                            // When ext is present it must be a DUOTSDK.SplashAdCallback, because
                            // it is cast without a check.
                            splashCallback = (DUOTSDK.SplashAdCallback) ext;
                        }
                        showAd();
                    }
                });
            }
        }, timeoutMs);
    }

    public final void showAd() {
        // The listener is set before the checks below, so it is attached even when the show then
        // fails.
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callback.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                callback.onShowSuccess();
            }

            @Override
            public void onAdSkip() {
                splashCallback.onAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                splashCallback.onAdTimeOver();
            }
        });
        View view = splashAd.getSplashView();
        // A missing view, a missing container or a closing activity each end the attempt with
        // onShowFailed and leave the container untouched.
        if (view == null || container == null || activity.isFinishing()) {
            callback.onShowFailed(null, "开屏广告无法展示");
            return;
        }
        // The container is cleared first so that the splash view is its only child.
        container.removeAllViews();
        container.addView(view);
    }
}
