/*
 * Wraps the ad SDK's rewarded video ad behind the AdHelper callbacks. loadRewardVideo builds the
 * ad with createRewardVideoAd, stores it in rewardVideoAD and starts the request, after which SDK
 * events arrive on one anonymous listener. When the ad loads, that listener installs a
 * download-confirmation listener chosen by downloadConfirm, checks that the ad is still valid and
 * asks the host to render. The host's onRender supplies the RewardVideoAdCallback (or a no-op
 * default), which is kept in rewardCallback before the ad is shown. Later exposure, reward and
 * completion events go to rewardCallback and the base callback, and close goes to lifeCycle.
 */
package com.evsarel.gdt;

import app.ad.base.util.Logger;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频广告 使用说明：
 * <p>
 * step1: 调用 loadRewardVideo 请求广告
 * step2: 在 GDT RewardVideoADListener.onADLoad 回调中调用 RewardVideoAD.setDownloadConfirmListener 设置下载确认弹窗
 * step3: 在 RewardVideoADListener.onADLoad 中通过 onRenderRequested 请求渲染，在 ViewReadyCallback.onRender 中展示广告
 * step4: 在 RewardVideoADListener.onReward 以及 onVideoComplete 回调中分别通知 RewardVideoAdCallback
 */
public class GDTExpressRewardVideoAdHelper extends AdHelper {
    public static final String TAG = GDTExpressRewardVideoAdHelper.class.getSimpleName();
    /**
     * Assigned by loadRewardVideo; the listener reads this field rather than the local ad built in
     * createRewardVideoAd, so it always acts on the ad most recently stored here.
     */
    public RewardVideoAD rewardVideoAD;
    /**
     * Assigned only inside onRender; onVideoComplete, onADExpose and onReward forward to it.
     */
    public DUOTSDK.RewardVideoAdCallback rewardCallback;
    /**
     * Set to true on onADLoad and never reset in this class.
     */
    public boolean adLoaded;

    public GDTExpressRewardVideoAdHelper(Activity activity, String posId, ExParams exParams, BaseSdkProvider.ProviderCallback listener, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, listener, lifeCycle);
    }

    /**
     * Read when the ad loads: true routes downloads through a confirmation dialog from
     * DownloadConfirmHelper, false confirms every download at once, so it must be set before
     * onADLoad fires.
     */
    public boolean downloadConfirm = true;

    /**
     * Each call builds a new ad and replaces rewardVideoAD; params may be null, in which case no
     * server-side verification options are attached.
     */
    public void loadRewardVideo(ExParams params) {
        rewardVideoAD = createRewardVideoAd(params);
        rewardVideoAD.loadAD(); // 请求广告
    }

    /**
     * Returns this so it can be chained after construction and before loadRewardVideo.
     */
    public GDTExpressRewardVideoAdHelper setDownloadConfirm(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
        return this;
    }

    public final RewardVideoAD createRewardVideoAd(ExParams params) {
        RewardVideoAD ad = new RewardVideoAD(activity, adPositionId,
                new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        Logger.log("onADLoad");
                        adLoaded = true;
                        // Returns early when loadRewardVideo has not stored an ad, leaving
                        // adLoaded true but requesting no render.
                        if (rewardVideoAD == null) {
                            return;
                        }
                        rewardVideoAD.setDownloadConfirmListener(downloadConfirm ? DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                                    @Override
                                    public void onConfirm() {
                                        // Only the confirm path informs the lifecycle that a
                                        // download starts; cancelling does nothing.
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
                                        // Confirms immediately, so no dialog is shown when
                                        // downloadConfirm is false.
                                        downloadConfirmCallBack.onConfirm();
                                    }
                                });
                        // An ad that is no longer valid is reported as a load failure with a
                        // message only, no extension data or error code.
                        if (rewardVideoAD.isValid()) {
                            callback.onRenderRequested(new ViewReadyCallback() {
                                @Override
                                public void onRender(ViewGroup viewGroup, Object ext) {
                                    // With no callback from the host, a no-op
                                    // RewardVideoAdCallback is used so later forwarding calls have
                                    // a target; any other non-null ext must be a
                                    // RewardVideoAdCallback or the cast throws ClassCastException.
                                    if (ext == null) {
                                        ext = new DUOTSDK.RewardVideoAdCallback() {
                                            @Override
                                            public void onVideoComplete() {
                                            }

                                            @Override
                                            public void onReward() {
                                            }

                                            @Override
                                            public void onADShow() {
                                            }

                                            @Override
                                            public void onSkip() {
                                            }
                                        };
                                    }
                                    rewardCallback = (DUOTSDK.RewardVideoAdCallback) ext;
                                    // Shows on the activity held by the helper, not on the
                                    // viewGroup passed to onRender.
                                    rewardVideoAD.showAD(activity);
                                }
                            });
                        } else {
                            callback.onLoadFailed(null, null, "激励视频广告已过期，请再次请求广告后进行广告校验！");
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.log("onVideoCached");
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.log("onVideoComplete");
                        rewardCallback.onVideoComplete();
                    }

                    @Override
                    public void onADShow() {
                        Logger.log("onADShow");
                    }

                    @Override
                    public void onADExpose() {
                        Logger.log("onADExpose");
                        // Exposure is counted as a successful show only if the SDK reports the ad
                        // as shown; otherwise the host receives a show failure with no code.
                        if (rewardVideoAD.hasShown()) {
                            rewardCallback.onADShow();
                            callback.onShowSuccess();
                        } else {
                            callback.onShowFailed(null, "广告可能被遮挡");
                        }
                    }

                    @Override
                    public void onReward(Map<String, Object> map) { // 获得激励后的回调
                        Logger.log("onReward");
                        rewardCallback.onReward();
                    }

                    @Override
                    public void onADClick() {
                        Logger.log("onADClick");
                        callback.onAdClicked();
                    }

                    @Override
                    public void onADClose() {
                        Logger.log("onADClose");
                        // Closing is reported to the lifecycle, not to the provider callback.
                        lifeCycle.onAdClosed();
                    }

                    @Override
                    public void onError(AdError adError) {
                        Logger.log("onError");
                        // The numeric code is turned into a string by concatenation, e.g. code
                        // 5004 becomes "5004"; no extension data is sent.
                        callback.onLoadFailed(null, "" + adError.getErrorCode(), adError.getErrorMsg());
                    }
                }, true);
        // Complaint success is only logged.
        ad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Log.i(TAG, "onComplainSuccess");
            }
        });
        // Each verification field is set only when non-empty, so a null or empty customData or
        // userId leaves that builder field at its default.
        if (params != null) {
            ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
            if (!TextUtils.isEmpty(params.customData)) {
                builder.setCustomData(params.customData);
            }
            if (!TextUtils.isEmpty(params.userId)) {
                builder.setUserId(params.userId);
            }
            ad.setServerSideVerificationOptions(builder.build());
        }
        // Every request built here carries the fixed developer extra "custom_key" =
        // "reward_video".
        Map<String, String> gdtParams = new HashMap<>();
        gdtParams.put("custom_key", "reward_video");
        LoadAdParams loadAdParams = new LoadAdParams();
        loadAdParams.setDevExtra(gdtParams);
        ad.setLoadAdParams(loadAdParams);
        return ad;
    }
}
