/*
 * Wraps the ad SDK's splash ad and implements its zoom-out listener itself, so every splash event
 * lands in this class. The constructor records the start time and creates the SplashAD; fetchAd
 * then requests the ad without showing it. On load the host is asked to render, and onRender shows
 * the ad in the supplied container; the download-confirmation listener is chosen by
 * downloadConfirm. Tick events keep remainingSeconds, which onADDismissed uses to tell a timeout
 * from a skip. A load failure is reported on the main thread, delayed so it arrives no sooner than
 * timeoutMs after the request began.
 */
package com.evsarel.gdt;

import app.ad.base.util.Logger;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告-手动预加载 使用说明：
 * step1: 构造SplashAD对象并调用fetchAd完成广告请求
 * step2: 在onADLoaded回调中请求渲染,在onRender中调用showAd展示开屏广告
 */
public class GDTSplashAdHelper extends AdHelper implements SplashADZoomOutListener {
    /**
     * Filled in onRender by casting the host's ViewGroup to FrameLayout, so any other ViewGroup
     * type throws ClassCastException.
     */
    public ViewGroup container;
    public SplashAD splashAD;
    public DUOTSDK.SplashAdCallback splashCallback;
    public boolean downloadConfirm = true;
    /**
     * Minimum time in milliseconds, counted from startTime, before onNoAD reports the failure.
     */
    public int timeoutMs = 2000;
    public long startTime = 0L;
    /**
     * Bound to the main looper, so the delayed failure report runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public GDTSplashAdHelper(Activity activity, String posId, ExParams exParams, BaseSdkProvider.ProviderCallback listener, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, listener, lifeCycle);
        // Loading begins during construction, so splashAD exists before fetchAd can be called.
        loadSplashAd(activity, null, posId, listener, lifeCycle);
    }

    public final GDTSplashAdHelper loadSplashAd(Activity activity, View skipContainer, String posId, BaseSdkProvider.ProviderCallback listener, DUOTSDK.ADLifeCycle lifeCycle) {
        this.startTime = System.currentTimeMillis();
        this.activity = activity;
        this.lifeCycle = lifeCycle;
        // Passing this as the listener routes all SDK splash events to the overrides below.
        splashAD = new SplashAD(activity, posId, this, 0);
        return this;
    }

    public void fetchAd() {
        splashAD.fetchAdOnly();
    }

    /**
     * Whole seconds left, as last reported by onADTick; stays 0 if no tick arrives.
     */
    public int remainingSeconds;

    public GDTSplashAdHelper setDownloadConfirm(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
        return this;
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        callback.onRenderRequested(new ViewReadyCallback() {
            @Override
            public void onRender(ViewGroup viewGroup, Object ext) {
                // The default callback reports both a skip and a timeout as an ad close to the
                // lifecycle.
                if (ext == null) {
                    ext = new DUOTSDK.SplashAdCallback() {

                        @Override
                        public void onAdSkip() {
                            lifeCycle.onAdClosed();
                        }

                        @Override
                        public void onAdTimeOver() {
                            lifeCycle.onAdClosed();
                        }
                    };
                }
                container = (FrameLayout) viewGroup;
                splashCallback = (DUOTSDK.SplashAdCallback) ext;
                splashAD.showAd(container);
            }
        });
        splashAD.setDownloadConfirmListener(downloadConfirm ? DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        lifeCycle.startDown();
                    }

                    @Override
                    public void onCancel() {
                    }
                }) :
                new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl, DownloadConfirmCallBack confirmCallBack) {
                        confirmCallBack.onConfirm();
                    }
                });
    }

    @Override
    public void onADPresent() {
        callback.onShowSuccess();
    }

    @Override
    public void onADExposure() {
        Logger.log("AD_DEMOSplashADExposure");
    }

    @Override
    public void onADClicked() {
        callback.onAdClicked();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to the nearest second: 2600 ms gives 2.6 and so 3, 500 ms gives 1, and 400 ms
        // gives 0.
        remainingSeconds = Math.round(millisUntilFinished / 1000f);
    }

    @Override
    public void onADDismissed() {
        // Zero or less means the countdown ran out, so a dismissal with no tick at all is reported
        // as time over; any positive value is a user skip.
        if (remainingSeconds <= 0) {
            splashCallback.onAdTimeOver();
        } else {
            splashCallback.onAdSkip();
        }
    }

    @Override
    public void onNoAD(final AdError error) {
        String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg());
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        long requestTime = System.currentTimeMillis() - startTime;
        // Example with timeoutMs 2000: a failure after 700 ms waits 1300 ms more, while one after
        // 2500 ms (or exactly 2000 ms) is posted with no delay.
        long minCallLoadedTimeMinis = requestTime > timeoutMs ? 0 : timeoutMs - requestTime;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The extension data sent to the host is a JSON object holding only posId.
                Map<String, Object> adUmgExtMap = new HashMap<>();
                adUmgExtMap.put("posId", adPositionId);
                callback.onLoadFailed(new Gson().toJson(adUmgExtMap), "" + error.getErrorCode(), error.getErrorMsg());
            }
        }, minCallLoadedTimeMinis);
    }

    @Override
    public void onZoomOut() {

    }

    @Override
    public void onZoomOutPlayFinish() {

    }

    @Override
    public boolean isSupportZoomOut() {
        // Answers the SDK's zoom-out support query from zoomOutEnabled, which defaults to true.
        return zoomOutEnabled;
    }

    // 是否支持 zoom out
    public boolean zoomOutEnabled = true;
}
