/*
 * Holds the configuration returned at init: the app status and switches, key-value SDK and app
 * settings, the ad networks the app uses, its ad positions with the id each network gives them,
 * and a selection strategy.
 */
package com.evsarel.sdk.duotsdk.model;

import java.util.List;
import java.util.Map;

/**
 * 初始化配置：应用状态、联盟、广告位与策略
 */
public class InitReturnData {
    //渠道广告开关
    public boolean channelOn;
    //应用状态 0-未配置 1-正常 2-未通过审核 3-冻结 4-关闭
    public int appStatus;
    //下载前是否确认
    public boolean downCheck;
    //SDK系统配置
    public Map<String, String> sdkConfig;
    //应用自定义配置
    public Map<String, String> appConfig;
    //应用接入的联盟
    public List<AppProviderConfig> adProviderConfigS;
    //应用的广告位
    public List<AdConfig> adConfigs;
    /**
     * A single strategy for the whole app, whose config string is left for other code to
     * interpret.
     */
    public AdStrategy adStrategy;

    /**
     * 广告位状态，未找到时返回-1
     */
    public int getAppAdStatus(long appAdId) {
        // This is a linear search; when ids repeat, the first match wins, and a null list gives -1
        // just like an id that isn't found.
        if (adConfigs != null) {
            for (AdConfig adConfig : adConfigs) {
                if (adConfig.appAdId == appAdId) {
                    return adConfig.appAdStatus;
                }
            }
        }
        return -1;
    }

    /**
     * 联盟配置，providerConfig为联盟的应用id
     */
    public static class AppProviderConfig {
        public int providerId;
        /**
         * This is kept as a raw string, with no parsing done here.
         */
        public String providerConfig;
    }

    /**
     * 广告位配置
     */
    public static class AdConfig {
        public long appAdId;
        public int appAdTypeId;
        public String appAdTypeName;
        public int appAdStatus;
        /**
         * One position can map to several networks, each with its own id in providerConfig.
         */
        public List<ProviderAdConfig> providerAdConfigs;
    }

    /**
     * 广告位在联盟中的id
     */
    public static class ProviderAdConfig {
        public int providerId;
        public String providerConfig;
    }

    /**
     * 策略：config为各联盟的权重（或顺序）
     */
    public static class AdStrategy {
        public int strategyTypeId;
        public String config;
    }
}
