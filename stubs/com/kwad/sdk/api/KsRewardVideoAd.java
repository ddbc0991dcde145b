// Stand-in for the Kuaishou ad SDK: a loaded reward video; showing it plays nothing and reports a full view.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** onVideoPlayStart, onVideoPlayEnd, onRewardVerify, then the page closes itself (onPageDismiss). */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        // No listener: this stub does nothing; the SDK still shows the ad.
        RewardAdInteractionListener l = listener;
        if (l != null) {
            KsLoadManager.post(l::onVideoPlayStart, l::onVideoPlayEnd, l::onRewardVerify, l::onPageDismiss);
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int rewardCount);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
