/*
 * Runs one ad request across several ad providers and reports each step through a log reporter.
 * loadAd first waits in the background for the shared SDK manager to finish initializing, retrying
 * init once when allowed. It then checks a series of gates; any failing gate uploads a
 * failed-request log and calls the loader's onLoadFailed. Otherwise it copies the provider list
 * and, under the weight strategy, reorders it by a weighted random draw. An AdLoaderHolder then
 * tries the providers in turn, moving to the next one when a load or a show fails, and passes
 * success, show and click events back to the loader.
 */
package com.evsarel.sdk.duotsdk;

import app.ad.base.AdSdkManager;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.Logger;
import app.report.LogReporter;
import app.ad.base.task.AsyncTaskCompat;

import android.app.Activity;
import android.text.TextUtils;

import com.evsarel.sdk.duotsdk.model.InitReturnData;
import com.evsarel.sdk.duotsdk.model.SdkLogParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StrategyManger {

    /**
     * 广告渠道列表
     */
    public List<BaseSdkProvider> adList = new ArrayList<>();
    /**
     * 全局广告配置
     */
    public Map<Long, InitReturnData.AdConfig> adConfigs = new HashMap<>();

    /**
     * SDK manager whose init flags, initData and strategyManager loadAd reads directly, so
     * setConfig must be called before loadAd.
     */
    public AdSdkManager config;
    /**
     * Only TYPE_WEIGHT changes the provider order in loadAd; any other value tries providers in
     * the order adList holds them.
     */
    public StrategyType strategyType = StrategyType.TYPE_WEIGHT;
    /**
     * Source of every draw in selectByWeight.
     */
    public Random random;

    public StrategyManger() {

        random = new Random();
        adList.clear();
        adConfigs.clear();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public StrategyManger setConfig(AdSdkManager config) {
        this.config = config;
        return this;
    }

    /**
     * Sorts adList ascending by the weight parsed from strategyConfig; for example weights "2.5",
     * "x", "1" sort as x (0), 1, 2.5.
     */
    public void sortAdList(){
        Collections.sort(adList, new Comparator<BaseSdkProvider>(){
            @Override
            public int compare(BaseSdkProvider o1, BaseSdkProvider o2) {
                float w1=parseWeight(o1.strategyConfig);
                float w2=parseWeight(o2.strategyConfig);
                // Collections.sort is stable, so providers with equal weights keep their relative
                // order.
                if(w1==w2) {
                    return 0;
                } else if(w1<w2) {
                    return -1;
                } else {
                    return 1;
                }
            }
            // A null or non-numeric string throws inside Float.valueOf, which is caught here, so
            // the weight falls back to 0.
            public float parseWeight(String s) {
                float weight=0;
                try {
                    weight=Float.valueOf(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return weight;
            }
        });
    }



    /**
     * The lock is held only while the task is created and started; the waiting and loading run
     * later, so two calls are not serialized by it.
     */
    public synchronized void loadAd(final Activity activity, final String adId, final ExParams params, final DUOTSDK.NormalDUOTAdLoader loader) {
        new AsyncTaskCompat<Void, Void, Void>() {

            // Created lazily in onPostExecute so every failure path below has a reporter to upload
            // to.
            public LogReporter reporter = null;
            
            @Override
            public Void doInBackground(Void... voids) {
                
                // Already initialized, so the background step returns without waiting.
                if (config.initialized) {
                    return null;
                }

                //等待初始化完成
                while (config.initializing){
                }
                // Init is retried at most once per loadAd, with the stored application, cpid,
                // appId and channel name, and the loop below then waits for that attempt to
                // finish.
                if (!config.initialized && config.canRetry && config.application != null) {
                    //重新初始化
                    config.init(config.application, config.cpid, config.appId, config.channelName);
                    //等待初始化完成
                    while (config.initializing){
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                // adId is used both as the reporter's ad id and as its app ad id.
                if (reporter == null) {
                    reporter = new LogReporter(config.application, config.cpid, config.appId,
                            config.channelName, adId, config.clientId, 0)
                            .setAppAdId(adId);
                }
                // Gates run in this order: initialized, channel on, providers present, numeric
                // adId, known ad config, ad status. The first one that fails ends the request
                // before any provider is tried.
                if (!config.initialized) {
                    Logger.log("");
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                    loader.adLifeCycle.onLoadFailed(null, "");
                    return;
                }

                if(!config.initData.channelOn){
                    Logger.log("");
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                    loader.adLifeCycle.onLoadFailed("", "");
                    return;
                }

                // Reads the provider list held by config.strategyManager, not this instance's
                // adList field.
                if (config.strategyManager.adList == null || config.strategyManager.adList.isEmpty()) {
                    Logger.log("");
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                    loader.adLifeCycle.onLoadFailed(null, "");
                    return;
                }

                long id = 0;
                try {
                    // adId must parse as a long, for example "1001" becomes 1001; a value like
                    // "abc" fails here.
                    id = Long.valueOf(adId);
                } catch (Exception e) {

                    e.printStackTrace();
                    Logger.log("" + adId);
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                    loader.adLifeCycle.onLoadFailed("", "" + adId);
                    return;
                }
                // adConfigs is keyed by the parsed numeric id, so an unknown id is rejected before
                // any provider is contacted.
                if (!config.strategyManager.adConfigs.containsKey(id)) {
                    Logger.log(String.format("", adId));
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, String.format("", adId));
                    loader.adLifeCycle.onLoadFailed(null, String.format("", adId));
                    return;
                }
                // A null params is replaced with a default ExParams, so providers never receive
                // null.
                ExParams exParams = params;
                if (exParams == null) {
                    exParams = new ExParams();
                }
                //判断 某个广告的状态
                int adOnOff = config.initData.getAppAdStatus(id);
                // Status values -1, 0, 2, 3 and 4 reject the request; any other value, including
                // 1, lets it continue.
                switch (adOnOff) {
                    case -1:
                        Logger.log("");
                        reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                        loader.adLifeCycle.onLoadFailed("", "");
                        return;
                    case 0:
                        Logger.log("");
                        reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                        loader.adLifeCycle.onLoadFailed("", "");
                        return;
                    case 2:
                        Logger.log("");
                        reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                        loader.adLifeCycle.onLoadFailed("", "");
                        return;
                    case 3:
                        Logger.log("");
                        reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                        loader.adLifeCycle.onLoadFailed("", "");
                        return;
                    case 4:
                        Logger.log("");
                        reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                        loader.adLifeCycle.onLoadFailed("", "");
                        return;
                    default:
                        break;
                }
                // The list is pre-filled with nulls to the source size because Collections.copy
                // needs a destination at least as long as the source; each slot is then
                // overwritten.
                List<BaseSdkProvider> list = new ArrayList<>(Arrays.asList(new BaseSdkProvider[config.strategyManager.adList.size()]));
                // The copy and the weighted selection run under the shared list's lock, and
                // selection removes and reorders items only in the copy.
                synchronized (config.strategyManager.adList) {
                    Collections.copy(list, config.strategyManager.adList);
                    //权重 ，则挑选渠道
                    if (config.strategyManager.strategyType == StrategyType.TYPE_WEIGHT) {
                        list = selectByWeight(list);
                        Logger.log("");
                    }

                }
                Logger.log("" + Arrays.toString(list.toArray()));

                // The list can only be empty here when selectByWeight dropped every provider for a
                // blank, unparseable or zero weight.
                if (list.isEmpty()) {
                    //所有渠道的权重都为空或0
                    reporter.upload("", SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), null, null, "");
                    loader.adLifeCycle.onLoadFailed(null, "");
                    return;
                }
                Iterator<BaseSdkProvider> iterator = list.iterator();
                AdLoaderHolder adLoaderHolder = new AdLoaderHolder(activity, id, exParams, loader, iterator, reporter);
                // loadNext must come before reportRequest because it sets the adName and
                // adTypeName that the request log uses.
                adLoaderHolder.loadNext();
                adLoaderHolder.reportRequest();
            }
        }.execute(new Void[0]);
    }

    /**
     * 权重排序
     */
    public final List<BaseSdkProvider> selectByWeight(List<BaseSdkProvider> adList) {

        //去掉权重为0的
        Iterator<BaseSdkProvider> iterator = adList.iterator();
        // Removes from the passed list, in place, every provider whose weight is blank,
        // unparseable (treated as 0) or exactly 0.
        while (iterator.hasNext()) {
            BaseSdkProvider next = iterator.next();
            if (TextUtils.isEmpty(next.strategyConfig) || "".equals(next.strategyConfig)) {
                iterator.remove();
                continue;
            }
            float weight = 0;
            try {
                weight = Float.valueOf(next.strategyConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (weight == 0) {
                iterator.remove();
            }

        }
        if (adList.isEmpty()) {
            return adList;
        }

        int channelSize = adList.size();
        // A single remaining provider is returned as is, with no random draw.
        if (channelSize == 1) {
            return adList;
        }
        // Sorting by app id makes the cumulative table below independent of the order the
        // providers came in.
        Collections.sort(adList, new Comparator<BaseSdkProvider>() {
            @Override
            public int compare(BaseSdkProvider channelDataBean, BaseSdkProvider t1) {
                return channelDataBean.getAppIdInt() == t1.getAppIdInt() ? 0 :
                        (channelDataBean.getAppIdInt() < t1.getAppIdInt() ? -1 : 1);
            }
        });

        // Cumulative weights, for example weights 2, 3, 5 give weightSum [2, 5, 10] and
        // weightCount 10.
        float[] weightSum = new float[channelSize];
        // 计算权重总和
        float weightCount = 0;
        for (int i = 0; i < channelSize; i++) {
            try {
                weightCount += Float.valueOf(adList.get(i).strategyConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
            weightSum[i] = weightCount;
        }


        List<BaseSdkProvider> channelList = new ArrayList<>();
        // Draws repeatedly until every provider has been picked once and ignores repeats, so
        // higher weights tend to come earlier in the result.
        while (channelList.size() != adList.size()) {

            BaseSdkProvider select = null;
            // 生成0到权重总和的随机数（权重可为小数）
            float value = random.nextFloat() * weightCount;
            // Picks the first index whose cumulative sum is at least the draw; with sums [2, 5,
            // 10], a draw of 4.2 selects index 1.
            for (int i = 0; i < channelSize; i++) {
                select = adList.get(i);
                // 若随机数在第i广告的权重中
                if (value <= weightSum[i]) {
                    break;
                }
            }
            if (select != null && !channelList.contains(select)) {
                channelList.add(select);
            }
        }
        return channelList;
    }

    /**
     * Provider callback for one ad request. It holds the shared iterator, the current provider's
     * name and whether its load succeeded, and it decides whether to fall through to the next
     * provider.
     */
    public class AdLoaderHolder implements BaseSdkProvider.ProviderCallback {

        public Activity activity;
        public long appAdId;
        public ExParams params;
        public DUOTSDK.NormalDUOTAdLoader loader;
        public Iterator<BaseSdkProvider> iterator;
        public LogReporter reporter;
        public String adName;
        public String adTypeName;
        /**
         * Gates the show callbacks, which are ignored until a provider reports a successful load.
         */
        public boolean loadSucceeded = false;
        /**
         * The ad handed over by the provider that succeeded; the holder itself is stored on the
         * loader at the same time.
         */
        public ViewReadyCallback loadedAd;

        public AdLoaderHolder(Activity activity, long appAdId, ExParams params, DUOTSDK.NormalDUOTAdLoader loader, Iterator<BaseSdkProvider> iterator, LogReporter reporter) {
            this.activity = activity;
            this.appAdId = appAdId;
            this.params = params;
            this.loader = loader;
            this.iterator = iterator;
            this.reporter = reporter;

        }

        /**
         * Consumes one provider from the iterator, so callers must ensure one remains; loadAd
         * guarantees a non-empty list and the failure callbacks check hasNext first.
         */
        public void loadNext() {
            BaseSdkProvider baseSdkProvider = iterator.next();
            adName = (baseSdkProvider == null) ? "" : baseSdkProvider.providerId;
            // Looks up the type name in this instance's adConfigs, falling back to an empty string
            // when the id is absent.
            adTypeName = adConfigs.containsKey(appAdId) ?
                    adConfigs.get(appAdId).appAdTypeName : "";
            // Passes this holder as the provider callback and a lifecycle that forwards only close
            // and download-start to the user's lifecycle, each guarded against a null loader or
            // lifecycle.
            baseSdkProvider.loadAd(activity, appAdId, params, this, new NormalAdLifeCycleImpl(null) {
                @Override
                public void onAdClosed() {
                    if (loader != null && loader.userAdLifeCycle != null) {
                        loader.userAdLifeCycle.onAdClosed();
                    }
                }

                @Override
                public void startDown() {
                    if (loader != null && loader.userAdLifeCycle != null) {
                        loader.userAdLifeCycle.startDown();
                    }
                }
            });
        }

        public void reportRequest() {
            Logger.log(String.format("", adTypeName, appAdId));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_REQUEST_AD.getValue(), null, null, null);
        }

        /**
         * Each failed provider is logged separately; the loader hears onLoadFailed only after the
         * last provider fails, and only with that provider's code and message.
         */
        @Override
        public void onLoadFailed(Object orignObj, String code, String msg) {
            loadSucceeded = false;
            Logger.log(String.format("", adName, adTypeName, appAdId, code, msg));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_REQUEST_AD_FAILED.getValue(), orignObj, code, msg);
            if (iterator.hasNext()) {
                loadNext();
            } else {
                if (loader.adLifeCycle != null) {
                    loader.adLifeCycle.onLoadFailed(code, msg);
                }
            }
        }

        @Override
        public void onRenderRequested(ViewReadyCallback ad) {
            loadSucceeded = true;
            Logger.log(String.format("", adName, adTypeName, appAdId));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_REQUEST_AD_SUCCESS.getValue(), null, null, null);
            loadedAd = ad;
            loader.adLoaderHolder=AdLoaderHolder.this;
            if (loader.adLifeCycle != null) {
                loader.adLifeCycle.onLoadSuccess();
            }
        }

        @Override
        public void onShowFailed(String code, String msg) {
            if (!loadSucceeded) {
                return;
            }
            Logger.log(String.format("", adName, adTypeName, appAdId, code, msg));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_SHOW_AD_FAILED.getValue(), null, code, msg);
            // A show failure with providers left triggers a fresh load from the next one;
            // loadSucceeded is reset so show events are ignored until that load succeeds.
            if (iterator.hasNext()) {
                loadSucceeded = false;
                loadNext();
            } else {
                if (loader.adLifeCycle != null) {
                    loader.adLifeCycle.onShowFailed(code, msg);
                }
            }
        }

        @Override
        public void onShowSuccess() {
            if (!loadSucceeded) {
                return;
            }
            Logger.log(String.format("", adName, adTypeName, appAdId));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_SHOW_AD_SUCCESS.getValue(), null, null, null);
            if (loader.adLifeCycle != null) {
                loader.adLifeCycle.onShowSuccess();
            }
        }

        /**
         * Unlike the show callbacks, clicks are reported and forwarded whether or not
         * loadSucceeded is set.
         */
        @Override
        public void onAdClicked() {
            Logger.log(String.format("", adName, adTypeName, appAdId));
            reporter.upload(adName, SdkLogParams.LogType.TYPE_AD_CLICK.getValue(), null, null, null);
            if (loader.adLifeCycle != null) {
                loader.adLifeCycle.onAdClicked();
            }
        }
    }

    /**
     * 广告类型
     */
    public enum AdType {
        //开屏页
        TYPE_SPLASH(1),
        //抖音信息流
        TYPE_DY_INFO_FLOW(2),
        //激励式视频
        TYPE_INCENTIVE_VIDEO(3),
        //Banner广告
        TYPE_BANNER(4),
        //插屏广告
        TYPE_INSERT_SCREEN(5),
        //视频中插入广告
        TYPE_VIDEO_PATCH(6);
        /**
         * Numeric code for each ad type, 1 through 6 in declaration order.
         */
        public int value;


        AdType(int value) {
            this.value = value;
        }

    }

    /**
     * 广告策略顺序和权重
     *
     */
    public enum StrategyType {
        /**
         * 权重
         */
        TYPE_WEIGHT(1),
        /**
         * 顺序
         */
        TYPE_ORDER(2);
        /**
         * 值
         */
        public int value;

        /**
         * Stores the numeric code, 1 for weight and 2 for order.
         */
        StrategyType(int type) {
            this.value = type;
        }
    }
}
