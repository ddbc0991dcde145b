/*
 * Robolectric tests for the DUOTSDK ad loaders, built on helpers from AdTestBase. Seven tests loop
 * over the three networks, leave one active through useOnly, run a loadAndShow call and wait until
 * the recorded callbacks in calls reach the ending that ad type reports. The other tests cover
 * fallback in ordered loading, the splash timeout, the dislike dialog, SDK start-up with a literal
 * app label, and device-id access gated by the privacy agreement.
 */
package com.evsarel.sdk.duotsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.kwad.sdk.api.KsLoadManager;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.privacy.PrivacyProxy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.base.BaseSdkProvider;
import app.dislike.DislikeDialog;

public class AdLoadersTest extends AdTestBase {

    /** 只留下一个联盟：其余联盟的权重置0 */
    public void useOnly(int providerId) {
        // Clears recorded callbacks and container children, so each pass of a loop checks only its
        // own ad.
        calls.clear();
        container.removeAllViews();
        for (BaseSdkProvider provider : DUOTSDK.dtEngine.strategyManager.adList) {
            // The matching provider gets "1" and every other provider gets "0", so only that one
            // can be picked.
            provider.setStrategyConfig(provider.providerId.equals("" + providerId) ? "1" : "0");
        }
    }

    /** 加载成功时加载器拿到了联盟的广告（loadAndShow 模式下 onLoadSuccess 由加载器接收、转给调用方并展示） */
    public void assertShownBy(int provider, DUOTAdLoader loader, boolean showReported) {
        // Checks that the given provider served the ad and finished loading, that onShowSuccess
        // was recorded exactly when showReported is true, and that no recorded callback contains
        // "Failed".
        DUOTSDK.NormalDUOTAdLoader normalLoader = (DUOTSDK.NormalDUOTAdLoader) loader;
        assertEquals("" + provider, normalLoader.adLoaderHolder.adName);
        assertTrue(normalLoader.adLoaderHolder.loadSucceeded);
        assertEquals(showReported, calls.contains("onShowSuccess"));
        assertFalse(calls.toString().contains("Failed"));
    }

