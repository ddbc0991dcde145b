/*
 * Loads a single banner express ad through the ad SDK, waits for the host to supply a container,
 * then renders the ad there, scaled to the screen width or to a requested width. Load, show,
 * click, close and download events go to the provider callback and the lifecycle. loadAd sends the
 * slot to loadListener, which binds the listeners and asks the host to render. The host's
 * ViewReadyCallback then sets container and calls showAd, and onRenderSuccess places the view. The
 * flags isLoad, isShow and hasShowDownloadActive are never reset, so each event they guard is
 * reported at most once per object.
 */
package ad.express;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class BannerExpressAd extends AdHelper {
    public TTAdNative adNative;        // 穿山甲广告类
    public ViewGroup container;        // 广告容器
    public TTNativeExpressAd expressAd;    // 广告
    public ExParams params;
    public long loadTime = 0;
    public boolean hasShowDownloadActive = false;      // 控制防止Download回调多次
    public AdConfig config = null;

    public BannerExpressAd(Activity activity, String adStr, ExParams params, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, adStr, params, callback, lifeCycle);
        // The accepted express size is 320 by 50 and the code id is adStr as text; string
        // concatenation turns a null adStr into the text null, not a null reference.
        config = new AdConfig("640*100", 320, 50, "" + adStr);
        adNative = TTAdManagerHolder.get().createAdNative(activity);
    }

    /**
     * Stores the params that onRenderSuccess reads for a target width. The constructor passes its
     * params only to the superclass, so this field stays null until this is called, and until then
     * the banner scales to the screen width.
     */
    public BannerExpressAd setParams(ExParams params) {
        this.params = params;
        return this;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        String codeId = config.codeId;  // 广告代码id
        int expressViewWidth = config.width;
        int expressViewHeight = config.height;

        // 清空之前的缓存
        if (container != null) {
            // Drops the banner from an earlier load so a reload leaves no stale ad visible.
            container.removeAllViews();
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)  // 广告位ID
                .setAdCount(1)  // 请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        // The result arrives asynchronously in loadListener; nothing is rendered here.
        adNative.loadBannerExpressAd(adSlot, loadListener);
    }

    public static class AdConfig {
        public int width;
        public int height;
        public String codeId;

        public AdConfig(String size, int width, int height, String codeId) {
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }

    /**
     * Kept in a field so isLoad lives as long as the banner: after one successful load, later
     * results delivered to this listener are ignored.
     */
    public TTAdNative.NativeExpressAdListener loadListener = new TTAdNative.NativeExpressAdListener() {
        public boolean isLoad = false;

        @Override
        public void onError(int code, String message) {
            if (container != null) {
                container.removeAllViews();
            }

            // After a successful load the container is still cleared on error, but the error is no
            // longer reported.
            if (isLoad) {
                return;
            }
            callback.onLoadFailed(null, code + "", message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list is reported with a null code; this check runs before isLoad, so
            // it is reported even after an earlier success.
            if (list == null || list.size() == 0) {
                callback.onLoadFailed(null, null, "广告拉取失败");
                return;
            }
            if (isLoad) {
                return;
            }

            expressAd = list.get(0);
            // 设置轮播间隔为30秒
            expressAd.setSlideIntervalTime(30 * 1000);
            // Listeners must be attached before showAd renders, otherwise the render result would
            // reach no listener and the view would never be placed.
            bindAd(expressAd);
            loadTime = System.currentTimeMillis();
            // Rendering waits for the host: onRender stores the host's container first, so
            // onRenderSuccess has a target when it clears the container and adds the view.
            callback.onRenderRequested(new ViewReadyCallback() {
                @Override
                public void onRender(ViewGroup v, Object data) {
                    container = v;
                    showAd();
                }
            });
            isLoad = true;
        }
    };

    /**
     * Starts asynchronous rendering, with the outcome arriving in interactionListener; does
     * nothing when no ad has loaded.
     */
    public void showAd() {
        if (null != expressAd) {
            expressAd.render();
        }
    }

    /**
     * isShow is shared by onAdShow and onRenderFail, so only the first of the two reaches the
     * callback.
     */
    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        public boolean isShow = false;

        @Override
        public void onAdClicked(View view, int type) {
            callback.onAdClicked();
        }

        @Override
        public void onAdShow(View view, int type) {
            if (isShow) {
                return;
            }

            callback.onShowSuccess();
            isShow = true;
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));

            if (isShow) {
                return;
            }
            callback.onShowFailed(code + "", msg);
            isShow = true;
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
            // 返回view的宽高 单位 dp
            container.removeAllViews();

            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            // The reported width in dp becomes pixels, e.g. 320 dp at density 3.0 gives 960 px.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // Fills the screen width, e.g. a 1080 px screen over a 960 px view gives 1.125. A
            // positive params.viewDpWidth replaces the screen width, e.g. 360 dp at density 3.0 is
            // again 1080 px.
            float scale = dm.widthPixels / width;
            if (params != null && params.viewDpWidth > 0) {
                float viewPxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.viewDpWidth, dm);
                scale = viewPxWidth / width;
            }

            view.setScaleX(scale);//缩放宽
            // The height scale is 0.13 below the width scale, e.g. 1.125 becomes 0.995.
            view.setScaleY(scale - 0.13f);//缩放高

            // Added with wrap-content size, centred horizontally in the container.
            container.addView(view, layoutParams);
        }
    };

    public final void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(interactionListener);
        configureDislike(ad, false);

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        ad.setDownloadListener(downloadListener);
    }

    /**
     * With bid true, a custom DislikeDialog is installed only when the ad offers filter words, and
     * otherwise nothing is set. With bid false, the mode bindAd uses, the SDK's own dislike
     * callback is hooked.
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
                // Picking a dislike reason removes the banner and reports a close when a lifecycle
                // is present.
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

    /**
     * onIdle only flips idleNotified and forwards nothing; the remaining download events are
     * ignored.
     */
    public TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        public boolean idleNotified = false;

        @Override
        public void onIdle() {
            if (idleNotified) {
                return;
            }
            idleNotified = true;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // The flag is set before the null check, so later active callbacks are skipped even
            // when there is no lifecycle.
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
    };
}
