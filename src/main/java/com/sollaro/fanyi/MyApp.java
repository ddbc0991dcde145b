/*
 * Keeps app-wide startup state and screens when the app returns from the background. onCreate
 * starts the helper libraries, fills the shared language list and links the privacy proxy to the
 * stored agreement flag. When the app comes back to the front, appBackgroundToFront opens
 * LauncherActivity unless ads are off or one skip was requested. getSystemService withholds the
 * Wi-Fi service from stack frames under the "com.qq.e" prefix after their first appearance,
 * tracked in a set that lasts as long as the process.
 */
package com.sollaro.fanyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sollaro.fanyi.Activity.LauncherActivity;
import com.sollaro.fanyi.Bean.APALangure;
import com.sollaro.fanyi.Tools.GpTools;
import com.sollaro.fanyi.privacy.PrivacyProxy;
import com.sollaro.fanyi.util.AdIgnoreUtil;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.moudle.HKTools;
import com.sdk.tool.CustomSharePerferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.litepal.LitePal;

public class MyApp extends MonitorApplication {
    /**
     * Shared language list; initData appends 25 entries with ids 1 to 25, once per onCreate.
     */
    public static ArrayList<APALangure> l_data = new ArrayList<>();
    /**
     * One-shot skip flag: if true, the next return to the front shows no launcher and resets the
     * flag to false, so the return after that shows it again.
     */
    public static Boolean skipNextSplash = false;

    @Override
    public void onCreate() {
        super.onCreate();
        AdIgnoreUtil.init(this);
        new HKTools(this);
        // Database setup runs before any later step here that might use it.
        LitePal.initialize(this);//数据库
        initData();
        GpTools.initLdata(this.getApplicationContext());
        CustomSharePerferences.init(this);
        // The lambda reads the flag on every call, not once, so a later agreement takes effect
        // without a restart; it is false until stored under USER_HAD_AGREE_PRO.
        PrivacyProxy.setUserLicenceProvider(() -> CustomSharePerferences.get(USER_HAD_AGREE_PRO, false));
    }

   @Override
    public boolean onFrontIgnore(Activity activity) {
        // True only for LauncherActivity, so the launcher itself is reported as a screen to
        // ignore.
        return (activity instanceof LauncherActivity);
    }

    @Override
    public void appBackgroundToFront(Activity activity) {
        // Nothing happens on return to the front while the ad switch is off, and skipNextSplash is
        // left unchanged.
        if (!DUOTSDK.adOn()) {
            return;
        }
        if (!skipNextSplash) {
            Intent intent = new Intent(activity, LauncherActivity.class);
            // The extra marks this launch as a return from the background, not a cold start.
            intent.putExtra("is_back_to_front", true);
            activity.startActivityForResult(intent, 10086);
        } else {
            // The flag is true in this branch, so negating it sets it back to false.
            skipNextSplash = !skipNextSplash;
        }
    }

