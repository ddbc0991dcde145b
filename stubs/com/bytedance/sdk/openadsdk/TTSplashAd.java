// Stand-in for the CSJ (Pangle) ad SDK: a loaded splash ad with a blank view.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(View view) {
        this.view = view;
    }

    /** Handing out the view shows the splash: onAdShow, then its countdown ends (onAdTimeOver). */
    public View getSplashView() {
        if (!shown) {
            shown = true;
            TTAdNative.post(() -> {
                if (listener != null) {
                    listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            });
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
