/*
 * Exercises the ad SDK against StandInServer. It covers the outcomes of initialization (normal,
 * empty answer, a provider left out of the strategy, app switched off) and loading and showing ads
 * through DUOTSDK's loaders. It also covers server config lookups with defaults, event upload,
 * EventQueue persistence and batch size, the callback order of JsonHttp, and StrategyManger's
 * weighted selection. Most tests call initSdk and then watch the callback names collected in
 * calls.
 */
package com.evsarel.sdk.duotsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sollaro.fanyi.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.ad.base.AdSdkManager;
import app.ad.base.BaseSdkProvider;
import app.ad.base.EventQueue;
import app.ad.base.ResultCallback;
import app.ad.ks.KsAdProvider;
import app.report.JsonHttp;
import standin.StandInServer;

public class DUOTSDKTest extends AdTestBase {

    @Test
    public void initReachesInitializedAndServesAnAdAskedDuringInit() {
        assertFalse(DUOTSDK.adOn());
        // startInit is used instead of initSdk so that the banner request below is made while init
        // is still in progress.
        startInit();
        // 启动页的做法：初始化后立刻请求广告，请求等待初始化完成
        DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .loadAndShowBannerAd(activity, app.getString(R.string.ad_id_banner), container, null);
        assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
        assertTrue(DUOTSDK.dtEngine.initialized);
        assertTrue(DUOTSDK.adOn());
        // Both counts come from the sdk_config.json that setUp tells the server to answer with.
        assertEquals(3, DUOTSDK.dtEngine.strategyManager.adList.size());
        assertEquals(6, DUOTSDK.dtEngine.strategyManager.adConfigs.size());
    }

    @Test
    public void initAnswerEmptyOrWithAProviderLeftOutOfTheStrategyEnds() throws Exception {
        initSdk();
        AdSdkManager engine = DUOTSDK.dtEngine;
        // Clearing the flag lets each handleInitResponse call below be judged from an
        // uninitialized state.
        engine.initialized = false;
        // 空的应答：初始化失败
        engine.handleInitResponse("");
        // Both flags false means init is neither still running nor done.
        assertFalse(engine.initializing || engine.initialized);
        // 策略里没有快手：只等已初始化的两个联盟
        String config = new String(Files.readAllBytes(new File(StandInServer.DATA_DIR, "sdk_config.json").toPath()),
                StandardCharsets.UTF_8).replace(", \\\"3\\\": \\\"20\\\"", "");
        engine.handleInitResponse(config);
        assertTrue(waitFor(() -> engine.initialized));
        // A provider missing from the strategy keeps a null strategyConfig, and init still
        // finishes with just the other two.
        assertEquals(2, engine.strategyManager.adList.stream().filter(p -> p.strategyConfig != null).count());
    }

    @Test
    public void initCallbackWaitsUntilTheProviderIsReady() {
        // The provider is used on its own, without the SDK; no callback is recorded until ready is
        // true and notifyResult runs, which then delivers exactly one.
        KsAdProvider provider = new KsAdProvider();
        provider.setInitCallback(recorder(ResultCallback.class));
        assertTrue(calls.isEmpty());
        provider.ready = true;
        provider.notifyResult(null);
        assertEquals(1, calls.size());
    }

    @Test
    public void csjAsksBeforeEveryDownloadWhenDownCheckIsOn() {
        initSdk();
        // An empty array of network types is what TTAdSdk's config is expected to hold after init.
        assertArrayEquals(new int[0], TTAdSdk.getConfig().getDirectDownloadNetworkTypes());
    }

