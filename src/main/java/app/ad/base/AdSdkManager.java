/*
 * Drives SDK startup. init stores the app identifiers and builds the config store and event queue.
 * startInit then validates them, reports a user-type or init event and requests the server config
 * asynchronously. handleInitResponse stores the returned configs, rejects bad codes and app
 * statuses, creates the locally supported providers, gives them their ad slot and strategy
 * settings, and calls each provider's init. The flags initializing, initialized and canRetry are
 * shared by every path, and initialization completes only after every started provider has called
 * back.
 */
package app.ad.base;

import android.app.Application;
import android.text.TextUtils;

import app.ad.base.task.AsyncTaskCompat;
import app.ad.base.util.AdUtils;
import app.ad.base.util.Logger;
import app.ad.base.util.device.DeviceInfo;
import app.report.JsonHttp;
import app.report.LogReporter;
import app.report.SdkInitParams;

import com.evsarel.sdk.duotsdk.StrategyManger;
import com.evsarel.sdk.duotsdk.model.InitResponseData;
import com.evsarel.sdk.duotsdk.model.InitReturnData;
import com.evsarel.sdk.duotsdk.model.SdkLogParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * SDK初始化管理：拉取初始化配置，装载联盟与策略，并上报初始化事件
 */
public final class AdSdkManager {
    /**
     * Set by init and read throughout; startInit refuses to continue when this or any of the four
     * identifiers below is null or empty.
     */
    public Application application;
    public String cpid;
    public String appId;
    public String channelName;
    public String clientId;

    /**
     * Volatile because request and background callbacks clear it; together with initialized it
     * makes init a no-op while a run is in progress or has succeeded.
     */
    public volatile boolean initializing = false; //是否正在初始化
    public boolean initialized = false; //是否完成初始化
    /**
     * Left true only by a request error in startInit; every other failure path and successful
     * completion set it false.
     */
    public boolean canRetry = true; //是否可以重试

    /**
     * Holds the server config once the response code is 0; until then it stays null and
     * isChannelOn returns false.
     */
    public volatile InitReturnData initData = null;
    public ConfigStore configStore;
    public EventQueue eventQueue;

    /**
     * Replaced with a fresh instance on each successful response, so providers from an earlier
     * response are not kept.
     */
    public StrategyManger strategyManager = new StrategyManger();

    /**
     * Created lazily by ensureStatsReporter; reportEventResult uses it directly, so it must exist
     * before that method runs.
     */
    public LogReporter statsReporter = null;

    /**
     * Created once in startInit and reused on retries, so a retry keeps the identifiers of the
     * first attempt.
     */
    public SdkInitParams configFetcher = null;

    public void init(Application application, String cpid, String appId, String channelName) {
        // A failed run clears both flags, so init can be called again after a failure, but not
        // during or after a successful run.
        if(initializing||initialized) return;
        initializing = true;

        this.application = application;
        this.appId = appId;
        this.cpid = cpid;
        this.channelName = channelName;

        // The queue is built even without an application, but without attachContext it has no
        // cache file and holds events only in memory.
        eventQueue = new EventQueue();
        // Without an application clientId stays null, so startInit reports a failure and sets
        // canRetry false.
        if(application != null){
            //获取设备id
            this.clientId = DeviceInfo.getDeviceId(application);
            configStore = new ConfigStore( application);
            // Applies upload settings cached by a previous run before any new config arrives.
            applyUploadSettings(configStore, eventQueue);
            eventQueue.attachContext(application);
        }


        startInit();
    }

    public final void applyUploadSettings(ConfigStore configStore, EventQueue eventQueue) {
        // System config wins over app config, and -1 marks a missing or unparsable value; for
        // example, no system entry and an app entry of "30" gives 30.
        int signatureValue = configStore.getSysValue("sig_up_count", -1);
        if(signatureValue==-1) signatureValue = configStore.getAppValue("sig_up_count", -1);

        long interval = configStore.getSysValue("up_loop_time", -1L);
        if(interval==-1L) interval = configStore.getAppValue("up_loop_time", -1L);

        // setFlushPolicy ignores non-positive values, so when neither store has a key the queue
        // keeps its current batch size or interval.
        eventQueue.setFlushPolicy(signatureValue,interval);
    }

