/*
 * Builds a download-confirm listener that shows a dialog without a cancel-by-back option; the
 * user's choice goes first to the callback the ad library passes in, then to the caller's own
 * callback.
 */
package app.ad.base.util.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 下载确认：开始下载前弹窗询问用户
 */
public class DownloadConfirmHelper {

    /**
     * The listener ignores type and apkInfoUrl, and each dialog it opens answers both callbacks
     * exactly once, according to the button tapped.
     */
    public static DownloadConfirmListener create(final DownloadConfirmCallBack callBack) {
        return new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl, final DownloadConfirmCallBack confirmCallBack) {
                // The dialog is not cancelable, so back presses and outside taps can't dismiss it
                // without one of the callbacks running.
                new AlertDialog.Builder(activity)
                        .setTitle("下载提示")
                        .setMessage("确定下载该应用吗？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The library's callback is answered before the caller's callback.
                                confirmCallBack.onConfirm();
                                callBack.onConfirm();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmCallBack.onCancel();
                                callBack.onCancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        };
    }
}
