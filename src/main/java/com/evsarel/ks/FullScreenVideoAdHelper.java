/*
 * Loads one full-screen video ad through KsAdSDK and plays it when the provider is ready. loadAd
 * clears any stored ad, sets the scene orientation from the activity's requested orientation and
 * starts the request. On success it keeps the first ad and asks the provider callback to render.
 * The provider's onRender may swap in its own FullVideoAdCallback, then showAd plays the ad. While
 * it plays, an interaction listener sends click, close, error and playback events on to callback,
 * lifeCycle and adCallback. showAd only plays once a load has filled fullScreenAd; otherwise it
 * reports a show failure.
 */
package com.evsarel.ks;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.AdUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class FullScreenVideoAdHelper extends AdHelper {
    /**
     * Holds the first ad from the latest successful load. It is cleared at the start of each
     * loadAd, so a show during a pending load reports failure instead of replaying the earlier ad.
     */
    public KsFullScreenVideoAd fullScreenAd;
    /**
     * Orientation code for the scene builder, rewritten by initOrientation before every request.
     */
    public int screenOrientation = 0;

    public FullScreenVideoAdHelper(Activity activity, String positionId, ExParams params, BaseSdkProvider.ProviderCallback providerCallback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, positionId, params, providerCallback, lifeCycle);
    }

    public void loadAd() {
        fullScreenAd = null;
        // Has to run before the scene is built, because the builder reads screenOrientation.
        initOrientation();

        long pid = AdUtils.toLong(adPositionId);
        KsScene scene = new KsScene.Builder(pid)
                .screenOrientation(screenOrientation)
                .build();

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The numeric code becomes a string by concatenation, so 40001 is passed as
                // "40001".
                callback.onLoadFailed(null, code + "", msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                // A null or empty list counts as a load failure, with a null code and a fixed
                // message.
                if (adList != null && adList.size() > 0) {
                    fullScreenAd = adList.get(0);
                    // Playback waits until the provider calls onRender. The container argument is
                    // not used, because the SDK shows its own full-screen page.
                    callback.onRenderRequested(new ViewReadyCallback() {
                        @Override
                        public void onRender(ViewGroup container, Object obj) {
                            // With no object supplied, the default no-op adCallback stays in
                            // place. A non-null object must be a FullVideoAdCallback or the cast
                            // throws.
                            if (obj != null) {
                                adCallback = (DUOTSDK.FullVideoAdCallback) obj;
                            }
                            // The landscape flag is read again at render time, so it follows the
                            // activity's orientation at that moment, not at load time.
                            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                    .showLandscape(isLandscape()).build();
                            showAd(videoPlayConfig);
                        }
                    });
                } else {
                    callback.onLoadFailed(null, null, "广告数据为空");
                }
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList) {

            }
        });
    }

    // Maps the activity's requested orientation to the scene orientation: 2 landscape, 1 portrait, 0 otherwise
    public final void initOrientation() {
        // Only exact constants match. SCREEN_ORIENTATION_SENSOR_LANDSCAPE falls to the default and
        // yields 0, not 2.
        int initOrientation = activity.getRequestedOrientation();
        switch (initOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                screenOrientation = 2;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                screenOrientation = 1;
                break;
            default:
                screenOrientation = 0;
                break;
        }
    }

    public final boolean isLandscape() {
        int initOrientation = activity.getRequestedOrientation();
        // True only for exactly SCREEN_ORIENTATION_LANDSCAPE; sensor-landscape and unspecified
        // both give false.
        return initOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public final void showAd(KsVideoPlayConfig videoPlayConfig) {
        // A missing or disabled ad reports a show failure with a null code, and no listener is
        // installed.
        if (fullScreenAd == null || !fullScreenAd.isAdEnable()) {
            callback.onShowFailed(null, "暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
        } else {
            // The listener is set before showFullScreenVideoAd, so the start event reaches
            // adCallback and callback.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    callback.onAdClicked();
                }

                @Override
                public void onPageDismiss() {
                    lifeCycle.onAdClosed();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // Both SDK integers are passed on as strings.
                    callback.onShowFailed(code + "", extra + "");
                }

                @Override
                public void onVideoPlayEnd() {
                    adCallback.onVideoComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    // The caller's callback hears about the start before the provider gets
                    // onShowSuccess.
                    adCallback.onVideoStart();
                    callback.onShowSuccess();
                }

                @Override
                public void onSkippedVideo() {

                }
            });
            fullScreenAd.showFullScreenVideoAd(activity, videoPlayConfig);
        }
    }

    /**
     * The default no-op callback keeps the listener calls non-null when onRender supplies no
     * object.
     */
    public DUOTSDK.FullVideoAdCallback adCallback = new DUOTSDK.FullVideoAdCallback() {
        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoComplete() {
        }
    };

}
