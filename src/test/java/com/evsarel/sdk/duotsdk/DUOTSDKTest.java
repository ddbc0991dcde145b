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
import java.util.Random;

import app.ad.base.BaseSdkProvider;
import app.ad.base.EventQueue;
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
                    .preloadAd(activity, adId, null);
        }
        assertTrue(waitFor(() -> calls.size() == 2));
        assertTrue(calls.containsAll(Arrays.asList("onLoadFailed[null, ]", "onLoadFailed[, abc]")));
    }

    @Test
    public void preloadTellsTheCallerAndShowsLater() {
        initSdk();
        DUOTAdLoader loader = DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
        loader.preloadAd(activity, app.getString(R.string.ad_id_banner), new ExParams());
        assertTrue(waitFor(() -> calls.contains("onLoadSuccess")));
        loader.showBannerAd(container);
        assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
        assertEquals(1, container.getChildCount());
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
        // 三个联盟都初始化成功（快手也标记就绪）
        assertEquals(3, events().stream().filter(e -> "2".equals(e.get("operationType"))).count());
        assertFalse(events().stream().anyMatch(e -> "3".equals(e.get("operationType"))));
    }

    @Test
    public void eventBatchHoldsAtMostTheUploadCount() {
        EventQueue queue = new EventQueue();
        queue.handler.removeCallbacks(queue.flushTask);
        queue.setFlushPolicy(3, 0);
        queue.enqueueAll(Arrays.asList(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>()));
        queue.flushBatch();
        assertEquals(1, queue.pendingEvents.size());
    }

    @Test
    public void selectByWeightDropsZeroWeightsAndFollowsWeights() {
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

        // 按权重升序（sortAdList 的顺序）排列、与 appId 顺序不同：首选的份额应跟随各自的权重
        StrategyManger manager = new StrategyManger();
        manager.random = new Random(7);
        Map<String, Integer> firstPicks = new HashMap<>();
        for (int draw = 0; draw < 2000; draw++) {
            List<BaseSdkProvider> list = new ArrayList<>();
            for (String[] info : new String[][]{{"2", "20"}, {"3", "30"}, {"1", "50"}}) {
                BaseSdkProvider provider = new KsAdProvider().setProviderInfo(info[0], info[0]);
                provider.setStrategyConfig(info[1]);
                list.add(provider);
            }
            firstPicks.merge(manager.selectByWeight(list).get(0).appId, 1, Integer::sum);
        }
        assertEquals(1000, firstPicks.get("1"), 100);
        assertEquals(600, firstPicks.get("3"), 100);
        assertEquals(400, firstPicks.get("2"), 100);
    }
}
