/*
 * Loads a single banner view, places it into a host container on demand, and forwards the SDK's
 * banner events to the provider callback and lifecycle. loadAd creates or reuses the banner view
 * and starts loading. When an ad arrives, onADReceive installs download-confirmation handling and
 * asks the callback once for a container, into which the view is added at a size derived from the
 * screen or requested width. Flags make the render request, the show-success report and the
 * load-failure report each happen at most once per helper.
 */
package app.ad.gdt;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtBannerAdHelper extends AdHelper implements UnifiedBannerADListener {

    public UnifiedBannerView bannerView;

    public ViewGroup bannerContainer;

    /**
     * Read in onADReceive. True routes download confirmation through DownloadConfirmHelper and
     * reports an accepted download to lifeCycle.startDown. False confirms each download at once
     * without calling the lifecycle.
     */
    public boolean confirmDownload = true;
    /**
     * These three flags each latch after first use, so repeated SDK callbacks reach the provider
     * callback only once.
     */
    public boolean failReported = false;

    public boolean rendered = false;

    public boolean exposureReported = false;

    public GdtBannerAdHelper(Activity activity, String posId, ExParams exParams,
                             BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        bannerView = getOrCreateBannerView(adPositionId);
        bannerView.loadAD();
    }

    public final UnifiedBannerView getOrCreateBannerView(String posId) {
        // An existing view is reused, so a repeated loadAd reloads the same banner instead of
        // creating a new one.
        if (this.bannerView != null) {
            return bannerView;
        }
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, posId, this);
        return bannerView;
    }

    public final FrameLayout.LayoutParams createLayoutParams() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        // A positive viewDpWidth replaces the full screen width and is converted from dp to pixels
        // with the display density, e.g. 360 dp at density 3 gives 1080 px.
        if (extParams != null && extParams.viewDpWidth > 0) {
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, extParams.viewDpWidth,
                    DUOTSDK.getApplication().getResources().getDisplayMetrics());
        }
        // 宽高比 6.4:1
        int height = Math.round(width / 6.4f);
        // With a 1080 px width the height is Math.round(1080 / 6.4f) = Math.round(168.75) = 169
        // px.
        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public void onADReceive() {

        bannerView.setDownloadConfirmListener(confirmDownload ?
                DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        lifeCycle.startDown();
                    }

                    @Override
                    public void onCancel() {

                    }
                }) : new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                downloadConfirmCallBack.onConfirm();
            }
        });
        // The download listener above is set again on every receive, but the container is
        // requested only on the first one; later receives keep the view already placed.
        if (rendered) {
            return;
        }
        callback.onRenderRequested(new ViewReadyCallback() {
            @Override
            public void onRender(ViewGroup viewGroup, Object ext) {
                // The host container must be a FrameLayout or this cast throws ClassCastException.
                // Its previous children are cleared so only the banner remains.
                bannerContainer = (FrameLayout) viewGroup;
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView, createLayoutParams());
            }
        });
        rendered = true;
    }

    @Override
    public void onADExposure() {
        if (exposureReported) {
            return;
        }
        callback.onShowSuccess();
        exposureReported = true;
    }

    @Override
    public void onADClosed() {
        lifeCycle.onAdClosed();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClicked() {
        callback.onAdClicked();
    }

    @Override
    public void onNoAD(AdError adError) {
        Map<String, String> map = new HashMap<>();
        map.put("posId", adPositionId);
        // Only the first failure is forwarded, as JSON holding the position id, plus the SDK error
        // code and message.
        if (failReported) {
            return;
        }
        callback.onLoadFailed(new Gson().toJson(map), "" + adError.getErrorCode(), adError.getErrorMsg());
        failReported = true;
    }

    public GdtBannerAdHelper setConfirmDownload(boolean download) {
        this.confirmDownload = download;
        return this;
    }
}
