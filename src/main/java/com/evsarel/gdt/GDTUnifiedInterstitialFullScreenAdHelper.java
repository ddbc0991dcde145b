/*
 * Wraps the ad SDK's full-screen interstitial ad, with this class serving as both its ad listener
 * and its media listener. loadAd creates or reuses interstitialAD, applies video options and
 * requests the full-screen ad. When the ad is received the host is asked to render, and onRender
 * stores the FullVideoAdCallback and calls showFullScreenAdIfReady to display it on the activity.
 * The same event sets the download-confirmation listener, chosen by downloadConfirm. Exposure,
 * click, close, video start and completion, and video errors are forwarded; the other SDK events
 * are ignored.
 */
package com.evsarel.gdt;

import app.ad.base.util.Logger;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏全屏广告 使用说明：
 * <p>
 * step1: 调用 loadAd 请求广告
 * step2: 在 ADListener.onADReceive 回调中调用 UnifiedInterstitialAD.setDownloadConfirmListener 设置下载确认弹窗
 * step3: 在 ADListener.onADReceive 中通过 onRenderRequested 请求渲染，在 ViewReadyCallback.onRender 中展示广告
 */
public class GDTUnifiedInterstitialFullScreenAdHelper extends AdHelper implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Created once by createInterstitialAd and reused by every later loadAd call.
     */
    public UnifiedInterstitialAD interstitialAD;
    /**
     * Assigned in onRender; onVideoStart and onVideoComplete forward to it.
     */
    public DUOTSDK.FullVideoAdCallback fullVideoCallback;

    public GDTUnifiedInterstitialFullScreenAdHelper(Activity activity, String posId, ExParams exParams, BaseSdkProvider.ProviderCallback listener, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, listener, lifeCycle);
    }

    // 是否弹出下载确认框，否则直接确认下载
    public boolean downloadConfirm = true;

    /**
     * Options are applied after creation and before the request so they take effect for this load.
     */
    public void loadAd() {
        interstitialAD = createInterstitialAd(adPositionId);
        configureVideo();
        interstitialAD.loadFullScreenAD();
    }

    public GDTUnifiedInterstitialFullScreenAdHelper setDownloadConfirm(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
        return this;
    }


    public final UnifiedInterstitialAD createInterstitialAd(String posId) {
        // Once an ad exists the posId argument is ignored and the stored ad is returned.
        if (interstitialAD == null) {
            interstitialAD = new UnifiedInterstitialAD(activity, posId, this);
        }
        return interstitialAD;
    }

    public final void configureVideo() {
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false) // 自动播放时不静音
                .build();
        interstitialAD.setVideoOption(option);
        interstitialAD.setMinVideoDuration(0); // 设置可插播的视频最小时长
        interstitialAD.setMaxVideoDuration(0); // 设置可插播的视频最大时长
    }

    @Override
    public void onADReceive() {
        callback.onRenderRequested(new ViewReadyCallback() {
            @Override
            public void onRender(ViewGroup viewGroup, Object ext) {
                // Without a callback from the host a no-op FullVideoAdCallback is used; any other
                // non-null ext must be a FullVideoAdCallback or the cast throws
                // ClassCastException.
                if (ext == null) {
                    ext = new DUOTSDK.FullVideoAdCallback() {
                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }
                    };
                }
                fullVideoCallback = (DUOTSDK.FullVideoAdCallback) ext;
                showFullScreenAdIfReady();
            }
        });
        // Chosen when the ad is received: a confirmation dialog from DownloadConfirmHelper if
        // downloadConfirm is true, otherwise every download is confirmed at once.
        interstitialAD.setDownloadConfirmListener(downloadConfirm ? DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        // Only the confirm path informs the lifecycle that a download starts;
                        // cancelling does nothing.
                        lifeCycle.startDown();
                    }

                    @Override
                    public void onCancel() {
                    }
                }) :
                new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl,
                                                  DownloadConfirmCallBack downloadConfirmCallBack) {
                        downloadConfirmCallBack.onConfirm();
                    }
                });
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // Exposure, not onADOpened, is what the host sees as a successful show.
        callback.onShowSuccess();
    }

    @Override
    public void onADClicked() {
        callback.onAdClicked();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Closing is reported to the lifecycle, not to the provider callback.
        lifeCycle.onAdClosed();
    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onNoAD(AdError error) {
        Map<String, Object> adUmgExtMap = new HashMap<>();
        adUmgExtMap.put("posId", adPositionId);
        // The extension data is a JSON object holding only posId, and the numeric code is sent as
        // a string, e.g. 6000 becomes "6000".
        callback.onLoadFailed(new Gson().toJson(adUmgExtMap), "" + error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onRenderSuccess() {
    }

    @Override
    public void onRenderFail() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onVideoInit() {
    }

    @Override
    public void onVideoLoading() {
    }

    @Override
    public void onVideoStart() {
        // Forwards to the host callback set in onRender before logging.
        fullVideoCallback.onVideoStart();
        Logger.log("onVideoStart");
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoComplete() {
        fullVideoCallback.onVideoComplete();
        Logger.log("onVideoComplete");
    }

    @Override
    public void onVideoError(AdError error) {
        // A playback error is reported as a show failure, not a load failure.
        callback.onShowFailed("" + error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onVideoPageOpen() {
    }

    @Override
    public void onVideoPageClose() {
    }

    public final void showFullScreenAdIfReady() {
        // Registering the media listener just before showing is what routes video start,
        // completion and error events to this class.
        interstitialAD.setMediaListener(this); // 此处需要设置 media listener 接收视频播放回调
        if (interstitialAD == null) {
            Logger.log("请加载广告后再进行展示 ！ ");
            return;
        }
        // An ad that is not valid is only logged; the host receives no failure callback.
        if (interstitialAD.isValid()) {
            interstitialAD.showFullScreenAD(activity);
        } else {
            Logger.log("广告已经展示或未成功拉取 ！ ");
        }

    }
}
