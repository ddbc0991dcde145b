// Stand-in for the Kuaishou ad SDK: a loaded feed ad with a blank view.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class KsNativeAd {
    KsNativeAd() {
    }

    /** The ad is shown in the container: onAdShow. */
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           AdInteractionListener listener) {
        // clickViews is ignored, so onAdClicked never fires, unlike the SDK.
        KsLoadManager.post(() -> listener.onAdShow(this));
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return KsLoadManager.blankView(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
