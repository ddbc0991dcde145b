/*
 * Keeps the chosen other-side language in a static field backed by shared preferences, reports a
 * dialogue event through the SDK, and formats today's weekday and date. initLdata needs
 * MyApp.l_data to be filled first, because it looks the saved code up there.
 */
package com.sollaro.fanyi.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.sollaro.fanyi.Bean.APALangure;
import com.sollaro.fanyi.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GpTools {
    private static final String SP_NAME = "gp_tools";
    private static final String KEY_LANG = "l_code";

    //对方的语言，未选择时为英语
    public static APALangure l_sel;

    /**
     * 读取用户选择的对方语言
     */
    public static void initLdata(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // "en" is used when nothing is saved; if no language in l_data has the code, l_sel keeps
        // its previous value, which may be null.
        String code = sp.getString(KEY_LANG, "en");
        for (APALangure l : MyApp.l_data) {
            if (l.getCode().equals(code)) {
                l_sel = l;
                return;
            }
        }
    }

    /**
     * 保存用户选择的对方语言
     */
    public static void saveLdata(Context context, APALangure l) {
        // The static field changes at once, while apply writes the code to disk in the background.
        l_sel = l;
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANG, l.getCode()).apply();
    }

    /**
     * 上报一次对话
     */
    public static void getduih(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("event", "dialogue");
        // Only the event name is sent; the context argument is not used.
        DUOTSDK.upLoadLog(map);
    }

    /**
     * 今天星期几
     */
    public static String getXq() {
        String[] xq = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday (2) maps to index 1,
        // "星期一".
        return xq[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getToday() {
        // Locale.CHINA fixes the formatting locale, so the output does not depend on the device's
        // locale setting.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
