/*
 * Loads an interstitial ad, shows it once the SDK reports it rendered, and forwards clicks, closes
 * and failures to the provider callback and lifecycle. loadAd replaces any earlier ad through
 * prepareAd, applies video settings in configureVideo, then starts loading. onRenderSuccess asks
 * the callback for a render slot. When that slot is granted, showLoadedAd displays the ad on the
 * activity; the container passed in is ignored.
 */
package app.ad.gdt;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.Logger;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtInterstitialAdHelper extends AdHelper implements UnifiedInterstitialADListener,
        UnifiedInterstitialMediaListener {

    public UnifiedInterstitialAD interstitialAD;
    /**
     * Position id of the most recently created ad instance.
     */
    public String cachedPosId;

    /**
     * Read in onRenderSuccess. It chooses between the confirming listener, which reports to
     * lifeCycle.startDown, and one that confirms each download at once.
     */
    public boolean confirmDownload = true;

    public GdtInterstitialAdHelper(Activity activity, String posId, ExParams exParams,
                                   BaseSdkProvider.ProviderCallback callback,
                                   DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        interstitialAD = prepareAd(adPositionId);
        configureVideo();
        interstitialAD.loadAD();
    }

    public final void configureVideo() {
        // Video autoplays muted with autoplay policy value 0, and plays with sound on the detail
        // page.
        VideoOption myOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false)
                .build();
        interstitialAD.setVideoOption(myOption);
        // 设置视频的最短时长和最长时长
        interstitialAD.setMinVideoDuration(5);
        interstitialAD.setMaxVideoDuration(61);
    }

    public final UnifiedInterstitialAD prepareAd(String posId) {

        // Any earlier ad is closed, destroyed and cleared first. Because the field is then null,
        // the check below creates a fresh instance on every call, bound to posId with this helper
        // as listener.
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }

        if (!posId.equals(cachedPosId) || interstitialAD == null) {
            cachedPosId = posId;
            interstitialAD = new UnifiedInterstitialAD(activity, cachedPosId, this);
        }
        // Each load prepared here is tagged with custom_key = interstitial in the dev extra.
        Map<String, String> map = new HashMap();
        map.put("custom_key", "interstitial");
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(map);
        interstitialAD.setLoadAdParams(loadAdParams);
        return interstitialAD;
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError adError) {
        Map<String, String> map = new HashMap<>();
        map.put("posId", adPositionId);
        // Every no-ad event is forwarded, with no once-only guard, as JSON holding the position
        // id, plus the SDK error code and message.
        callback.onLoadFailed(new Gson().toJson(map), "" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
        callback.onAdClicked();
    }

    @Override
    public void onADClosed() {
        lifeCycle.onAdClosed();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onRenderSuccess() {
        // Video-pattern ads get this helper as media listener, so onVideoError can report a show
        // failure.
        if (interstitialAD.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            interstitialAD.setMediaListener(this);
        }

        // Showing waits for the callback's render grant; triggerShow just calls showLoadedAd on
        // the given helper.
        callback.onRenderRequested(new ViewReadyCallback() {
            @Override
            public void onRender(ViewGroup viewGroup, Object ext) {
                triggerShow(GdtInterstitialAdHelper.this);
            }
        });

        // The download listener is chosen by confirmDownload; the confirming path calls
        // lifeCycle.startDown on confirm and ignores cancel.
        interstitialAD.setDownloadConfirmListener(confirmDownload ?
                DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        lifeCycle.startDown();
                    }

                    @Override
                    public void onCancel() {

                    }
                }) : new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                downloadConfirmCallBack.onConfirm();
            }
        });
    }

    public static void triggerShow(GdtInterstitialAdHelper self) {
        self.showLoadedAd();
    }


    @Override
    public void onRenderFail() {
    }

    public final void showLoadedAd() {
        // Only an ad that exists and that the SDK still reports valid is shown, and success is
        // reported before show is called. Otherwise a fixed hint is logged and sent as a show
        // failure with a null code.
        if (interstitialAD != null && interstitialAD.isValid()) {
            callback.onShowSuccess();
            interstitialAD.show(activity);
        } else {
            String hint = "请加载广告后再进行展示 ！ ";
            Logger.log(hint);
            callback.onShowFailed(null, hint);
        }
    }

    // 视频素材的加载回调

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoReady(long videoDuration) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError(AdError adError) {
        // A video playback error is reported as a show failure with the SDK error code and
        // message.
        callback.onShowFailed("" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }

    public GdtInterstitialAdHelper setConfirmDownload(boolean confirm) {
        this.confirmDownload = confirm;
        return this;
    }
}
