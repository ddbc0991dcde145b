/*
 * Loads one native ad through KsAdSDK, for both info-flow and banner, and renders its video view
 * into a container the caller supplies. loadAd asks for one ad, sets a pixel width if extParams
 * gives a positive dp width, keeps the first result in nativeAd and hands a ViewReadyCallback to
 * onRenderRequested. When the caller invokes onRender with a container, renderAd registers the
 * container for clicks and impressions, then replaces its children with the ad's video view. Load
 * and render failures go to the provider callback.
 */
package app.ad.ks;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.AdUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;

/**
 * 描述: 快手信息流实现
 */
public class NativeAdHelper extends AdHelper {

    /**
     * Set only by a successful load; renderAd runs only through onRender after that.
     */
    public KsNativeAd nativeAd;
    /**
     * Supplied by the caller's onRender; a null container is reported as a show failure.
     */
    public ViewGroup container;

    public NativeAdHelper(Activity activity, String positionId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, positionId, exParams, callback, lifeCycle);
    }

    public void loadAd() {
        KsScene.Builder builder = new KsScene.Builder(AdUtils.toPositionId(adPositionId))
                .adNum(1);
        // A width of 0 or less leaves the scene width unset. Otherwise dp becomes px: 360 dp at
        // density 3.0 gives 1080, and the int cast drops any fraction.
        float width = extParams.viewDpWidth;
        if (width > 0) {
            builder.width((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics()));
        }
        KsAdSDK.getLoadManager().loadNativeAd(builder.build(), new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The int code is sent as a string; no ad object exists yet, so the first argument
                // is null.
                callback.onLoadFailed(null, "" + code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // Only the first ad is used; a null or empty list is a load failure with a null
                // code.
                if (list == null || list.isEmpty()) {
                    callback.onLoadFailed(null, null, "广告数据为空");
                } else {
                    nativeAd = list.get(0);
                    callback.onRenderRequested(new ViewReadyCallback() {
                        @Override
                        public void onRender(ViewGroup container, Object data) {
                            NativeAdHelper.this.container = container;
                            renderAd();
                        }
                    });
                }
            }
        });
    }

    public final void renderAd(){

        if(container == null){
            callback.onShowFailed(null, "广告父view容器不能为空!");
            return;
        }

        // Interaction is registered on the container itself with an empty view map; clicks and
        // impressions are forwarded to callback.
        nativeAd.registerViewForInteraction(activity, container,new HashMap<View,Integer>(),new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                callback.onAdClicked();
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                callback.onShowSuccess();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }
        });
        // The video plays muted with dataFlowAutoStart on; the autoplay type is passed as the
        // literal 3.
        KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                .dataFlowAutoStart(true)
                .videoSoundEnable(false)
                        .videoAutoPlayType(3)
                .build();
        View mView = nativeAd.getVideoView(activity, playConfig);
        // Earlier children are removed so the container holds only this ad's video view.
        container.removeAllViews();
        container.addView(mView);
    }
}
