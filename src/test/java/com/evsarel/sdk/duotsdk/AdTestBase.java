/*
 * Starts the ad SDK the way the app does and points it at StandInServer. Before each test it gives
 * DUOTSDK a new engine, resets the server's config file and event list, starts the server, and
 * builds an activity whose content is an empty FrameLayout. Subclasses start init with startInit
 * or initSdk and use waitFor to run the main looper until a condition holds. recorder fills calls
 * with callback names, and events and reported return what was uploaded or queued.
 */
package com.evsarel.sdk.duotsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sollaro.fanyi.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ad.base.AdSdkManager;
import standin.StandInServer;

/** 像应用一样启动广告SDK，配置服务器为 StandInServer */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdTestBase {
    public Application app;
    public Activity activity;
    public FrameLayout container;
    /** {@link #recorder} 生成的回调收到的调用，格式 "方法名[参数]" */
    public final List<String> calls = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // dtEngine is static, so a new AdSdkManager here keeps one test's init flags and event
        // queue out of the next test.
        DUOTSDK.dtEngine = new AdSdkManager();
        // Tests that need another answer, such as sdk_config_off.json, set this after setUp and
        // before init, and this reset stops that choice from leaking into later tests.
        StandInServer.sdkConfigFile = "sdk_config.json";
        StandInServer.sdkEvents.clear();
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    public void startInit() {
        DUOTSDK.init(app, app.getString(R.string.duot_app_id), app.getString(R.string.duot_app_key), "official");
    }

    public void initSdk() {
        startInit();
        // Init runs asynchronously, and the flag clears whether init succeeds or fails; the
        // boolean from waitFor is ignored here, so each test checks the outcome itself.
        waitFor(() -> !DUOTSDK.dtEngine.initializing);
    }

    /** 运行主线程消息（每轮推进100ms），直到条件成立，最多400轮 */
    public boolean waitFor(BooleanSupplier condition) {
        // The condition is checked before every round, so a condition that already holds returns
        // at once. At most 400 rounds give 40 s of looper time, and the real 20 ms sleep lets
        // other threads post their results between rounds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    public <T> T recorder(Class<T> type) {
        // Each call on the proxy appends the method name, plus its arguments when it has any, and
        // returns null, so the interface's methods must not return primitives. For example,
        // onLoadFailed(null, "") is recorded as onLoadFailed[null, ].
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        }));
    }

    /** 服务器收到的事件 */
    public static List<Map<String, String>> events() {
        return new ArrayList<>(StandInServer.sdkEvents);
    }

    /** 已上报的事件：队列中等待上传的和服务器收到的 */
    public static List<Map<String, String>> reported() {
        // Queued events come first and server events follow, so an event counts whether or not it
        // has been uploaded yet.
        List<Map<String, String>> all = new ArrayList<>(DUOTSDK.dtEngine.eventQueue.pendingEvents);
        all.addAll(events());
        return all;
    }
}
