/*
 * Drives SplashTipDialog and ExitAdDialog in a QuanpinActivity that is built once per test
 * instance. Listener callbacks are collected in calls, and each test checks the collected sequence
 * and that the dialog is no longer showing.
 */
package com.sdk.tool.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.tool.R;
import com.sollaro.fanyi.Activity.QuanpinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolDialogsTest {
    private final QuanpinActivity activity = Robolectric.buildActivity(QuanpinActivity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void splashTipReportsEachButton() {
        new SplashTipDialog(activity).setDialogBtnClickListener((view, index) -> calls.add(index)).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The order of these ids fixes the order of the index names expected in calls.
        int[] ids = {R.id.btn_fwtk, R.id.btn_ysxy, R.id.unAgreeBtn, R.id.agreeBtn};
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        assertEquals("[INDEX_FWTK, INDEX_YSXY, INDEX_UNAGREE, INDEX_AGREE]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogShowsAdAndExits() {
        // Overriding showAd keeps a real ad from loading and records only whether the given
        // container has the _native_express_ad_show id.
        ExitAdDialog dialog = new ExitAdDialog(activity) {
            @Override
            public void showAd(ViewGroup viewGroup, int width) {
                calls.add(viewGroup.getId() == R.id._native_express_ad_show);
            }
        }.setExitListener(() -> calls.add("exit"));
        dialog.show();
        // Runs tasks posted while the dialog was being shown, before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("翻译", ((TextView) dialog.findViewById(R.id.appName)).getText().toString());
        assertEquals("版本:1.0.0", ((TextView) dialog.findViewById(R.id.appVersionCode)).getText().toString());

        dialog.findViewById(R.id.sureBtn).performClick();
        // true comes from showAd during show, and "exit" from the sureBtn click.
        assertEquals("[true, exit]", calls.toString());
        assertFalse(dialog.isShowing());
    }
}
