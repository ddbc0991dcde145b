/*
 * Base for each ad-network provider. It holds the network's app id, a map from app ad ids to
 * network position ids, per-DSP configs, and a ready flag that subclasses set once their SDK init
 * is done. Subclasses implement init and loadAd, and report each load through ProviderCallback,
 * whose onRenderRequested hands back a ViewReadyCallback the caller invokes to show the ad. Init
 * completion is delivered once: notifyResult prefers a listener registered with setInitCallback
 * and clears it, otherwise it uses the callback given to init. ProviderType ties each numeric
 * provider id to its implementing class and an SDK entry class name.
 */
package app.ad.base;

import app.ad.base.util.Logger;
import ad.express.CsjAdDispatcher;
import app.ad.gdt.GdtAdDispatcher;
import app.ad.ks.KsAdProvider;

import android.app.Activity;
import android.app.Application;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.evsarel.sdk.duotsdk.model.InitReturnData;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: provider基类
 */
public abstract class BaseSdkProvider implements AdResult {
    //供应商标识id
    public String providerId;
    public String appId;
    /**
     * Keyed by the app ad id later passed to loadAd; the value is the network's own position id
     * for that ad.
     */
    public Map<Long, String> adIdMap = new HashMap<>();//广告id
    /**
     * Keyed by the same app ad id as adIdMap; subclasses read appAdTypeId from the config to pick
     * the ad format.
     */
    public Map<Long, InitReturnData.AdConfig> adConfigMap = new HashMap<>();//分dsp配置

    /**
     * Set by a subclass when its SDK init returns; isSuccess reports this same value.
     */
    public boolean ready = false;
    public String strategyConfig;
    /**
     * One-shot listener: notifyResult calls it once and then sets it back to null.
     */
    public ResultCallback initCallback = null;

    public void setStrategyConfig(String strategyConfig) {
        this.strategyConfig = strategyConfig;
    }

    /**
     * Ids are 1, 2 and 3; sdkClassName holds the SDK entry class as a fully qualified name string,
     * not as a Class reference.
     */
    public enum ProviderType {
        PROVIDER_CSJ(1, CsjAdDispatcher.class, "com.bytedance.sdk.openadsdk.TTAdSdk"),
        PROVIDER_GDT(2, GdtAdDispatcher.class, "com.qq.e.comm.managers.GDTAdSdk"),
        PROVIDER_KS(3, KsAdProvider.class, "com.kwad.sdk.api.KsAdSDK");
        public int id;
        public String sdkClassName;
        public Class<?> providerClass;

        ProviderType(int id, Class<?> provider, String sclassName) {
            this.id = id;
            this.sdkClassName = sclassName;
            this.providerClass = provider;
        }
    }

    public void putAdId(long appAdId, String id) {
        adIdMap.put(appAdId, id);
    }

    public interface ProviderCallback {

        /**
         * 获取广告对象成功,调用pl.onRender()进行广告展示
         */
        void onRenderRequested(ViewReadyCallback pl);

        /**
         * 广告展示成功
         */
        void onShowSuccess();

        /**
         * 广告展示失败
         */
        void onShowFailed(String code, String msg);

        /**
         * 广告被点击
         */
        void onAdClicked();

        /**
         * 请求广告异常or失败
         */
        void onLoadFailed(Object ad, String adError, String msg);

    }

    public abstract void init(Application ctxApp, ResultCallback callback);

    public abstract void loadAd(Activity activity, long appAdId, ExParams params, ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle);


    /**
     * If init already finished, the new listener is called at once, because the earlier
     * notifyResult found no listener and will not run again for it.
     */
    public void setInitCallback(ResultCallback callback) {
        this.initCallback = callback;
        //已完成初始化时立即回调，否则等初始化完成时的notifyResult
        if (ready) notifyResult(null);
    }

    /**
     * A registered initCallback takes priority and is cleared so it fires only once; the argument
     * callback is used only when none is registered. Either receives this provider and two null
     * arguments.
     */
    public void notifyResult(ResultCallback callback) {
        if (initCallback != null) {
            initCallback.onResult(BaseSdkProvider.this, null, null);
            initCallback = null;
        } else if (callback != null) {
            callback.onResult(BaseSdkProvider.this, null, null);
        }
    }

    /**
     * Server init data can only turn the check off: if dtEngine's initData exists and its
     * downCheck is false, the result is false; in every other case the local sdkConfig.downCheck
     * decides.
     */
    public boolean isDownCheckEnabled() {
        if (DUOTSDK.dtEngine != null && DUOTSDK.dtEngine.initData != null && !DUOTSDK.dtEngine.initData.downCheck) {
            return false;
        }
        Logger.log("downcheck: " + DUOTSDK.sdkConfig.downCheck);
        return DUOTSDK.sdkConfig.downCheck;
    }

    /**
     * Any parse failure, including a null or non-numeric appId, is printed and yields 0; "123"
     * gives 123.
     */
    public int getAppIdInt() {
        try {
            return Integer.valueOf(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseSdkProvider setProviderInfo(String appId, String providerId) {
        this.appId = appId;
        this.providerId = providerId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseSdkProvider provider = (BaseSdkProvider) o;
        // Equality needs the same concrete class and equal providerId; providerId is dereferenced
        // here, so it must be set on this object.
        return providerId.equals(provider.providerId);
    }

    @Override
    public String toString() {
        return "BaseSdkProvider{" +
                "providerId='" + providerId + '\'' +
                ", strategyConfig='" + strategyConfig + '\'' +
                '}';
    }

    @Override
    public boolean isSuccess() {
        return ready;
    }

}