    /**
     * 开始初始化流程
     */
    public void startInit(){
        // This failure goes through reportEvent, which creates the stats reporter itself, so it
        // works before configFetcher exists.
        if(application==null
                ||TextUtils.isEmpty(cpid)
                ||TextUtils.isEmpty(appId)
                ||TextUtils.isEmpty(channelName)
                ||TextUtils.isEmpty(clientId)){
            initializing = false;
            initialized = false;
            canRetry = false;
            reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "app,cpid,appid,channelName,clientId中有空值，无法初始化");
            return;
        }

        initializing = true;
        if(configFetcher==null){
            configFetcher = new SdkInitParams(application, cpid, appId, channelName, clientId);
        }

        // A new or daily-active user is reported through reportUserType, which also sends the init
        // type, so exactly one branch records the init event; both create statsReporter before the
        // response callbacks need it.
        if( ("true".equalsIgnoreCase(configFetcher.isNewUser()))
                ||"true".equalsIgnoreCase(configFetcher.isDailyActivation()) ){
            reportUserType("true".equalsIgnoreCase(configFetcher.isNewUser()),"true".equalsIgnoreCase(configFetcher.isDailyActivation()));
        } else {
            reportEvent(SdkLogParams.LogType.TYPE_INIT.getValue(), null);
        }

