// Stand-in for the CSJ (Pangle) ad SDK: a loaded express ad (banner, feed or interstitial) with a blank view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private final boolean interaction;
    private ExpressAdInteractionListener listener;
    private boolean rendered;

    TTNativeExpressAd(View view, AdSlot slot, boolean interaction) {
        this.view = view;
        this.slot = slot;
        this.interaction = interaction;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** onRenderSuccess; a banner or feed ad is then shown (onAdShow), an interstitial once showInteractionExpressAd is called. */
    public void render() {
        // Rendering always succeeds here, at the slot's express size; the SDK renders the ad's
        // template and can report onRenderFail.
        TTAdNative.post(() -> {
            rendered = true;
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
        if (!interaction) {
            TTAdNative.post(this::notifyShow);
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        if (rendered) {
            TTAdNative.post(this::notifyShow);
        }
    }

    private void notifyShow() {
        if (listener != null) {
            listener.onAdShow(view, getInteractionType());
        }
    }

    /**
     * Fixed to landing page here; the SDK returns the loaded ad's own interaction type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public DislikeInfo getDislikeInfo() {
        FilterWord quality = new FilterWord("2", "内容质量差");
        quality.addOption(new FilterWord("21", "标题夸张"));
        quality.addOption(new FilterWord("22", "内容重复"));
        return new DislikeInfo(Arrays.asList(new FilterWord("1", "不感兴趣"), quality), null);
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