    @Test
    public void splashThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createSplashLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            loader.loadAndShowSplashAd(activity, app.getString(R.string.ad_id_splash), container,
                    recorder(DUOTSDK.SplashAdCallback.class));
            // A splash run ends at onAdTimeOver from the recorded SplashAdCallback; one child in
            // the container shows that the splash view was added.
            assertTrue(waitFor(() -> calls.contains("onAdTimeOver")));
            assertShownBy(provider, loader, true);
            assertEquals(1, container.getChildCount());
        }
    }

    @Test
    public void bannerThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            loader.loadAndShowBannerAd(activity, app.getString(R.string.ad_id_banner), container, null);
            assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
            assertShownBy(provider, loader, true);
            assertEquals(1, container.getChildCount());
        }
    }

    @Test
    public void nativeExpressThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createNativeExpressAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            loader.loadAndShowNativeExpressAd(activity, app.getString(R.string.ad_id_native_express), container, null);
            assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
            assertShownBy(provider, loader, true);
            assertEquals(1, container.getChildCount());
        }
    }

    @Test
    public void interactionThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createInteractionExpressAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            // Interstitials are not placed in the container, so only the loader state is checked.
            loader.loadAndShowInteractionExpressAd(activity, app.getString(R.string.ad_id_interaction));
            assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
            assertShownBy(provider, loader, true);
        }
    }

    @Test
    public void rewardVideoThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createRewardVideoAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            loader.loadAndShowRewardVideoAd(activity, app.getString(R.string.ad_id_reward_video), null,
                    recorder(DUOTSDK.RewardVideoAdCallback.class));
            // A rewarded run ends at onAdClosed, and the show, completion and reward callbacks
            // must all have fired.
            assertTrue(waitFor(() -> calls.contains("onAdClosed")));
            assertShownBy(provider, loader, true);
            assertTrue(calls.containsAll(List.of("onADShow", "onVideoComplete", "onReward")));
        }
    }

    @Test
    public void fullScreenVideoThroughEachNetwork() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTAdLoader loader = DUOTSDK.createFullScreenVideoAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
            loader.loadAndShowFullScreenVideoAd(activity, app.getString(R.string.ad_id_full_video),
                    recorder(DUOTSDK.FullVideoAdCallback.class));
            assertTrue(waitFor(() -> calls.contains("onAdClosed")));
            assertShownBy(provider, loader, true);
            // Full-screen video must report both start and completion before closing.
            assertTrue(calls.containsAll(List.of("onVideoStart", "onVideoComplete")));
        }
    }

    @Test
    public void splashWithoutCallbackReportsTheClose() {
        initSdk();
        for (int provider = 1; provider <= 3; provider++) {
            useOnly(provider);
            DUOTSDK.createSplashLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                    .loadAndShowSplashAd(activity, app.getString(R.string.ad_id_splash), container, null);
            assertTrue(waitFor(() -> calls.contains("onAdClosed")));
        }
    }

    @Test
    public void kuaishouInterstitialWithoutAdsFails() {
        initSdk();
        useOnly(3);
        // noFill is a static switch on KsLoadManager; the finally block resets it so later tests
        // are not affected.
        KsLoadManager.noFill = true;
        try {
            DUOTSDK.createInteractionExpressAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                    .loadAndShowInteractionExpressAd(activity, app.getString(R.string.ad_id_interaction));
            assertTrue(waitFor(() -> !calls.isEmpty()));
            // The first recorded callback must be a load failure.
            assertTrue(calls.get(0).startsWith("onLoadFailed"));
        } finally {
            KsLoadManager.noFill = false;
        }
    }

    @Test
    public void kuaishouStartsWhenTheAppLabelIsALiteralString() {
        // Removing the label resource and setting a literal label makes getApplicationLabel return
        // that string, which TTAdManagerHolder.getAppName reads; start-up must still complete.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.labelRes = 0;
        info.nonLocalizedLabel = "翻译";
        initSdk();
        assertTrue(DUOTSDK.dtEngine.initialized);
    }

    @Test
    public void failingNetworkFallsBackToTheNextThenFails() {
        initSdk();
        // 按顺序加载：第一个联盟的广告位id为空，它的加载出错
        DUOTSDK.dtEngine.strategyManager.strategyType = StrategyManger.StrategyType.TYPE_ORDER;
        List<BaseSdkProvider> order = DUOTSDK.dtEngine.strategyManager.adList;
        order.get(0).putAdId(1002, "");
        DUOTAdLoader loader = DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
        loader.loadAndShowBannerAd(activity, app.getString(R.string.ad_id_banner), container, null);
        assertTrue(waitFor(() -> calls.contains("onShowSuccess")));
        // The banner must come from the second provider in the list.
        assertEquals(order.get(1).providerId, ((DUOTSDK.NormalDUOTAdLoader) loader).adLoaderHolder.adName);
        // The first provider's failure must also appear among the reported events, with the
        // expected operationType and that provider's id.
        assertTrue(waitFor(() -> reported().stream().anyMatch(e -> "6".equals(e.get("operationType"))
                && order.get(0).providerId.equals(e.get("providerId")))));

        // 没有可用的联盟
        for (BaseSdkProvider provider : order) {
            // Every provider gets the id "x" under the same key, after which only one onLoadFailed
            // is expected.
            provider.putAdId(1002, "x");
        }
        // Callbacks from the first part are cleared, so the count below covers only the second
        // load.
        calls.clear();
        DUOTSDK.createBannerAdLoader().setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class))
                .loadAndShowBannerAd(activity, app.getString(R.string.ad_id_banner), container, null);
        assertTrue(waitFor(() -> !calls.isEmpty()));
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("onLoadFailed"));
    }

    @Test
    public void splashTimeoutIsReported() {
        initSdk();
        // 容器还未显示，开屏加载要等它显示后才开始
        FrameLayout later = new FrameLayout(activity);
        DUOTSDK.NormalDUOTAdLoader loader = (DUOTSDK.NormalDUOTAdLoader) DUOTSDK.createSplashLoader()
                .setADLifeCycle(recorder(DUOTSDK.ADLifeCycle.class));
        // The 1000 ms timeout runs out while the container is detached, so the first callback must
        // be the timeout load failure.
        loader.loadAndShowSplashAd(activity, app.getString(R.string.ad_id_splash), later,
                recorder(DUOTSDK.SplashAdCallback.class), 1000);
        assertTrue(waitFor(() -> !calls.isEmpty()));
        assertEquals("onLoadFailed[, load ad timeout!]", calls.get(0));
        // 超时之后加载成功的广告不再回调，也不再展示
        activity.setContentView(later);
        assertTrue(waitFor(() -> loader.adLoaderHolder != null));
        assertEquals(0, later.getChildCount());
        assertEquals(1, calls.size());
    }

    @Test
    public void dislikeDialogListsFlattenedWordsAndReportsTheChosenOne() {
        // "内容质量差" has two options and "不感兴趣" has none, so the flattened list has three rows: the
        // plain word first, then the two options in place of their parent.
        FilterWord quality = new FilterWord("2", "内容质量差");
        quality.addOption(new FilterWord("21", "标题夸张"));
        quality.addOption(new FilterWord("22", "内容重复"));
        DislikeDialog dialog = new DislikeDialog(activity, new DislikeInfo(
                Arrays.asList(new FilterWord("1", "不感兴趣"), quality), new PersonalizationPrompt("个性化推荐")));
        List<FilterWord> chosen = new ArrayList<>();
        dialog.setFilterListener(chosen::add);
        dialog.show();

        TTDislikeListView list = dialog.findViewById(R.id.lv_dislike_custom);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("标题夸张", ((FilterWord) list.getAdapter().getItem(1)).getName());
        TextView prompt = dialog.findViewById(R.id.tv_personalize_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("个性化推荐", prompt.getText().toString());

        // Position 2 is the second option; choosing it must report one word and close the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals(1, chosen.size());
        assertEquals("内容重复", chosen.get(0).getName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void csjReadsDeviceIdsOnlyAfterTheUserAgreed() {
        // A one-element array lets the lambda read a flag that the test changes later.
        boolean[] agreed = {false};
        PrivacyProxy.setUserLicenceProvider(() -> agreed[0]);
        // Stores a known Android ID, so the test can see whether the controller reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        initSdk();
        // This is the controller that TTAdManagerHolder.buildConfig installs through PrivacyProxy
        // when initSdk starts the SDK.
        TTCustomController controller = TTAdSdk.getCustomController();
        // Before agreement, all four permission answers must be false and every id must come back
        // empty.
        assertFalse(controller.isCanUsePhoneState() || controller.isCanUseAndroidId()
                || controller.isCanUseLocation() || controller.isCanUseWifiState());
        assertEquals("", controller.getAndroidId());
        assertEquals("", controller.getDevImei());
        assertEquals("", controller.getMacAddress());

        // After the flag flips, the same controller must allow all four and return the stored id,
        // with no restart of the SDK.
        agreed[0] = true;
        assertTrue(controller.isCanUsePhoneState() && controller.isCanUseAndroidId()
                && controller.isCanUseLocation() && controller.isCanUseWifiState());
        assertEquals("a1b2c3", controller.getAndroidId());
    }
}
