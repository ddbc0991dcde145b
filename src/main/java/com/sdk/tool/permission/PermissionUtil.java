/*
 * Requests runtime permissions. If all are already granted it reports success at once. Otherwise
 * it registers a one-off result launcher on the activity's registry and launches the system
 * request. When the result arrives, it unregisters the launcher and either reports success, or
 * shows the settings dialog and reports failure.
 */
package com.sdk.tool.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.sdk.tool.dialog.PermmissionSimpleSettingDialog;

import java.util.Map;

public class PermissionUtil {
    /**
     * Gives each registration its own key, so the keys run "sdk_tool_permission_0", then "_1", and
     * so on; the counter is shared by all calls and is not synchronized.
     */
    private static int requestIndex = 0;

    public interface ReqeustPermissionCallback {
        void onGetSuccess();

        void onGetFailed();
    }

    /**
     * 申请权限,全部获取后回调onGetSuccess;有被拒绝的,显示去设置的弹框并回调onGetFailed
     */
    public static void requestPermission(Context context, final ReqeustPermissionCallback callback, final PermmissionSimpleSettingDialog dialog, String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // Every permission is checked without stopping at the first denial; an empty list
            // counts as all granted and succeeds at once.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onGetSuccess();
            return;
        }
        // A one-element array lets the callback reach the launcher, which is only assigned after
        // the callback object has been built.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // context must be a ComponentActivity, or the cast throws. Registering on the registry
        // directly, with a key and no lifecycle owner, is allowed at any point in the activity's
        // life, but the caller must unregister.
        launcher[0] = ((ComponentActivity) context).getActivityResultRegistry().register("sdk_tool_permission_" + (requestIndex++),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering first frees the key and the registration once the single
                        // result has arrived.
                        launcher[0].unregister();
                        // An empty result, as when the request is interrupted, is handled as a
                        // failure, the same as any denial.
                        if (!result.isEmpty() && !result.containsValue(false)) {
                            callback.onGetSuccess();
                        } else {
                            // The settings dialog is shown before onGetFailed runs.
                            dialog.show();
                            callback.onGetFailed();
                        }
                    }
                });
        launcher[0].launch(permissions);
    }
}
