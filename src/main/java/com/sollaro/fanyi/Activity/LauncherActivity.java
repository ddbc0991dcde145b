/*
 * Launch screen that holds the app behind the privacy agreement, asks for permissions on a cold
 * start, starts the ad SDK and shows a splash ad before moving on. init reads whether the screen
 * was opened on a return to the foreground. If the user agreed earlier it continues at once;
 * otherwise it shows the agreement dialog. afterAgree skips permissions on a return to the
 * foreground and otherwise requests them before startSdkAndSplash. Each way the splash can end
 * (load or show failure, close, skip, time-over) leads to next, which opens MainActivity on a cold
 * start and then finishes.
 */
package com.sollaro.fanyi.Activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.moudle.HKAppCompatActivity;
import com.sdk.tool.CustomSharePerferences;
import com.sdk.tool.LoadLocalHtmlWebActivityConfiger;
import com.sdk.tool.dialog.SplashTipDialog;
import com.sdk.tool.permission.PermissionUtil;
import com.sollaro.fanyi.ADLifeCycleEmptyImpl;
import com.sollaro.fanyi.BuildConfig;
import com.sollaro.fanyi.MyApp;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.dialog.PermissionDialog;

/**
 * 启动页：隐私协议、权限申请、启动广告SDK、开屏广告
 */
public class LauncherActivity extends HKAppCompatActivity {
    //应用申请的权限
    public static String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA};

    //开屏广告最长等待时间
    private static final long SPLASH_TIMEOUT_MS = 5000;

    //从后台回到前台时打开，开屏结束后只关闭自己
    private boolean is_back_to_front;

    @Override
    public int getLayoutID() {
        return R.layout.activity_launcher;
    }

    @Override
    public void init() {
        // Defaults to false, so a plain launch is treated as a cold start.
        is_back_to_front = getIntent().getBooleanExtra("is_back_to_front", false);
        if (CustomSharePerferences.get(MyApp.USER_HAD_AGREE_PRO, false)) {
            afterAgree();
            return;
        }
        // Only the agree and disagree buttons move this flow on; the terms and privacy buttons
        // just open local HTML pages.
        new SplashTipDialog(this).setDialogBtnClickListener((view, btnClickIndex) -> {
            switch (btnClickIndex) {
                case INDEX_FWTK:
                    LoadLocalHtmlWebActivityConfiger.openUrl(this, ProtocolActivity.class, "服务条款", "file:///android_asset/fwtk.html");
                    break;
                case INDEX_YSXY:
                    LoadLocalHtmlWebActivityConfiger.openUrl(this, ProtocolActivity.class, "隐私政策", "file:///android_asset/ysxy.html");
                    break;
                case INDEX_AGREE:
                    // The agreement is saved before continuing, so later launches skip the dialog.
                    CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
                    afterAgree();
                    break;
                case INDEX_UNAGREE:
                    // Declining closes the launch screen without starting the SDK.
                    finish();
                    break;
            }
        }).show();
    }

    private void afterAgree() {
        // A return to the foreground skips both the permission request and DUOTSDK.init and only
        // shows the splash.
        if (is_back_to_front) {
            showSplash();
            return;
        }
        // The dialog's cancel and settings buttons both call startSdkAndSplash, so the app goes on
        // whether or not permissions are granted; the settings button opens the app's system
        // settings page first.
        PermissionUtil.requestPermission(this, new PermissionUtil.ReqeustPermissionCallback() {
            @Override
            public void onGetSuccess() {
                startSdkAndSplash();
            }

            @Override
            public void onGetFailed() {
                //权限弹框关闭后再继续
            }
        }, new PermissionDialog(this).setTipContent("定位、存储、录音、相机是应用的必要权限，必要权限不会用于与功能无关的内容。操作步骤:\n" +
                "1、请点击“前往设置”\n" + "2、在“权限”中开启所需权限。")
                .setCancelListener(v -> startSdkAndSplash())
                .setSettingListener(v -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                    startSdkAndSplash();
                }), permissions);
    }

    private void startSdkAndSplash() {
        // The SDK starts only after the agreement and the permission step, so no SDK work runs
        // before the user agrees.
        DUOTSDK.init(getApplication(), getString(R.string.duot_app_id), getString(R.string.duot_app_key), BuildConfig.FLAVOR);
        showSplash();
    }

    private void showSplash() {
        // Load failure, show failure and close all call next, so the user is not left on this
        // screen when no ad appears.
        DUOTSDK.createSplashLoader().setADLifeCycle(new ADLifeCycleEmptyImpl() {
            @Override
            public void onLoadFailed(String errCode, String errMessage) {
                next();
            }

            @Override
            public void onShowFailed(String errCode, String errMessage) {
                next();
            }

            @Override
            public void onAdClosed() {
                next();
            }
        }).loadAndShowSplashAd(this, getString(R.string.ad_id_splash), findViewById(R.id.splash_container), new DUOTSDK.SplashAdCallback() {
            @Override
            public void onAdTimeOver() {
                next();
            }

            @Override
            public void onAdSkip() {
                next();
            }
        }, SPLASH_TIMEOUT_MS);
    }

    //开屏结束：进入首页，从后台回来时只关闭自己
    private void next() {
        // When more than one callback fires, only the first one navigates, because finish marks
        // the activity as finishing.
        if (isFinishing()) {
            return;
        }
        if (!is_back_to_front) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
