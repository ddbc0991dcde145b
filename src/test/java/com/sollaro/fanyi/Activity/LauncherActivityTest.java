/*
 * Covers the launch flow. On a first start the agreement dialog appears: agreeing leads through
 * the splash to MainActivity, the protocol button opens ProtocolActivity, and refusing finishes
 * without starting anything. Denied permissions still reach MainActivity once the settings dialog
 * closes; a later start with ads off still opens MainActivity; coming back from the background
 * shows the splash and then only finishes. It also checks PrivacyProxy's gating and caching of
 * identifiers, its per-type sensor lists, and MyApp's language list.
 */
package com.sollaro.fanyi.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.sdk.tool.CustomSharePerferences;
import com.sollaro.fanyi.AppTestBase;
import com.sollaro.fanyi.Bean.APALangure;
import com.sollaro.fanyi.MyApp;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.privacy.PrivacyProxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.base.AdSdkManager;
import standin.StandInServer;

public class LauncherActivityTest extends AppTestBase {

    @Test
    public void firstStartAgreeThenSplashThenMain() {
        // The permissions are granted beforehand, so after agreeing the flow goes on without a
        // system permission request.
        shadowOf(app).grantPermissions(LauncherActivity.permissions);
        LauncherActivity launcher = launch(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.agreeBtn));
        // Agreeing is stored under USER_HAD_AGREE_PRO.
        assertTrue(CustomSharePerferences.get(MyApp.USER_HAD_AGREE_PRO, false));

        ViewGroup container = launcher.findViewById(R.id.splash_container);
        waitFor(() -> container.getChildCount() > 0);
        assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void protocolPagesAndRefusal() {
        LauncherActivity launcher = launch(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.findViewById(R.id.btn_ysxy));
        ProtocolActivity page = open(ProtocolActivity.class, next(launcher));
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The page is expected to load the ysxy.html asset into its WebView.
        assertEquals("file:///android_asset/ysxy.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The same dialog object is still available after the protocol page, so its refusal button
        // can be clicked.
        click(dialog.findViewById(R.id.unAgreeBtn));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Refusing leaves the agreement unset.
        assertFalse(CustomSharePerferences.get(MyApp.USER_HAD_AGREE_PRO, false));
    }

    @Test
    public void deniedPermissionsGoOnWhenTheSettingsDialogCloses() {
        // With agreement preset there is no agreement dialog; the loop runs once with cancelBtn
        // and once with setBtn.
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        for (int button : new int[]{R.id.cancelBtn, R.id.setBtn}) {
            LauncherActivity launcher = launch(new Intent());
            shadowOf(launcher).getNextStartedActivity();//系统的权限申请界面
            ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
            // Every requested permission is denied, with one result per permission.
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The SDK engine has no application yet while the settings dialog is open.
            assertNull(DUOTSDK.dtEngine.application);

            click(dialog.findViewById(button));
            if (button == R.id.setBtn) {
                // setBtn also starts the app details screen, which comes before the MainActivity
                // intent.
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(launcher).getAction());
            }
            assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
            // A new engine is installed before the second launch, so the null-application check
            // applies to an engine not yet given one.
            DUOTSDK.dtEngine = new AdSdkManager();
        }
    }

    @Test
    public void laterStartSkipsAgreementAndSplashFailureStillOpensMain() {
        // With ads turned off on the server, the splash cannot show, yet MainActivity must open
        // and stay open.
        StandInServer.sdkConfigFile = "sdk_config_off.json";
        MainActivity main = openMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backToFrontShowsSplashThenOnlyFinishes() {
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        shadowOf(app).grantPermissions(LauncherActivity.permissions);
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class).setup();
        // MainActivity is built from the intent the first launcher started, and the launcher is
        // then destroyed, as on a normal start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(first.get())).setup();
        first.pause().stop().destroy();
        // Waiting until ads are on means the SDK is ready before the app goes to the background.
        waitFor(DUOTSDK::adOn);
        // 切到后台再回到前台
        main.pause().stop();
        // Starting again after stop acts as a return to the front; MainActivity then starts a
        // launcher marked with is_back_to_front.
        main.start();
        Intent intent = next(main.get());
        assertTrue(intent.getBooleanExtra("is_back_to_front", false));
        LauncherActivity launcher = open(LauncherActivity.class, intent);
        waitFor(launcher::isFinishing);
        // The back-to-front launcher finishes without starting another activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void privacyProxyWithholdsAndroidIdUntilAgreed() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // Before agreement the proxy returns "" even though an ANDROID_ID is set.
        assertEquals("", PrivacyProxy.getSecureString(app.getContentResolver(), "android_id"));
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        assertEquals("a1", PrivacyProxy.getSecureString(app.getContentResolver(), "android_id"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a2");
        // After "a2" is written the proxy still returns "a1", so the first value read after
        // agreement is kept.
        assertEquals("a1", PrivacyProxy.getSecureString(app.getContentResolver(), "android_id"));
    }

    @Test
    public void privacyProxyKeepsEachIdentifierAndSensorTypeApart() {
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        // The phone shadow's identifier getters need this permission before they return the values
        // set below.
        shadowOf(app).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("861234567890123");
        shadowOf(phone).setMeid("A1000012345678");
        assertEquals("861234567890123", PrivacyProxy.getImei(phone));
        assertEquals("A1000012345678", PrivacyProxy.getMeid(phone));
        assertEquals(phone.getNai(), PrivacyProxy.getNai(phone));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // With two sensor types registered, each query must return a sensor of the type asked for,
        // not the result of the other query.
        assertEquals(Sensor.TYPE_ACCELEROMETER, PrivacyProxy.getSensorList(sensors, Sensor.TYPE_ACCELEROMETER).get(0).getType());
        assertEquals(Sensor.TYPE_GYROSCOPE, PrivacyProxy.getSensorList(sensors, Sensor.TYPE_GYROSCOPE).get(0).getType());
    }

    @Test
    public void myAppListsTheLanguagesInOrder() {
        List<String> codes = new ArrayList<>();
        // Only the last 25 entries are checked; the size must be a whole multiple of 25.
        for (APALangure l : MyApp.l_data.subList(MyApp.l_data.size() - 25, MyApp.l_data.size())) {
            codes.add(l.getCode());
        }
        assertEquals("[zh, en, kor, th, pt, el, bul, fin, slo, fra, ara, de, nl, est, cs, swe, vie, jp, spa, ru, it, pl, dan, rom, hu]", codes.toString());
        assertEquals(0, MyApp.l_data.size() % 25);
        // GpTools.l_sel is expected to start at the "en" entry.
        assertEquals("en", com.sollaro.fanyi.Tools.GpTools.l_sel.getCode());
    }
}
