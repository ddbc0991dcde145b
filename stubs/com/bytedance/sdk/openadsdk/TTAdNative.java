// Stand-in for the CSJ (Pangle) ad SDK: the ad loader; answers on the main thread with one blank ad, or onError for an empty or non-numeric code id. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, true);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener, boolean interaction) {
        if (isBad(slot)) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(blankView(context), slot, interaction);
        post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }

    /** Answers at once, so never times out. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (isBad(slot)) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        TTSplashAd ad = new TTSplashAd(blankView(context));
        post(() -> listener.onSplashAdLoad(ad));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (isBad(slot)) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        post(() -> listener.onRewardVideoAdLoad(ad), listener::onRewardVideoCached);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (isBad(slot)) {
            post(() -> listener.onError(ERROR_CODE, ERROR_MSG));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        post(() -> listener.onFullScreenVideoAdLoad(ad), listener::onFullScreenVideoCached);
    }

    static final int ERROR_CODE = 40006;
    static final String ERROR_MSG = "invalid position id";

    static boolean isBad(AdSlot slot) {
        return slot.codeId == null || !slot.codeId.matches("\\d+");
    }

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

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
