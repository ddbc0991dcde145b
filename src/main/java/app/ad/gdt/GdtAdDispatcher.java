/*
 * Loads and starts ads through the GDT SDK. loadAd looks up the type configured for an ad position
 * and hands the position's ad id, extra parameters, callback and lifecycle to the helper for that
 * type, with the download-confirmation setting applied. init must run first: it gives non-main
 * processes their own WebView data directory, initialises the SDK with appId, and marks the
 * provider ready.
 */
package app.ad.gdt;

import app.ad.base.BaseSdkProvider;
import app.ad.base.ResultCallback;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.evsarel.gdt.GDTExpressRewardVideoAdHelper;
import com.evsarel.gdt.GDTSplashAdHelper;
import com.evsarel.gdt.GDTUnifiedInterstitialFullScreenAdHelper;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.StrategyManger;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtAdDispatcher extends BaseSdkProvider {

    @Override
    public void loadAd(Activity activity, long appAdPositionId, ExParams exParams, ProviderCallback callback,
                       DUOTSDK.ADLifeCycle lifeCycle) {
        // The position must already have entries in both adConfigMap and adIdMap. The type read
        // here picks exactly one branch below.
        int appAdTypeId = adConfigMap.get(appAdPositionId).appAdTypeId;

        // A type that matches no branch loads nothing, and this method never touches the callback.
        if (appAdTypeId == StrategyManger.AdType.TYPE_SPLASH.value) {
            GDTSplashAdHelper gdtAdHelper = new GDTSplashAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            // Every branch first applies isDownCheckEnabled() through the helper's fluent setter
            // and then starts the load. The method names differ by helper.
            gdtAdHelper.setDownloadConfirm(isDownCheckEnabled()).fetchAd();

        } else if (appAdTypeId == StrategyManger.AdType.TYPE_DY_INFO_FLOW.value) {
            GdtNativeExpressAdHelper gdtAdHelper = new GdtNativeExpressAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            gdtAdHelper.setConfirmDownload(isDownCheckEnabled()).loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_INCENTIVE_VIDEO.value) {
            GDTExpressRewardVideoAdHelper gdtAdHelper = new GDTExpressRewardVideoAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            // The reward-video helper receives exParams twice: once in its constructor and again
            // when the load starts.
            gdtAdHelper.setDownloadConfirm(isDownCheckEnabled()).loadRewardVideo(exParams);
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_BANNER.value) {
            GdtBannerAdHelper gdtBannerAdHelper = new GdtBannerAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            gdtBannerAdHelper.setConfirmDownload(isDownCheckEnabled()).loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_INSERT_SCREEN.value) {
            GdtInterstitialAdHelper gdtAdHelper = new GdtInterstitialAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            gdtAdHelper.setConfirmDownload(isDownCheckEnabled()).loadAd();
        } else if (appAdTypeId == StrategyManger.AdType.TYPE_VIDEO_PATCH.value) {
            GDTUnifiedInterstitialFullScreenAdHelper gdtAdHelper = new GDTUnifiedInterstitialFullScreenAdHelper(activity,
                    adIdMap.get(appAdPositionId),
                    exParams, callback, lifeCycle);
            gdtAdHelper.setDownloadConfirm(isDownCheckEnabled()).loadAd();
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. Returns null
     * for a null context or when no entry matches.
     */
    public final String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void init(Application application, ResultCallback callback) {
        // From Android P on, processes of one app may not share a WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(application);
            String packageName = application.getPackageName();
            // The main process has the package name as its name, so only other processes get a
            // suffix. For example, a process "pkg:push" uses the suffix "pkg:push".
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        GDTAdSdk.init(application, this.appId);
        // The ready flag is set right after the SDK init call returns, before the callback is
        // registered.
        ready = true;
        setInitCallback(callback);
    }
}
