/*
 * Keeps two private SharedPreferences stores: one that persists, and one that is wiped whenever
 * the installed APK's contents change. init builds the singleton once and then compares a
 * fingerprint of the APK with the value saved in a file in the cache dir. On a mismatch it clears
 * the second store and records the new fingerprint. put saves values as their toString text, and
 * get rebuilds them through the String constructor of the default value's class. init must run
 * first: without it put silently returns and get falls back to the default.
 */
package com.sdk.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CustomSharePerferences {
    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * never keeps an Activity; both stores are opened MODE_PRIVATE.
     */
    private CustomSharePerferences(Context context) {
        this.applicationContext = context.getApplicationContext();
        normalSh = applicationContext.getSharedPreferences(NORMAL_SHAREPERFERENCES, Context.MODE_PRIVATE);
        cleanWhenUpdateSh = applicationContext.getSharedPreferences(CLEAN_WHEN_UPDATE_SHAREPERFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    static volatile CustomSharePerferences instance;
    Context applicationContext;

    final static String NORMAL_SHAREPERFERENCES = "normal_value_col";
    final static String CLEAN_WHEN_UPDATE_SHAREPERFERENCES = "clean_when_update_value_col";
    final static String VERSION_RECORD_FILE = ".OLD_VERSION";

    SharedPreferences normalSh;//普通存储
    SharedPreferences cleanWhenUpdateSh;//当版本更新时需要清除的存储

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CustomSharePerferences.class) {
                if (instance == null)
                    instance = new CustomSharePerferences(context);
            }
        }
        // Runs on every init call, not only the first; after the first check the recorded
        // fingerprint matches, so later calls leave the store alone.
        updateVersion();
    }

    private static void updateVersion() {
        if (isApkFileUpdate()) {
            instance.cleanWhenUpdateSh.edit().clear().apply();
        }
    }

    /**
     * Reads the recorded fingerprint with readUTF and writes the new one with writeUTF, so the
     * file holds a length-prefixed modified UTF-8 string; on the first launch there is no file, so
     * the result is true.
     */
    private static boolean isApkFileUpdate() {
        DataInputStream dis = null;
        DataOutputStream dos = null;
        try {
            String current_version = getFileSHA1();
            File oldVersionFile = new File(instance.applicationContext.getCacheDir(), VERSION_RECORD_FILE);
            // A hex digest can never equal this sentinel, so a missing record always counts as an
            // update.
            String old_version = "null";
            if (oldVersionFile.exists()) {
                dis = new DataInputStream(new FileInputStream(oldVersionFile));
                old_version = dis.readUTF();
            }
            boolean isUpdate = !old_version.equals(current_version);
            if (isUpdate) {
                //记录新的版本
                dos = new DataOutputStream(new FileOutputStream(oldVersionFile));
                dos.writeUTF(current_version);
            }
            return isUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as an update, so the clearable store is emptied rather than
            // possibly kept stale.
            return true;//保底返回true
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    // Flushed before closing so the new fingerprint reaches the file before the
                    // next launch reads it.
                    dos.flush();
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores an empty key or a null value. Every value is stored as a string, e.g. Integer 5
     * becomes "5".
     */
    public static void put(String key, Object value, boolean cleanWhenUpdate) {
        if (instance == null) return;
        if (cleanWhenUpdate) {
            if (instance.cleanWhenUpdateSh != null) {
                if (!TextUtils.isEmpty(key) && value != null)
                    instance.cleanWhenUpdateSh.edit().putString(key, value.toString()).apply();
            }
        } else {
            if (instance.cleanWhenUpdateSh != null) {
                if (!TextUtils.isEmpty(key) && value != null)
                    instance.normalSh.edit().putString(key, value.toString()).apply();
            }
        }
    }

    /**
     * Uses the store that survives updates.
     */
    public static void put(String key, Object value) {
        put(key, value, false);
    }

    /**
     * The persistent store is checked first, so a key in both stores returns its persistent value.
     * Example: after put("count", 5), get("count", 0) reads "5" and calls new Integer("5"), giving
     * 5. A type without a String constructor, or a null default, throws; the exception is caught
     * and the default is returned.
     */
    public static <T> T get(String key, T defaultValueWrapper) {
        try {
            if (instance.normalSh.contains(key)) {
                String jsonStr = instance.normalSh.getString(key, defaultValueWrapper.toString());
                return (T) defaultValueWrapper.getClass()
                        .getConstructor(String.class).newInstance(jsonStr);
            }
            if (instance.cleanWhenUpdateSh.contains(key)) {
                String jsonStr = instance.cleanWhenUpdateSh.getString(key, defaultValueWrapper.toString());
                return (T) defaultValueWrapper.getClass()
                        .getConstructor(String.class).newInstance(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValueWrapper;
    }

    /**
     * The fingerprint comes from the CRC32 of each zip entry, appended in decimal in entry order,
     * and never from the file's raw bytes. It changes when any entry's content changes.
     */
    static String getFileSHA1() throws Exception {
        String apkFilePath = instance.applicationContext.getPackageCodePath();
        //获取文件的 CRC32
        ZipFile zipFile = new ZipFile(apkFilePath);
        StringBuilder crc32sb = new StringBuilder();
        try {
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry zipEntry = entries.nextElement();
                crc32sb.append(zipEntry.getCrc());
            }
        } finally {
            zipFile.close();
        }
        byte[] bytes = crc32sb.toString().getBytes();
        //计算文件的 hash值
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        md.update(bytes);
        //转成16进制
        byte[] hash_bytes = md.digest();
        // Signum 1 keeps the number positive; toString(16) drops leading zeros, so the result can
        // be shorter than 40 hex digits.
        return new BigInteger(1, hash_bytes).toString(16);
    }

}
