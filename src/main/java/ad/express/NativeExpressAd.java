/*
 * Loads a single feed express ad whose accepted width is the host's dp width, falling back to 350,
 * with height passed as 0. The rendered view is placed unscaled into the container the host
 * supplies. On success, loadAd waits for onRenderRequested, whose onRender stores the container
 * and the first ad, binds listeners through bindAd and starts rendering, and onRenderSuccess then
 * swaps the view in. Show, click and failure events are forwarded every time they occur; only the
 * start of a download is limited to once per instance.
 */
package ad.express;

import android.app.Activity;
import android.util.Log;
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

import java.util.List;

/**
 * 信息流
 */
public class NativeExpressAd extends AdHelper {
    public TTAdNative adNative;
    /**
     * Set from the host's onRender and null until then; its views are cleared on reload, on load
     * error and on a dislike choice.
     */
    public ViewGroup container;        // 广告容器
    public TTNativeExpressAd expressAd;    // 广告

    public long loadTime = 0;
    public boolean hasShowDownloadActive = false;      // 控制防止Download回调多次

    public NativeExpressAd(Activity activity, String adStr, ExParams params, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, adStr, params, callback, lifeCycle);
        initAdNative(activity, callback, lifeCycle);
    }

    public final void initAdNative(Activity activity, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        adNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * Each call clears the current ad view and requests a new ad whose results go to a fresh
     * listener.
     */
    public void loadAd() {
        // 单位 dp
        float widthDp = extParams.viewDpWidth;

        // 清空之前的缓存
        if (container != null) {
            container.removeAllViews();
        }

        // Only exactly 0 falls back, e.g. an unset width requests 350 dp; any other value is
        // passed through unchanged.
        if (widthDp == 0) {
            widthDp = 350;
        }

        float heightDp = 0;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPositionId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load also clears any ad already shown.
                if (container != null) {
                    container.removeAllViews();
                }

                callback.onLoadFailed(null, code + "", message);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    callback.onLoadFailed(null, null, "广告拉取失败");
                    return;
                }

                callback.onRenderRequested(new ViewReadyCallback() {
                    @Override
                    public void onRender(ViewGroup v, Object data) {
                        // container and expressAd are set and listeners bound before render is
                        // called, so onRenderSuccess finds both a target and its listener.
                        container = v;
                        expressAd = ads.get(0);
                        bindAd(expressAd);
                        loadTime = System.currentTimeMillis();
                        expressAd.render();
                    }
                });
            }
        });
    }

    public final void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));
                callback.onShowFailed(code + "", msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
                //返回view的宽高 单位 dp
                if (container == null) {
                    return;
                }
                container.removeAllViews();
                // Replaces whatever the container held; the view is added with default layout
                // params and no scaling.
                container.addView(view);
            }
        });
        configureDislike(ad, false);

        // Non-download ads get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // startDown fires at most once per instance; the flag is set even when lifeCycle
                // is null, so later callbacks are skipped either way.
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
     * With bid true, a DislikeDialog is installed only when filter words exist, and choosing a
     * word clears the container. With bid false, the mode bindAd uses, the SDK dislike callback is
     * hooked.
     */
    public final void configureDislike(TTNativeExpressAd expressAd, boolean bid) {
        if (bid) {
            DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
            dialog.setFilterListener(new DislikeDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(FilterWord filterWord) {
                    container.removeAllViews();
                }
            });

            dialog.setPromptListener(new DislikeDialog.OnPromptClickListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt promptInfo) {
                }
            });

            expressAd.setDislikeDialog(dialog);
            return;
        }

        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Picking a reason before any container exists does nothing, not even a close
                // report. Otherwise the ad is removed, and a close is reported when a lifecycle
                // exists.
                if (container == null) {
                    return;
                }
                container.removeAllViews();
                if (lifeCycle != null) {
                    lifeCycle.onAdClosed();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
