/*
 * Reads the app's display label and version name, and sets the app's icon on an ImageView, all
 * through the package manager.
 */
package com.sdk.tool.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

public class InnerUtil {

    public static class AppInfo {
        public String appName;
        public String versionName;
    }

    /**
     * 获取应用名称和版本名
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        PackageManager pm = context.getPackageManager();
        info.appName = String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
        try {
            // If the package lookup fails, versionName stays null while appName is still filled
            // in.
            info.versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 显示应用图标
     */
    public static void setAppIcon(Context context, ImageView imageView) {
        // The icon is taken from the application info of the given context, so it is this app's
        // icon.
        imageView.setImageDrawable(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));
    }
}
