/*
 * Loads a KsAdSDK splash ad and places its view inside a container the provider gives at render
 * time. After a load, the provider's onRender stores the container and the ad, may install the
 * caller's SplashAdCallback, and calls renderSplash. renderSplash gets the SDK view with an
 * interaction listener and adds it to fill the container, replacing any existing children. The
 * default adCallback closes the ad through lifeCycle on skip or when display ends. A
 * caller-supplied callback takes over those two events.
 */
package com.evsarel.ks;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.AdUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class SplashScreenViewHelper extends AdHelper {
    /**
     * Set at render time and dropped after a click or a show error.
     */
    public KsSplashScreenAd splashAd;
    /**
     * Render target from the provider. renderSplash reads this field, not a parameter.
     */
    public ViewGroup container;

    public SplashScreenViewHelper(Activity activity, String positionId, ExParams extParams, BaseSdkProvider.ProviderCallback providerCallback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, positionId, extParams, providerCallback, lifeCycle);
    }

    public void loadSplashAd() {
        long pid = AdUtils.toLong(adPositionId);
        // The scene has only the position id; no orientation or extra data is set.
        KsScene scene = new KsScene.Builder(pid).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onLoadFailed(null, code + "", msg);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup container, Object obj) {
                        // Must be stored before renderSplash, which reads the field when it adds
                        // the view.
                        SplashScreenViewHelper.this.container = container;
                        splashAd = ksSplashScreenAd;
                        if (obj != null) {
                            // A non-null object must be a SplashAdCallback; null keeps the default
                            // that closes through lifeCycle.
                            adCallback = (DUOTSDK.SplashAdCallback) obj;
                        }
                        renderSplash(splashAd);
                    }
                });
            }

            @Override
            public void onRequestResult(int adNumber) {

            }
        });
    }

    public final void renderSplash(KsSplashScreenAd splashAd) {
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                callback.onAdClicked();
                // Only the stored reference is cleared; a view already in the container stays.
                SplashScreenViewHelper.this.splashAd = null;

            }

            @Override
            public void onAdShowError(int code, String msg) {
                callback.onShowFailed(code + "", msg);
                SplashScreenViewHelper.this.splashAd = null;
            }

            @Override
            public void onAdShowEnd() {
                // The end of display is routed through adCallback.onAdTimeOver, which by default
                // closes the ad.
                adCallback.onAdTimeOver();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogShow() {
                // Showing the download tips dialog calls lifeCycle.startDown. Dismiss and cancel
                // do nothing.
                lifeCycle.startDown();
            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }

            @Override
            public void onAdShowStart() {
                callback.onShowSuccess();
            }

            @Override
            public void onSkippedAd() {
                adCallback.onAdSkip();
            }
        });
        // The view is added only while the activity is alive and a container is known. Otherwise
        // the created view is not attached.
        if (activity != null && !activity.isFinishing() && container != null) {
            // Existing children are removed first, so the splash replaces, for example, a
            // placeholder instead of stacking on it.
            container.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
        }
    }

    /**
     * The default callback ends the ad through lifeCycle on skip and time-over. A replacement from
     * onRender decides closing itself.
     */
    public DUOTSDK.SplashAdCallback adCallback = new DUOTSDK.SplashAdCallback() {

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