    /**
     * 初始化语言数据
     */
    private void initData() {
        //1 zh	中文
        l_data.add(new APALangure(1, "zh", getResources().getDrawable(R.drawable.zh), "中文"));
        //2 en	英语
        l_data.add(new APALangure(2, "en", getResources().getDrawable(R.drawable.en), "英语"));
        //3 kor	韩语
        l_data.add(new APALangure(3, "kor", getResources().getDrawable(R.drawable.kor), "韩语"));
        //4 th	泰语
        l_data.add(new APALangure(4, "th", getResources().getDrawable(R.drawable.th), "泰语"));
        //5 pt	葡萄牙语
        l_data.add(new APALangure(5, "pt", getResources().getDrawable(R.drawable.pt), "葡萄牙语"));
        //6 el	希腊语
        l_data.add(new APALangure(6, "el", getResources().getDrawable(R.drawable.el), "希腊语"));
        //7 bul	保加利亚语
        l_data.add(new APALangure(7, "bul", getResources().getDrawable(R.drawable.bul), "保加利亚语"));
        //8 fin	芬兰语
        l_data.add(new APALangure(8, "fin", getResources().getDrawable(R.drawable.fin), "芬兰语"));
        //9 slo	斯洛文尼亚语
        l_data.add(new APALangure(9, "slo", getResources().getDrawable(R.drawable.slo), "斯洛文尼亚语"));
        //10 fra	法语
        l_data.add(new APALangure(10, "fra", getResources().getDrawable(R.drawable.fra), "法语"));
        //11 ara	阿拉伯语
        l_data.add(new APALangure(11, "ara", getResources().getDrawable(R.drawable.ara), "阿拉伯语"));
        //12 de	德语
        l_data.add(new APALangure(12, "de", getResources().getDrawable(R.drawable.de), "德语"));
        //13 nl	荷兰语
        l_data.add(new APALangure(13, "nl", getResources().getDrawable(R.drawable.nl), "荷兰语"));
        //14 est	爱沙尼亚语
        l_data.add(new APALangure(14, "est", getResources().getDrawable(R.drawable.est), "爱沙尼亚语"));
        //15 cs	捷克语
        l_data.add(new APALangure(15, "cs", getResources().getDrawable(R.drawable.cs), "捷克语"));
        //16 swe	瑞典语
        l_data.add(new APALangure(16, "swe", getResources().getDrawable(R.drawable.swe), "瑞典语"));
        //17 vie	越南语
        l_data.add(new APALangure(17, "vie", getResources().getDrawable(R.drawable.vie), "越南语"));
        //18 jp	日语
        l_data.add(new APALangure(18, "jp", getResources().getDrawable(R.drawable.jp), "日语"));
        //19 spa	西班牙语
        l_data.add(new APALangure(19, "spa", getResources().getDrawable(R.drawable.spa), "西班牙语"));
        //20 ru	俄语
        l_data.add(new APALangure(20, "ru", getResources().getDrawable(R.drawable.ru), "俄语"));
        //21 it	意大利
        l_data.add(new APALangure(21, "it", getResources().getDrawable(R.drawable.it), "意大利语"));
        //22 pl	波兰语
        l_data.add(new APALangure(22, "pl", getResources().getDrawable(R.drawable.pl), "波兰语"));
        //23 dan	丹麦语
        l_data.add(new APALangure(23, "dan", getResources().getDrawable(R.drawable.dan), "丹麦语"));
        //24 rom	罗马尼亚语
        l_data.add(new APALangure(24, "rom", getResources().getDrawable(R.drawable.rom), "罗马尼亚语"));
        //25 hu	匈牙利语
        l_data.add(new APALangure(25, "hu", getResources().getDrawable(R.drawable.hu), "匈牙利语"));
    }

    /**
     * Preference key for the user's agreement flag, read with a default of false.
     */
    public static final String USER_HAD_AGREE_PRO = "user_had_agree_pro";

    @Override
    public Object getSystemService(String name) {
        // Only Wi-Fi lookups are checked; every other service name goes straight to the
        // superclass.
        if (Context.WIFI_SERVICE.equalsIgnoreCase(name) && isInValidCaller(false)) {
            return null;
        }

        return super.getSystemService(name);
    }

    /**
     * Class names with the prefix seen so far; it is never cleared, so a class is allowed through
     * only once per process.
     */
    Set<String> canOnlyCallOnceCaller = new HashSet<>();

    /**
     * Synchronized because the set is a plain HashSet shared across callers. Example: class X
     * calls first, so X is added and false is returned; X calls again, so true is returned and
     * getSystemService gives null.
     */
    public synchronized boolean isInValidCaller(boolean printTrace) {
        StackTraceElement[] elements = new Throwable().getStackTrace();

        for (int i = 0; i < elements.length; i++) {
            StackTraceElement e = elements[i];
            String className = e.getClassName();

            if (className.startsWith("com.qq.e")) {
                // Two frames of the same class in one stack also count, so even a first call can
                // return true.
                if (canOnlyCallOnceCaller.contains(className)) {
                    return true;
                } else {
                    canOnlyCallOnceCaller.add(className);
                }
            }

            // Debug output lists each frame's index, class, method, file and line number.
            if (printTrace) {
                System.out.format(" ClassName:%d\t%s\n", i, e.getClassName());
                System.out.format("MethodName:%d\t%s\n", i, e.getMethodName());
                System.out.format("  FileName:%d\t%s\n", i, e.getFileName());
                System.out.format("LineNumber:%d\t%s\n\n", i, e.getLineNumber());
            }
        }
        return false;
    }
}
