// Stand-in for the Kuaishou ad SDK: a loaded splash ad with a blank view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd {
    KsSplashScreenAd() {
    }

    /** Handing out the view shows the splash: onAdShowStart, then its countdown ends (onAdShowEnd). */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        KsLoadManager.post(listener::onAdShowStart, listener::onAdShowEnd);
        return KsLoadManager.blankView(context);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
