/*
 * Resolves absolute directory paths as strings. Some come from static Environment lookups that
 * need no state, and others come from the shared CONTEXT for app-specific external folders.
 * Constructing a Config stores its Context in the static field, and the app-specific getters
 * depend on that having happened first. Each later construction replaces the stored Context.
 */
package com.sollaro.fanyi;

import android.content.Context;
import android.os.Environment;

public class Config {
    /**
     * Shared by every instance and null until the constructor runs; getSdFileForApp,
     * getSdFileForCache, getSdFileForAppImage and getSdFileForAppVideo then throw
     * NullPointerException.
     */
    public static Context CONTEXT;

    public Config(Context context) {
        CONTEXT = context;
    }

    public static String getRootDataFile() {
        // Environment's device-wide user-data directory, not this app's private folder.
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static String getRootCacheFile() {
        // The system download cache directory from Environment, which belongs to the device rather
        // than to this app.
        return Environment.getDownloadCacheDirectory().getAbsolutePath();
    }

    public static String getRootSystemFile() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    public static String getAppFile() {
        // Takes the parent of the data directory, so a data directory of /data yields /.
        return Environment.getDataDirectory().getParentFile().getAbsolutePath();
    }

    /**
     * /mnt/sdcard
     */
    public static String getSdFile() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Alarms
     */
    public static String getSdFileForAlarms() {
        // This and the following getSdFileFor* methods each wrap one public external-storage
        // directory type; Environment only builds the path, so the folder may not exist yet.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/DCIM
     */
    public static String getSdFileForDCIM() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Download
     */
    public static String getSdFileForDownload() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Movies
     */
    public static String getSdFileForMovies() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Music
     */
    public static String getSdFileForMusic() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Notifications
     */
    public static String getSdFileForNotifications() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Pictures
     */
    public static String getSdFileForPictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Podcasts
     */
    public static String getSdFileForPodcasts() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Ringtones
     */
    public static String getSdFileForRingtones() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Android/data/{包名}/files
     */
    public static String getSdFileForApp() {
        // An empty type asks getExternalFilesDir for the files root itself rather than a typed
        // subfolder.
        return CONTEXT.getExternalFilesDir("").getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Android/data/包名/cache
     */
    public static String getSdFileForCache() {
        // getExternalCacheDir can return null when shared storage is unavailable, and
        // getAbsolutePath then throws; the same holds for the getExternalFilesDir calls here.
        return CONTEXT.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Android/data/包名/files/Pictures
     */
    public static String getSdFileForAppImage() {
        return CONTEXT.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * /mnt/sdcard/Android/data/包名/files/Movies
     */
    public static String getSdFileForAppVideo() {
        return CONTEXT.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }


}
