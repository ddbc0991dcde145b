/*
 * Checks two small screens that are built directly with Robolectric instead of through
 * AppTestBase: PerListActivity's permission list and QuanpinActivity's big-text view. The
 * permission test grants the camera, denies the microphone and lays out the list by hand so that
 * its rows exist, then reads the label and state texts by row index. It expects one row for each
 * entry of LauncherActivity.permissions.
 */
package com.sollaro.fanyi.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollaro.fanyi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the manifest's application class, so MyApp does not start up for
 * these screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerListActivityTest {

    /**
     * getChildAt returns null for rows that have not been laid out, so the list must be measured
     * and laid out before this is called.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachPermissionWithItsState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PerListActivity activity = Robolectric.buildActivity(PerListActivity.class).setup().get();
        // Idling lets the list's posted updates run before the layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.p_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        assertEquals(LauncherActivity.permissions.length, list.getChildCount());
        assertEquals("麦克风权限", text(list, 2, R.id.s1_txt));
        assertEquals("获取读音需要麦克风权限", text(list, 2, R.id.s2_txt));
        // Row 2 must show the denied state and row 4 the granted one, matching the RECORD_AUDIO
        // and CAMERA settings above.
        assertEquals("未开启", text(list, 2, R.id.state_txt));
        assertEquals("拍照权限", text(list, 4, R.id.s1_txt));
        assertEquals("已开启", text(list, 4, R.id.state_txt));

        activity.findViewById(R.id.goback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quanpinShowsTheWord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuanpinActivity.class).putExtra("word", "你好 hello");
        QuanpinActivity activity = Robolectric.buildActivity(QuanpinActivity.class, intent).setup().get();
        // The word extra must appear in big_txt unchanged, including the space and mixed scripts.
        assertEquals("你好 hello", ((TextView) activity.findViewById(R.id.big_txt)).getText().toString());
    }
}
