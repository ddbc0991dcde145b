/*
 * Loads one rewarded video ad through KsAdSDK and plays it when the provider asks for render.
 * loadAd clears the stored ad and picks landscape or portrait from the activity. Any user id and
 * custom data from extParams go into the scene as reward callback extra data. On success the first
 * ad is kept and the provider callback is asked to render. onRender may install the caller's
 * RewardVideoAdCallback before showAd plays the ad. The interaction listener sends display,
 * completion, skip and reward verification to adCallback, and click, error and close to callback
 * and lifeCycle.
 */
package com.evsarel.ks;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.AdUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdHelper extends AdHelper {
    /**
     * The first ad of the latest load, cleared when each loadAd starts. showAd reports failure
     * while it is null.
     */
    public KsRewardVideoAd rewardAd;
    /**
     * Orientation code sent with the scene: 2 or 1 after loadAd.
     */
    public int screenOrientation = 0;

    public RewardVideoAdHelper(Activity activity, String positionId, ExParams params, BaseSdkProvider.ProviderCallback providerCallback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, positionId, params, providerCallback, lifeCycle);
    }

    public void loadAd() {
        rewardAd = null;
        // 2 is landscape, 1 is portrait
        screenOrientation = isLandscape() ? 2 : 1;

        long pid = AdUtils.toLong(adPositionId);
        KsScene.Builder builder = new KsScene.Builder(pid)
                .screenOrientation(screenOrientation);

        // Without extParams no extra data is set at all. If both fields are empty, an empty map is
        // still passed.
        if (extParams != null) {
            Map<String, String> map = new HashMap<String, String>();
            // TextUtils.isEmpty treats null and "" alike, so the key is left out in either case.
            if (!TextUtils.isEmpty(extParams.userId)) {
                map.put("thirdUserId", extParams.userId);
            }
            if (!TextUtils.isEmpty(extParams.customData)) {
                map.put("extraData", extParams.customData);
            }
            builder.rewardCallbackExtraData(map);
        }

        KsScene scene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                callback.onLoadFailed(null, code + "", msg);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                // A null or empty list becomes a load failure with a null code and a fixed
                // message.
                if (adList != null && adList.size() > 0) {
                    rewardAd = adList.get(0);

                    // Playback waits for the provider's onRender. The container is ignored because
                    // the SDK shows its own page.
                    callback.onRenderRequested(new ViewReadyCallback() {
                        @Override
                        public void onRender(ViewGroup container, Object obj) {
                            // A non-null object must be a RewardVideoAdCallback or the cast
                            // throws; null keeps the default.
                            if (obj != null) {
                                adCallback = (DUOTSDK.RewardVideoAdCallback) obj;
                            }
                            // Landscape is checked again at render time, using the activity's
                            // current requested orientation.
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
            public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
            }
        });
    }

    public final boolean isLandscape() {
        int initOrientation = activity.getRequestedOrientation();
        return initOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public final void showAd(KsVideoPlayConfig videoPlayConfig) {
        // A missing or disabled ad reports a show failure without installing a listener.
        if (rewardAd == null || !rewardAd.isAdEnable()) {
            callback.onShowFailed(null, "暂无可用激励视频广告，请等待缓存加载或者重新刷新");
        } else {
            // The listener is installed before showRewardVideoAd, so no playback event is missed.
            rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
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
                    callback.onShowFailed(code + "", extra + "");
                }

                @Override
                public void onVideoPlayStart() {
                    // The caller's onADShow runs before the provider's onShowSuccess.
                    adCallback.onADShow();
                    callback.onShowSuccess();
                }

                @Override
                public void onVideoPlayEnd() {
                    adCallback.onVideoComplete();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    // Skipping to the end is reported as onSkip; the play duration is dropped.
                    adCallback.onSkip();
                }

                @Override
                public void onRewardVerify() {
                    // Reward verification from the SDK is the only event that calls
                    // adCallback.onReward.
                    adCallback.onReward();
                }

                // Extra-reward and step-reward verifications are not passed on.
                @Override
                public void onExtraRewardVerify(int rewardCount) {

                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }
            });
            rewardAd.showRewardVideoAd(activity, videoPlayConfig);
        }
    }

    /**
     * The default no-op callback keeps the listener calls non-null when onRender supplies no
     * object.
     */
    public DUOTSDK.RewardVideoAdCallback adCallback = new DUOTSDK.RewardVideoAdCallback() {

        @Override
        public void onADShow() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onReward() {

        }

        @Override
        public void onSkip() {

        }
    };


}