        // The result arrives asynchronously; initializing stays true until a callback or the
        // response handling clears it.
        configFetcher.requestInit(new JsonHttp.Callback() {
            @Override
            public void onSuccess(String response) {
                handleInitResponse(response);
            }

            @Override
            public void onError(String code, String message, Throwable throwable) {
                initializing = false;
                initialized = false;
                // Only a request failure allows a retry, which is made by calling startInit again.
                canRetry = true;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), message);
            }
        });
    }

    /**
     * 是否开启定位
     */
    public boolean isChannelOn(){
        if(initData==null) return false;
        // Requires both the channel flag and an app status of 1.
        return initData.channelOn && initData.appStatus==1;
    }

    /**
     * 处理初始化返回结果，解析数据，并完成联盟的初始化
     * 加载流程：
     * 解析结果（包含应用信息、联盟SDK信息、联盟广告位信息、策略类型、服务端策略数据等等）
     * 过滤本地未接入的联盟信息，组装adList
     * 结合联盟信息、联盟广告位信息，组装adConfigs
     * 加载服务端策略数据到StrategyManger里，初始化所有联盟
     * 等待所有联盟回调后标记初始化完成
     */
    public final void handleInitResponse(String data){
        Logger.log(data);
        InitResponseData dt = null;
        try{
            // An exception anywhere in this block, parsing included, lands in the catch below and
            // ends initialization with canRetry false.
            dt = new Gson().fromJson(data, InitResponseData.class);
            //校验返回码之前，先保存当前结果中的配置
            if(dt!=null&&dt.data!=null&&dt.data.config!=null){
                Map<String, String> sysConfig = dt.data.config.sdkConfig;
                Map<String, String> appConfig = dt.data.config.appConfig;

                // Configs are stored and upload settings reapplied before the response code is
                // checked, so even a rejected response updates the cache and the flush policy.
                configStore.updateConfigs(sysConfig, appConfig);
                applyUploadSettings(configStore, eventQueue);

                //这里获取配置信息完毕就不需要了，因为配置信息有单独的存储空间，在合适的时机会去读取
                dt.data.config.sdkConfig.clear();
                dt.data.config.appConfig.clear();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            initializing = false;
            initialized = false;
            canRetry = false;
            reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "");
            return;
        }

        // Only code "0" continues; any other code, or a body that parsed to null, is a final
        // failure.
        if(dt==null||!("0".equals(dt.code))){
            initializing = false;
            initialized = false;
            canRetry = false;
            reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "");
            return;
        }

        if(dt!=null&&dt.data!=null&&dt.data.config!=null ){
            initData = dt.data.config;
            // Statuses 0, 2, 3 and 4 stop initialization without retry; any other value, such as
            // 1, goes on to load providers.
            if(initData.appStatus==0){
                initializing = false;
                initialized = false;
                canRetry = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "" );
                return;
            } if(initData.appStatus==2){
                initializing = false;
                initialized = false;
                canRetry = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "应用未通过审核" );
                return;
            } if(initData.appStatus==3){
                initializing = false;
                initialized = false;
                canRetry = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "应用冻结状态" );
                return;
            } if(initData.appStatus==4){
                initializing = false;
                initialized = false;
                canRetry = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "应用关闭状态" );
                return;
            }

            strategyManager = new StrategyManger();
            Map<Integer, BaseSdkProvider> mapAd = new HashMap<>();
            // A provider is created only when the server lists it, it is supported locally and its
            // config is not empty.
            List<Integer> validProviders = SdkInitParams.getValidProviderIds();
            Logger.log(String.format("本地接入的渠道 : %s", Arrays.toString(validProviders.toArray())));
            for (InitReturnData.AppProviderConfig sdk : initData.adProviderConfigS) {
                if(!validProviders.contains(sdk.providerId)) continue;
                if(TextUtils.isEmpty(sdk.providerConfig)) continue;
                BaseSdkProvider ad = null;
                // Matches the server id against each ProviderType and instantiates that class
                // reflectively; an instantiation error is printed and the provider is skipped.
                for (BaseSdkProvider.ProviderType type : BaseSdkProvider.ProviderType.values()) {
                    if(sdk.providerId==type.id){
                        try {
                            ad = ((BaseSdkProvider)(type.providerClass).newInstance())
                                    .setProviderInfo(sdk.providerConfig, ""+sdk.providerId);
                            // mapAd keeps one provider per id while adList gets every instance, so
                            // a repeated id leaves two entries in adList but only the later one in
                            // mapAd.
                            mapAd.put(sdk.providerId, ad);
                            strategyManager.adList.add(ad);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Logger.log(String.format("过滤后有效的渠道 : %s", Arrays.toString(strategyManager.adList.toArray())));
            // With no usable provider there is nothing to load, so the run fails without retry.
            if(strategyManager.adList.isEmpty()){
                initializing = false;
                canRetry = false;
                initialized = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "");
                return;
            }

            // Each ad slot is registered under its app ad id, and each provider listed for it
            // receives its own slot config; providers absent from mapAd are skipped.
            for (InitReturnData.AdConfig adAdConfig : initData.adConfigs) {
                //本地装配广告位初始化数据
                strategyManager.adConfigs.put(adAdConfig.appAdId, adAdConfig);
                for (InitReturnData.ProviderAdConfig providerAdConfig : adAdConfig.providerAdConfigs) {
                    if(mapAd.containsKey(providerAdConfig.providerId)){
                        //装配广告位
                        mapAd.get(providerAdConfig.providerId).putAdId(adAdConfig.appAdId, providerAdConfig.providerConfig);
                    }
                }
            }

            try {
                // A missing or malformed strategy config throws into the catch below and fails
                // initialization without retry.
                JSONObject strategyConfigObj = new JSONObject(initData.adStrategy.config);
                // Keyed by provider id, so repeated callbacks from one provider count only once
                // toward the completion check.
                final Map<String, Boolean> successMap = new ConcurrentHashMap<>();
                final List<BaseSdkProvider> initProviders = new ArrayList<>(); //已调用初始化的渠道
                for (Iterator<String> it = strategyConfigObj.keys(); it.hasNext(); ) {
                    // Each strategy key is turned into a provider id; keys for providers not in
                    // mapAd are ignored.
                    Integer adIdx = AdUtils.parseAdId(it.next()); //渠道id
                    BaseSdkProvider ad = mapAd.get(adIdx);
                    if(ad!=null) {
                        // The value is read back under the id's decimal text, so the key must be
                        // written that way or getString throws into the catch below.
                        ad.setStrategyConfig(strategyConfigObj.getString(""+adIdx));
                        // Providers share the manager's slot map itself rather than a copy.
                        ad.adConfigMap = strategyManager.adConfigs;
                        initProviders.add(ad);
                        ad.init(application, new ResultCallback() {
                            @Override
                            public void onResult(AdResult result, String extraAppId, String clientId) {
                                // The result is cast to BaseSdkProvider, so a provider must pass
                                // itself as the result; its completion entry is recorded before
                                // the outcome is reported.
                                successMap.put(((BaseSdkProvider)result).providerId, true);
                                if(result.isSuccess()){
                                    reportEventResult(adIdx.toString(), SdkLogParams.LogType.TYPE_INIT_SUCCESS.getValue(), null);
                                }else{
                                    reportEventResult(adIdx.toString(), SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(),
                                            new Gson().toJson(mapAd.get(adIdx)));
                                }
                            }
                        });
                    }
                }
                // Any other strategy type id keeps the default strategy type of the new
                // StrategyManger.
                if(initData.adStrategy.strategyTypeId== StrategyManger.StrategyType.TYPE_WEIGHT.value)
                    strategyManager.strategyType = StrategyManger.StrategyType.TYPE_WEIGHT;
                else if(initData.adStrategy.strategyTypeId== StrategyManger.StrategyType.TYPE_ORDER.value)
                    strategyManager.strategyType = StrategyManger.StrategyType.TYPE_ORDER;

                //对接入的渠道排序
                strategyManager.sortAdList();

                new AsyncTaskCompat<Void,Void,Void>(){
                    @Override
                    public Void doInBackground(Void... params) {
                        // Loops off the main thread until every provider whose init was called has
                        // reported once; if one never calls back, initialized stays false and
                        // initializing stays true.
                        while (initProviders.size()!=successMap.size() ){
                            //等待所有已初始化的渠道回调完成，子线程执行
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        // The completion flags are set here, after the wait has finished.
                        initializing = false;
                        canRetry = false;
                        initialized = true;
                        Logger.log("");
                    }
                }.execute();

            }catch (Exception ex){
                ex.printStackTrace();
                initializing = false;
                initialized = false;
                canRetry = false;
                reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "");
            }
        }else{
            initializing = false;
            initialized = false;
            canRetry = false;
            reportEvent(SdkLogParams.LogType.TYPE_INIT_FAILED.getValue(), "");
        }

    }

    /**
     * Sends one batch of operations: the init type first, then the new-user and daily-active types
     * when their flags are set; for example, a new user who is not daily active gives [init, new
     * user].
     */
    public void reportUserType(boolean isNewUser, boolean isDailyActive){
        ensureStatsReporter();
        List<String> infos = new ArrayList<>();
        infos.add(SdkLogParams.LogType.TYPE_INIT.getValue());
        if(isNewUser)
            infos.add(SdkLogParams.LogType.TYPE_NEW_USR.getValue());
        if(isDailyActive)
            infos.add(SdkLogParams.LogType.TYPE_ACT_USR.getValue());

        statsReporter.uploadOperations(infos);

        // Stores the flags through configFetcher, which startInit creates before calling this
        // method.
        configFetcher.saveProps(isNewUser, isDailyActive);
    }

    /**
     * Builds the reporter from the identifiers set in init; once created it is reused even if
     * those fields change later.
     */
    public void ensureStatsReporter() {
        if(statsReporter==null)
            statsReporter = new LogReporter(application,cpid,appId,channelName,"0",clientId,0);
    }

    public void reportEvent(String eventType, String msg) {
        ensureStatsReporter();
        // SDK-level events are uploaded under ad id "0", while provider outcomes use the
        // provider's own id.
        reportEventResult("0", eventType, msg);
    }

    /**
     * Callers must have run ensureStatsReporter first; the provider callbacks rely on startInit
     * having already done so.
     */
    public void reportEventResult(String adId, String type, String exception) {
        statsReporter.upload(adId, type, null,null, exception);
        Logger.log(exception);
    }


}
