package com.sollaro.fanyi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.sdk.tool.CustomSharePerferences;
import com.sollaro.fanyi.Activity.LauncherActivity;
import com.sollaro.fanyi.Activity.MainActivity;
import com.sollaro.fanyi.Fragment.DuihuaFragment;
import com.sollaro.fanyi.Fragment.EveryDayFragment;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.ad.base.AdSdkManager;
import standin.StandInServer;

/** Starts the app as Android does (MyApp from the manifest, then the launcher), against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The MyApp Robolectric created from the manifest for this test.
     */
    public MyApp app;

    @Before
    public void resetApp() throws Exception {
        StandInServer.start();
        // Static settings carry over between tests, so the default config and reachable hosts are
        // restored first.
        StandInServer.sdkConfigFile = "sdk_config.json";
        StandInServer.unavailable.clear();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // 静态状态在同一个JVM里的测试之间保留：按一次新的进程重置
        DUOTSDK.dtEngine = new AdSdkManager();
        MyApp.skipNextSplash = false;
        // The static instance would still hold the previous test's application; it is cleared so
        // init binds to this one.
        ReflectionHelpers.setStaticField(CustomSharePerferences.class, "instance", null);
        CustomSharePerferences.init(app);
        ReflectionHelpers.setStaticField(com.sollaro.fanyi.privacy.PrivacyProxy.class, "anyCache", new HashMap<>());
        ReflectionHelpers.setStaticField(DuihuaFragment.class, "duihuaFragment", null);
        ReflectionHelpers.setStaticField(EveryDayFragment.class, "everyDayFragment", null);
        // ButterKnife blocks clicks until the main looper runs; a test ending in between would
        // otherwise block the next test's first tap.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper (50 ms of its clock per turn) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 300 turns, 15 s of looper clock and about 9 s of real sleep; the real sleep lets
        // network and recording threads progress before the final assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tap: ButterKnife lets the next tap through once the main looper has run. */
    public static void click(View view) {
        view.performClick();
        // Idling runs ButterKnife's posted re-enable, so the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one starts. */
    public static Intent next(Activity activity) {
        // peek only waits; get removes the intent, so the next call returns the following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher from the MAIN/LAUNCHER intent. */
    public LauncherActivity launch(Intent intent) {
        // The given intent keeps its extras (e.g. is_back_to_front); only action, category and
        // class are set here.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity.class);
        return open(LauncherActivity.class, intent);
    }

    /** A later start (agreement given, permissions granted): the launcher opens the main screen. */
    public MainActivity openMain() {
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        shadowOf(app).grantPermissions(LauncherActivity.permissions);
        Intent intent = next(launch(new Intent()));
        return open(MainActivity.class, intent);
    }
}
