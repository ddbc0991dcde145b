/*
 * Routes ad load requests for one provider to a helper for the position's ad format, and
 * initialises that provider's SDK. loadAd reads the position's configured type, builds the
 * matching helper with the provider-side position id from adIdMap and the caller's parameters,
 * callback and lifecycle, then starts it loading. init sets up the SDK manager holder and marks
 * the provider ready.
 */
package ad.express;

import app.ad.base.BaseSdkProvider;
import app.ad.base.ResultCallback;

import android.app.Activity;
import android.app.Application;

import com.evsarel.csj.CSJFullScreenVideoAdHelper;
import com.evsarel.csj.CSJRewardVideoAdHelper;
import com.evsarel.csj.CSJSplashAdHelper;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.StrategyManger;
import com.evsarel.sdk.duotsdk.util.TTAdManagerHolder;

public class CsjAdDispatcher extends BaseSdkProvider {

    @Override
    public void loadAd(Activity activity, long appAdPositionId, ExParams exParams, ProviderCallback callback,
                       DUOTSDK.ADLifeCycle lifeCycle) {
        // Both adConfigMap and adIdMap are keyed by the app-side position id. A position missing
        // from adConfigMap makes this lookup throw NullPointerException. A type that matches none
        // of the branches below loads nothing and reports nothing to the callback.
        int appAdTypeId = adConfigMap.get(appAdPositionId).appAdTypeId;

        if (appAdTypeId == StrategyManger.AdType.TYPE_SPLASH.value) {
            CSJSplashAdHelper csjSplashAdHelper = new CSJSplashAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);

            csjSplashAdHelper.loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_DY_INFO_FLOW.value) {
            NativeExpressAd nativeExpressAd = new NativeExpressAd(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            nativeExpressAd.loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_INCENTIVE_VIDEO.value) {
            CSJRewardVideoAdHelper csjRewardVideoAdHelper = new CSJRewardVideoAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            csjRewardVideoAdHelper.loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_BANNER.value) {
            BannerExpressAd bannerExpressAd = new BannerExpressAd(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            // Unlike the other branches, the banner helper also receives exParams through
            // setParams before it loads.
            bannerExpressAd.setParams(exParams).loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_INSERT_SCREEN.value) {
            InteractionExpressAd interactionExpressAd = new InteractionExpressAd(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            interactionExpressAd.loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_VIDEO_PATCH.value) {
            CSJFullScreenVideoAdHelper csjFullScreenVideoAdHelper = new CSJFullScreenVideoAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            csjFullScreenVideoAdHelper.loadAd();
        }
    }

    @Override
    public void init(Application application, ResultCallback callback) {
        // The SDK holder is initialised with the provider's app id and the download-check flag.
        // The provider is then marked ready before the result callback is handed to
        // setInitCallback.
        TTAdManagerHolder.init(application, this.appId, isDownCheckEnabled());
        ready = true;
        setInitCallback(callback);
    }
}
