// Stand-in for the GDT (Tencent YLH) ad SDK: a video interstitial (half or full screen); showing it plays nothing and reports a full view.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        AdError error = GDTAdSdk.checkPosId(posId);
        if (error != null) {
            GDTAdSdk.post(() -> listener.onNoAD(error));
            return;
        }
        // An all-digit id always loads here; the SDK fetches from its server and may answer
        // onNoAD.
        GDTAdSdk.post(() -> {
            loaded = true;
            listener.onADReceive();
        }, listener::onVideoCached, listener::onRenderSuccess);
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void show(Activity activity) {
        show(false);
    }

    /** As show, and the full-screen video closes itself after completion. */
    public void showFullScreenAD(Activity activity) {
        show(true);
    }

    private void show(boolean fullScreen) {
        if (!isValid()) {
            return;
        }
        shown = true;
        // Nothing plays: video start and completion are posted right after exposure, where the SDK
        // plays the actual video first.
        GDTAdSdk.post(listener::onADOpened, listener::onADExposure, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        }, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
        });
        if (fullScreen) {
            GDTAdSdk.post(listener::onADClosed);
        }
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_VIDEO;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setLoadAdParams(LoadAdParams params) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void close() {
    }

    public void destroy() {
    }
}
