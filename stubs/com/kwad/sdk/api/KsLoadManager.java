// Stand-in for the Kuaishou ad SDK: the ad loader; answers on the main thread with one blank ad, or onError for a position id that is not a positive number.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    KsLoadManager() {
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (scene.posId <= 0) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        List<KsInterstitialAd> ads = noFill ? Collections.emptyList() : Collections.singletonList(new KsInterstitialAd());
        post(() -> listener.onRequestResult(1), () -> listener.onInterstitialAdLoad(ads));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (scene.posId <= 0) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        List<KsNativeAd> ads = Collections.singletonList(new KsNativeAd());
        post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (scene.posId <= 0) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
        post(() -> listener.onFullScreenVideoResult(ads), () -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (scene.posId <= 0) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
        post(() -> listener.onRewardVideoResult(ads), () -> listener.onRewardVideoAdLoad(ads));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (scene.posId <= 0) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        KsSplashScreenAd ad = new KsSplashScreenAd();
        post(() -> listener.onRequestResult(1), () -> listener.onSplashScreenAdLoad(ad));
    }

    /** Set by a test: an interstitial load succeeds with an empty ad list, as the real SDK answers when it has no ad to fill. */
    public static boolean noFill;

    static final int ERROR_CODE = 100001;
    static final String ERROR_MSG = "invalid position id";

    /** Runs the steps one after another on the main thread, as the real SDK calls its listeners. */
    static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    static View blankView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
