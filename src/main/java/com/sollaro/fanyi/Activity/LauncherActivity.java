package com.sollaro.fanyi.Activity;

import android.Manifest;

public class LauncherActivity extends android.app.Activity {
    public static String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CAMERA};
}
