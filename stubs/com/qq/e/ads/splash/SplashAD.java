// Stand-in for the GDT (Tencent YLH) ad SDK: a splash ad, fetched first and then shown as a blank view.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADZoomOutListener listener;
    private boolean loaded;

    /**
     * fetchDelay is ignored here; the SDK uses it as the load timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADZoomOutListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = GDTAdSdk.checkPosId(posId);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
    }

    /** onADPresent, onADExposure, the countdown ticks, then onADDismissed. */
    public void showAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        container.addView(GDTAdSdk.blankView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Ticks are posted back to back here; the SDK counts down in real time.
        GDTAdSdk.post(listener::onADPresent, listener::onADExposure, () -> listener.onADTick(2000),
                () -> listener.onADTick(1000), () -> listener.onADTick(0), listener::onADDismissed);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
