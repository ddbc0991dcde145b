package com.evsarel.sdk.duotsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollaro.fanyi.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.base.BaseSdkProvider;
import app.ad.ks.KsAdProvider;
import standin.StandInServer;

public class DUOTSDKTest extends AdTestBase {

    @Test
    public void initReachesInitializedAndServesAnAdAskedDuringInit() {
        assertFalse(DUOTSDK.adOn());
        startInit();
        // 启动页的做法：初始化后立刻请求广告，请求等待初始化完成
        DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .loadAndShowBannerAd(activity, app.getString(R.string.ad_id_banner), container, null);
        assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
        assertTrue(DUOTSDK.dtEngine.initialized);
        assertTrue(DUOTSDK.adOn());
        assertEquals(3, DUOTSDK.dtEngine.strategyManager.adList.size());
        assertEquals(6, DUOTSDK.dtEngine.strategyManager.adConfigs.size());
    }

    @Test
    public void appTurnedOffStaysUninitializedAndRefusesAds() {
        StandInServer.sdkConfigFile = "sdk_config_off.json";
        initSdk();
        assertFalse(DUOTSDK.dtEngine.initialized);
        assertFalse(DUOTSDK.adOn());
        assertTrue(waitFor(() -> reported().stream().anyMatch(e -> "3".equals(e.get("operationType"))
                && "应用关闭状态".equals(e.get("errorMsg")))));

        DUOTSDK.createSplashLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .loadAndShowSplashAd(activity, app.getString(R.string.ad_id_splash), container, null);
        assertTrue(waitFor(() -> !calls.isEmpty()));
        assertEquals(Arrays.asList("onLoadFailed[, ]"), calls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void serverConfigPropertyOrDefault() {
        assertEquals(Integer.valueOf(3000), DUOTSDK.getServerConfigProperty("splash_timeout", 3000));
        initSdk();
        assertEquals(Integer.valueOf(5000), DUOTSDK.getServerConfigProperty("splash_timeout", 3000));
        assertEquals(Boolean.TRUE, DUOTSDK.getServerConfigProperty("exit_dialog_ad", false));
        assertEquals("none", DUOTSDK.getServerConfigProperty("missing", "none"));
    }

    @Test
    public void unknownAndNonNumericPositionsFail() {
        initSdk();
        for (String adId : new String[]{"9999", "abc"}) {
            DUOTSDK.createInteractionExpressAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                    .loadAndShowInteractionExpressAd(activity, adId);
        }
        assertTrue(waitFor(() -> calls.size() == 2));
        assertTrue(calls.containsAll(Arrays.asList("onLoadFailed[, ]", "onLoadFailed[, abc]")));
    }

    @Test
    public void eventsReachTheUploadEndpoint() {
        initSdk();
        Map<String, String> appEvent = new HashMap<>();
        appEvent.put("event", "translate");
        DUOTSDK.upLoadLog(appEvent);
        assertTrue(waitFor(() -> events().contains(appEvent)));
        // 初始化事件（只留最少字段）与联盟初始化成功事件
        assertTrue(events().stream().anyMatch(e -> "1".equals(e.get("operationType"))
                && app.getString(R.string.duot_app_key).equals(e.get("appId")) && !e.containsKey("deviceId")));
        assertTrue(events().stream().anyMatch(e -> "2".equals(e.get("operationType"))));
    }

    @Test
    public void selectByWeightDropsZeroWeights() {
        List<BaseSdkProvider> providers = new ArrayList<>();
        for (String weight : new String[]{"0", "3", "", "1"}) {
            BaseSdkProvider provider = new KsAdProvider().setProviderInfo("1", "id" + weight);
            provider.setStrategyConfig(weight);
            providers.add(provider);
        }
        List<BaseSdkProvider> weighted = Arrays.asList(providers.get(1), providers.get(3));
        List<BaseSdkProvider> selected = new StrategyManger().selectByWeight(providers);
        assertEquals(2, selected.size());
        assertTrue(selected.containsAll(weighted));
    }
}
