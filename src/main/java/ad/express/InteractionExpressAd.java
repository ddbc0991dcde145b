/*
 * Loads a single interstitial express ad at an accepted size of 300 by 450 with deep links
 * allowed. Once the host gives the go-ahead through onRenderRequested, it renders the ad and shows
 * it over the activity when rendering succeeds. Clicks, shows, render failures and dismissal go to
 * the provider callback and the lifecycle, and download-type ads also report the first active
 * download. Each load uses a fresh listener, so every result of every load is reported, and
 * expressAd and loadTime are overwritten by each go-ahead.
 */
package ad.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.util.TTAdManagerHolder;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.dislike.DislikeDialog;
import app.ad.base.util.Logger;

import java.util.List;

/**
 * 插屏广告
 */
public class InteractionExpressAd extends AdHelper {
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd; // 广告
    /**
     * Stamped when the host allows rendering; the render logs subtract it to give elapsed
     * milliseconds.
     */
    public long loadTime = 0;
    public boolean hasShowDownloadActive = false;      // 控制防止Download回调多次
    /**
     * Set on the first onIdle; nothing else reads it.
     */
    public boolean idleHandled = false;

    public InteractionExpressAd(Activity activity, String adStr, ExParams params, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, adStr, params, callback, lifeCycle);
        // Only the activity is used; the ad native comes from the shared holder.
        initAdNative(activity, adStr, callback, lifeCycle);
    }

    public final void initAdNative(Activity activity, String adStr, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        adNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    public void loadAd() {
        // adPositionId comes from AdHelper; one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onLoadFailed(null, code + "", message);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a failure with a null code.
                if (ads == null || ads.size() == 0) {
                    callback.onLoadFailed(null, null, "广告拉取失败");
                    return;
                }

                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup v, Object data) {
                        // The ad is taken from the list only when the host calls onRender, so a
                        // load without that go-ahead leaves expressAd unchanged.
                        expressAd = ads.get(0);
                        triggerShow();
                        loadTime = System.currentTimeMillis();
                        setAdListeners(expressAd);
                    }
                });
            }
        });
    }

    /**
     * Starts rendering the loaded ad; with no ad, it logs and reports a show failure with a null
     * code instead.
     */
    public final void triggerShow() {
        if (expressAd != null) {
            expressAd.render();
        } else {
            String msg = "请先加载广告";
            Logger.log(msg);
            callback.onShowFailed(null, msg);
        }
    }

    public final void setAdListeners(TTNativeExpressAd ad) {
        // AdInteractionListener adds onAdDismiss to the express callbacks; none of these methods
        // guard against repeats, so every show or failure is forwarded.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                callback.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                callback.onShowSuccess();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.log("ExpressView" + "render fail:" + (System.currentTimeMillis() - loadTime));
                callback.onShowFailed(code + "", msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.log("ExpressView" + "render suc:" + (System.currentTimeMillis() - loadTime));
                // The interstitial appears only after a successful render, over the activity held
                // by AdHelper.
                expressAd.showInteractionExpressAd(activity);
            }

            @Override
            public void onAdDismiss() {
                // Dismissing the interstitial is reported to the lifecycle as the ad closing.
                lifeCycle.onAdClosed();
            }
        });
        // Default SDK dislike mode; the custom dialog branch of configureDislike is not taken from
        // here.
        configureDislike(ad, false);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (idleHandled) {
                    return;
                }

                idleHandled = true;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // startDown fires at most once per instance because the flag is never cleared, and
                // the flag is set even when lifeCycle is null.
                if (!hasShowDownloadActive) {
                    hasShowDownloadActive = true;

                    if (lifeCycle == null) {
                        return;
                    }
                    lifeCycle.startDown();
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With bid true, a DislikeDialog with empty listeners is installed only when filter words
     * exist. With bid false, picking a reason does nothing, and only cancelling the dislike prompt
     * reports a close.
     */
    public final void configureDislike(TTNativeExpressAd ad, boolean bid) {
        if (bid) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
            dialog.setFilterListener(new DislikeDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(FilterWord filterWord) {
                }
            });

            dialog.setPromptListener(new DislikeDialog.OnPromptClickListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt promptInfo) {
                }
            });

            ad.setDislikeDialog(dialog);
            return;
        }

        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
            }

            @Override
            public void onCancel() {
                if (lifeCycle != null) {
                    lifeCycle.onAdClosed();
                }
            }
        });
    }
}
