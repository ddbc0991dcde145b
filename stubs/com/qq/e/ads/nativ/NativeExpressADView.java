// Stand-in for the GDT (Tencent YLH) ad SDK: a loaded feed ad, itself a blank view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data = new AdData();

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        this.listener = listener;
    }

    /** onRenderSuccess, then onADExposure. */
    public void render() {
        // Never fails here, and exposure follows at once; the SDK may call onRenderFail and
        // exposes when shown.
        GDTAdSdk.post(() -> listener.onRenderSuccess(this), () -> listener.onADExposure(this));
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void preloadVideo() {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
