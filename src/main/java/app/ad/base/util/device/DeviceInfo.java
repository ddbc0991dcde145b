/*
 * Returns a device id stored in private shared preferences, creating a random 32-character hex
 * UUID when none is stored or the stored one is empty.
 */
package app.ad.base.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次生成后保存在本地，之后保持不变
 */
public class DeviceInfo {

    /**
     * The method is synchronized so that two concurrent first calls can't each generate and store
     * a different id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("duot_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
