// Stand-in for the GDT (Tencent YLH) ad SDK: a reward video; showing it plays nothing and reports a full view.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTAdSdk.checkPosId(posId);
        if (error != null) {
            GDTAdSdk.post(() -> listener.onError(error));
            return;
        }
        GDTAdSdk.post(() -> {
            loaded = true;
            listener.onADLoad();
        }, listener::onVideoCached);
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public boolean hasShown() {
        return shown;
    }

    /** onADShow, onADExpose, onVideoComplete, onReward, then the ad closes itself (onADClose). */
    public void showAD(Activity activity) {
        if (!isValid()) {
            return;
        }
        shown = true;
        // The whole playback is posted back to back without video; the SDK plays it and rewards
        // only when its watch condition is met.
        GDTAdSdk.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete,
                () -> listener.onReward(new HashMap<String, Object>()), listener::onADClose);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }
}
