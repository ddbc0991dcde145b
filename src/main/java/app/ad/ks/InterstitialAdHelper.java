/*
 * Loads one interstitial ad through KsAdSDK and shows it when the caller asks. loadAd sends the
 * request, keeps the first returned ad in interstitialAd and passes a ViewReadyCallback to
 * onRenderRequested. When the caller invokes onRender, showInterstitial plays the ad with sound,
 * in landscape if the activity requests landscape. The loading flag blocks overlapping requests
 * and is cleared on both the error and the success path. Show-time events go to the provider
 * callback, and closing goes to the ad lifecycle.
 */
package app.ad.ks;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.AdUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * 描述: 快手插屏广告实现
 */
public class InterstitialAdHelper extends AdHelper {
    /**
     * True from the request until the listener answers; a second loadAd during that window returns
     * without requesting.
     */
    public boolean loading = false;
    public KsInterstitialAd interstitialAd;

    public InterstitialAdHelper(Activity activity, String positionId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, positionId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        // Cleared first so a later showInterstitial reports failure rather than showing an ad from
        // an earlier load.
        interstitialAd = null;
        KsScene.Builder builder = new KsScene.Builder(AdUtils.toPositionId(adPositionId));
        KsAdSDK.getLoadManager().loadInterstitialAd(builder.build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                // The int error code is passed as a string; no ad object exists yet, so the first
                // argument is null.
                callback.onLoadFailed(null, "" + code, msg);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                loading = false;
                // Only the first ad of the list is used; a null or empty list is reported as a
                // load failure with a null code.
                if (list != null && list.size() > 0) {
                    interstitialAd = list.get(0);
                    callback.onRenderRequested(new ViewReadyCallback() {
                        @Override
                        public void onRender(ViewGroup container, Object data) {
                            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                    .videoSoundEnable(true)
                                    .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                                    .build();
                            showInterstitial(videoPlayConfig);
                        }
                    });
                } else {
                    callback.onLoadFailed(null, null, "广告数据为空");
                }
            }
        });
    }

    /**
     * With no loaded ad it reports a show failure and returns. Otherwise the interaction listener
     * is set before showInterstitialAd is called, so it is in place when the ad starts.
     */
    public final void showInterstitial(KsVideoPlayConfig videoPlayConfig) {
        if (null == interstitialAd) {
            callback.onShowFailed(null, "暂无可用插屏广告，请等待缓存加载或者重新刷新");
            return;
        }
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                callback.onAdClicked();
            }

            @Override
            public void onAdShow() {
                callback.onShowSuccess();
            }

            @Override
            public void onAdClosed() {
                // Closing is sent to the lifecycle, not to the provider callback.
                lifeCycle.onAdClosed();
            }

            @Override
            public void onPageDismiss() {
                Log.i("TestInterstitialAd", "插屏广告关闭");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // Both playback error ints are sent as strings: code as the error code and extra
                // as the message.
                callback.onShowFailed(code + "", extra + "");
            }

            @Override
            public void onSkippedAd() {}

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }
        });
        interstitialAd.showInterstitialAd(activity, videoPlayConfig);
    }
}