    @Test
    public void appTurnedOffStaysUninitializedAndRefusesAds() {
        // This is set after setUp and before initSdk, so the server answers this init with the off
        // config.
        StandInServer.sdkConfigFile = "sdk_config_off.json";
        initSdk();
        assertFalse(DUOTSDK.dtEngine.initialized);
        assertFalse(DUOTSDK.adOn());
        // reported() is used because the failure event may still be queued rather than uploaded.
        assertTrue(waitFor(() -> reported().stream().anyMatch(e -> "3".equals(e.get("operationType"))
                && "应用关闭状态".equals(e.get("errorMsg")))));

        DUOTSDK.createSplashLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .loadAndShowSplashAd(activity, app.getString(R.string.ad_id_splash), container, null);
        assertTrue(waitFor(() -> !calls.isEmpty()));
        // The loader fails at once with two empty strings as arguments, and nothing is added to
        // the container.
        assertEquals(Arrays.asList("onLoadFailed[, ]"), calls);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void serverConfigPropertyOrDefault() {
        // Before init the default comes back. After init the server's value is returned, with the
        // same type as the default: 5000 here instead of 3000.
        assertEquals(Integer.valueOf(3000), DUOTSDK.getServerConfigProperty("splash_timeout", 3000));
        initSdk();
        assertEquals(Integer.valueOf(5000), DUOTSDK.getServerConfigProperty("splash_timeout", 3000));
        assertEquals(Boolean.TRUE, DUOTSDK.getServerConfigProperty("exit_dialog_ad", false));
        assertEquals("none", DUOTSDK.getServerConfigProperty("missing", "none"));
    }

    @Test
    public void unknownAndNonNumericPositionsAndZeroWeightsFail() {
        initSdk();
        // "9999" is numeric but unknown, while "abc" is not a number.
        for (String adId : new String[]{"9999", "abc"}) {
            DUOTSDK.createInteractionExpressAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                    .preloadAd(activity, adId, null);
        }
        assertTrue(waitFor(() -> calls.size() == 2));
        // The two requests finish in no fixed order, hence containsAll. An unknown id reports null
        // and "", while a non-numeric id reports "" and the id itself.
        assertTrue(calls.containsAll(Arrays.asList("onLoadFailed[null, ]", "onLoadFailed[, abc]")));

        // 所有联盟的权重都为0
        calls.clear();
        // With every weight at "0", selection keeps no provider, so a valid banner position fails
        // the same way as an unknown one.
        DUOTSDK.dtEngine.strategyManager.adList.forEach(provider -> provider.setStrategyConfig("0"));
        DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .preloadAd(activity, app.getString(R.string.ad_id_banner), null);
        assertTrue(waitFor(() -> !calls.isEmpty()));
        assertEquals(Arrays.asList("onLoadFailed[null, ]"), calls);
    }

    @Test
    public void preloadTellsTheCallerAndShowsLater() {
        initSdk();
        DUOTAdLoader loader = DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
        loader.preloadAd(activity, app.getString(R.string.ad_id_banner), new ExParams());
        assertTrue(waitFor(() -> calls.contains("onLoadSuccess")));
        loader.showBannerAd(container);
        // Preloading only reports onLoadSuccess; the ad reaches the container when showBannerAd is
        // called, adding exactly one child.
        assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void eventsReachTheUploadEndpoint() {
        initSdk();
        Map<String, String> appEvent = new HashMap<>();
        appEvent.put("event", "translate");
        DUOTSDK.upLoadLog(appEvent);
        // The stored map must equal the one sent, so no fields may be added to an app event on its
        // way.
        assertTrue(waitFor(() -> events().contains(appEvent)));
        // 初始化事件（只留最少字段）与联盟初始化成功事件
        assertTrue(events().stream().anyMatch(e -> "1".equals(e.get("operationType"))
                && app.getString(R.string.duot_app_key).equals(e.get("appId")) && !e.containsKey("deviceId")));
        // 三个联盟都初始化成功（快手也标记就绪）
        assertEquals(3, events().stream().filter(e -> "2".equals(e.get("operationType"))).count());
        // Operation type "3" is the failure event seen in the off-config test; a normal start must
        // not produce one.
        assertFalse(events().stream().anyMatch(e -> "3".equals(e.get("operationType"))));
    }

    @Test
    public void postCallbackStartsBeforeTheAnswerAndFinishesAfterIt() {
        List<String> order = new ArrayList<>();
        // A list holding one empty map is posted to the server's log endpoint, and each callback
        // only records its own name.
        JsonHttp.postList("http://www.sdkserver.example:7000/sdk_biz/v1/sdkLog", null,
                Arrays.asList(new HashMap<>()), new JsonHttp.Callback() {
                    @Override
                    public void onStart() {
                        order.add("start");
                    }

                    @Override
                    public void onFinish() {
                        order.add("finish");
                    }

                    @Override
                    public void onSuccess(String result) {
                        order.add("success");
                    }

                    @Override
                    public void onError(String jsonCode, String msg, Throwable e) {
                        order.add("error");
                    }
                });
        assertTrue(waitFor(() -> order.contains("finish")));
        // onError must not run, and onStart must come before onSuccess, which comes before
        // onFinish.
        assertEquals(Arrays.asList("start", "success", "finish"), order);
    }

    @Test
    public void flushedEventsAreNotReloadedAfterARestart() {
        EventQueue queue = new EventQueue();
        // A second queue attached to the same app stands in for a restart; after flushBatch it
        // must find nothing pending.
        queue.attachContext(app);
        queue.enqueue(new HashMap<>());
        queue.flushBatch();
        EventQueue restarted = new EventQueue();
        restarted.attachContext(app);
        assertTrue(restarted.pendingEvents.isEmpty());
    }

    @Test
    public void eventBatchHoldsAtMostTheUploadCount() {
        EventQueue queue = new EventQueue();
        // The scheduled flush is removed so that only the explicit flushBatch below changes the
        // queue.
        queue.handler.removeCallbacks(queue.flushTask);
        // With an upload count of 3 and 4 events queued, one batch takes 3 and leaves 1 pending.
        queue.setFlushPolicy(3, 0);
        queue.enqueueAll(Arrays.asList(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>()));
        queue.flushBatch();
        assertEquals(1, queue.pendingEvents.size());
    }

    @Test
    public void selectByWeightDropsZeroWeightsAndFollowsWeights() {
        List<BaseSdkProvider> providers = new ArrayList<>();
        // Weight "0" and the empty weight are dropped, and "3" and "1" are kept, so 2 providers
        // are selected.
        for (String weight : new String[]{"0", "3", "", "1"}) {
            BaseSdkProvider provider = new KsAdProvider().setProviderInfo("1", "id" + weight);
            provider.setStrategyConfig(weight);
            providers.add(provider);
        }
        List<BaseSdkProvider> weighted = Arrays.asList(providers.get(1), providers.get(3));
        List<BaseSdkProvider> selected = new StrategyManger().selectByWeight(providers);
        assertEquals(2, selected.size());
        assertTrue(selected.containsAll(weighted));

        // 小数权重（总和不足1，或总和的整数部分够不到最后一个渠道）：每个渠道都能选到
        for (String[] weights : new String[][]{{"0.3", "0.2"}, {"1.5", "0.4"}}) {
            List<BaseSdkProvider> list = new ArrayList<>();
            for (int i = 0; i < weights.length; i++) {
                BaseSdkProvider provider = new KsAdProvider().setProviderInfo("" + i, "" + i);
                provider.setStrategyConfig(weights[i]);
                list.add(provider);
            }
            // Every weight in both pairs is above zero, so both providers must be in the result.
            assertEquals(2, new StrategyManger().selectByWeight(list).size());
        }

        // 按权重升序（sortAdList 的顺序）排列、与 appId 顺序不同：首选的份额应跟随各自的权重
        StrategyManger manager = new StrategyManger();
        // A fixed seed makes the 2000 draws repeat exactly from run to run.
        manager.random = new Random(7);
        Map<String, Integer> firstPicks = new HashMap<>();
        for (int draw = 0; draw < 2000; draw++) {
            List<BaseSdkProvider> list = new ArrayList<>();
            // The appIds are listed as 2, 3, 1 with weights 20, 30 and 50 (a total of 100), so the
            // picks have to follow the weights, not the appId order.
            for (String[] info : new String[][]{{"2", "20"}, {"3", "30"}, {"1", "50"}}) {
                BaseSdkProvider provider = new KsAdProvider().setProviderInfo(info[0], info[0]);
                provider.setStrategyConfig(info[1]);
                list.add(provider);
            }
            firstPicks.merge(manager.selectByWeight(list).get(0).appId, 1, Integer::sum);
        }
        // The expected first picks are 2000 × 0.5 = 1000, 2000 × 0.3 = 600 and 2000 × 0.2 = 400,
        // each within ±100.
        assertEquals(1000, firstPicks.get("1"), 100);
        assertEquals(600, firstPicks.get("3"), 100);
        assertEquals(400, firstPicks.get("2"), 100);
    }
}
