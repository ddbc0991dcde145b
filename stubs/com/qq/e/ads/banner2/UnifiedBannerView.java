// Stand-in for the GDT (Tencent YLH) ad SDK: a banner, itself a blank view; exposed once it is on a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Any all-digit id loads here, by a local check; the SDK asks its server, which can answer
        // with no ad.
        AdError error = GDTAdSdk.checkPosId(posId);
        GDTAdSdk.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !exposed) {
            exposed = true;
            GDTAdSdk.post(listener::onADExposure);
        }
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
