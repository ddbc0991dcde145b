/*
 * Provider for KsAdSDK. init starts the SDK with this provider's appId and the app's label, sets
 * ready, and reports completion through notifyResult. loadAd looks up the app ad id in adConfigMap
 * to get the format and in adIdMap to get the position id. It then builds a new helper for that
 * format and starts its load, and results go to the given ProviderCallback. Banner and info-flow
 * requests both use NativeAdHelper.
 */
package app.ad.ks;

import app.ad.base.BaseSdkProvider;
import app.ad.base.ResultCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.evsarel.ks.FullScreenVideoAdHelper;
import com.evsarel.ks.RewardVideoAdHelper;
import com.evsarel.ks.SplashScreenViewHelper;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.StrategyManger;
import com.evsarel.sdk.duotsdk.model.InitReturnData;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 描述: 快手
 */
public class KsAdProvider extends BaseSdkProvider {

    @Override
    public void loadAd(Activity activity, long appAdId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        // A config must exist for appAdId, since its appAdTypeId is read without a null check.
        InitReturnData.AdConfig config = adConfigMap.get(appAdId);

        // An appAdTypeId that matches none of these branches starts no load and calls no callback.
        // Each helper is created per call and is not kept by the provider.
        if (config.appAdTypeId == StrategyManger.AdType.TYPE_SPLASH.value) {
            // 开屏
            SplashScreenViewHelper helper = new SplashScreenViewHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadSplashAd();
        } else if (config.appAdTypeId == StrategyManger.AdType.TYPE_DY_INFO_FLOW.value) {
            // 信息流
            NativeAdHelper helper = new NativeAdHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadAd();
        } else if (config.appAdTypeId == StrategyManger.AdType.TYPE_INCENTIVE_VIDEO.value) {
            // 激励视频
            RewardVideoAdHelper helper = new RewardVideoAdHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadAd();
        } else if (config.appAdTypeId == StrategyManger.AdType.TYPE_BANNER.value) {
            // banner
            NativeAdHelper helper = new NativeAdHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadAd();
        } else if (config.appAdTypeId == StrategyManger.AdType.TYPE_INSERT_SCREEN.value) {
            // 插屏
            InterstitialAdHelper helper = new InterstitialAdHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadAd();
        } else if (config.appAdTypeId == StrategyManger.AdType.TYPE_VIDEO_PATCH.value) {
            // 贴片（全屏视频）
            FullScreenVideoAdHelper helper = new FullScreenVideoAdHelper(activity, adIdMap.get(appAdId), exParams, callback, lifeCycle);
            helper.loadAd();
        }
    }

    @Override
    public void init(Application application, final ResultCallback callback) {
        KsAdSDK.init(application, new SdkConfig.Builder()
                .appId(appId)
                .appName(getAppName(application))
                .showNotification(true)
                .debug(DUOTSDK.sdkConfig.debug)
                .build());
        // ready is set as soon as KsAdSDK.init returns. notifyResult then reports to a listener
        // set through setInitCallback, or to callback if none is set.
        ready = true;
        notifyResult(callback);
    }

    /**
     * Resolves the app label through its labelRes resource. If the package or the string resource
     * is not found, for example when labelRes is 0, it prints the error and returns the fixed name
     * "DUOT-APP".
     */
    public String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return context.getString(applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "DUOT-APP";
    }
}
