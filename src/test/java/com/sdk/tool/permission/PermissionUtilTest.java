/*
 * Tests PermissionUtil.requestPermission with a PermissionDialog as its fallback. An already
 * granted permission succeeds without asking the system. Otherwise the system request is answered
 * through answer(): a denial reports failed and shows the dialog with the given tip text, and a
 * grant reports success. Asking again before the previous request is answered fails, and the
 * dialog's setting button opens the app details screen.
 */
package com.sdk.tool.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.sdk.tool.R;
import com.sollaro.fanyi.Activity.QuanpinActivity;
import com.sollaro.fanyi.dialog.PermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {
    private final List<String> calls = new ArrayList<>();
    private final QuanpinActivity activity = Robolectric.buildActivity(QuanpinActivity.class).setup().get();

    /**
     * Each call records "success" or "failed" and passes one permission with a dialog carrying the
     * tip text.
     */
    private void request(String permission) {
        PermissionUtil.requestPermission(activity, new PermissionUtil.ReqeustPermissionCallback() {
            @Override
            public void onGetSuccess() {
                calls.add("success");
            }

            @Override
            public void onGetFailed() {
                calls.add("failed");
            }
        }, new PermissionDialog(activity).setTipContent("录音是该功能必要权限"), permission);
    }

    private void answer(int result) {
        // The shadow keeps the last request sent to the system, which supplies the code and
        // permissions for the reply.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // 系统回答后这次申请结束
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // One result is passed because each request asks for a single permission.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{result});
    }

    @Test
    public void successWhenGrantedElseSettingsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(Manifest.permission.CAMERA);
        assertEquals("[success]", calls.toString());
        // A granted permission is never requested from the system, so no request is recorded.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        // 未授权时向系统申请; 系统中拒绝: 显示去设置的弹框
        request(Manifest.permission.RECORD_AUDIO);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[success, failed]", calls.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("录音是该功能必要权限", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());

        // 系统中同意
        dialog.dismiss();
        request(Manifest.permission.RECORD_AUDIO);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[success, failed, success]", calls.toString());
        // The grant path creates no new dialog: the dismissed one stays hidden and is still the
        // latest.
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // 上一次申请还没有回答时再申请：系统给出空的结果，按拒绝处理
        request(Manifest.permission.RECORD_AUDIO);
        // The first request here is left unanswered, so only the second reports, as failed, and a
        // settings dialog is showing again.
        request(Manifest.permission.RECORD_AUDIO);
        assertEquals("[success, failed, success, failed]", calls.toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void settingButtonOpensAppDetails() {
        new PermissionDialog(activity).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.setBtn).performClick();
        // The setting button closes the dialog before starting the settings screen for the app's
        // package.
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.sollaro.fanyi", intent.getDataString());
    }
}
