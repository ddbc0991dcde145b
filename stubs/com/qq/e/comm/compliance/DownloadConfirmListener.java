// Stand-in for the GDT (Tencent YLH) ad SDK: asks the app before an app download (never called: the stand-in downloads nothing).
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
