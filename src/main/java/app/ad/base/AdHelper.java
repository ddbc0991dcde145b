/*
 * Holds the context of one ad request, which is the host activity, position id, extra parameters
 * and two listeners, in public fields that any caller may read or reassign.
 */
package app.ad.base;

import android.app.Activity;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;

/**
 * 描述: 广告请求实现基类
 */
public class AdHelper {

    public Activity activity;
    public String adPositionId;
    public ExParams extParams;
    public BaseSdkProvider.ProviderCallback callback;//广告监听
    public DUOTSDK.ADLifeCycle lifeCycle;//广告生命周期回调


    /**
     * 广告加载工具类基类
     */
    public AdHelper(Activity activity, String positionId, ExParams exParams, BaseSdkProvider.ProviderCallback callback, DUOTSDK.ADLifeCycle lifeCycle) {
        // Arguments are stored as given without null checks, so a null callback or lifeCycle
        // reaches whoever reads them.
        this.activity = activity;
        this.adPositionId = positionId;
        this.extParams = exParams;
        this.callback = callback;
        this.lifeCycle = lifeCycle;
    }
}
