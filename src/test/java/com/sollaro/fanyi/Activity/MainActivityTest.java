/*
 * Drives the main screen, reached through AppTestBase.openMain, and checks its two tabs, the
 * language picker, the two-sided voice dialogue, text-to-speech playback, the daily-sentence page
 * and the exit dialog. The tests read fragments through the static newInstance accessors, which
 * AppTestBase clears before each test, and expect them to return the fragments the activity
 * already attached. Network answers come from StandInServer: a test sets speechPhrase to choose
 * what recognition returns, or adds a host to unavailable to make that service fail. Background
 * results are awaited with waitFor, which turns the main looper until the condition holds or fails
 * the assertion.
 */
package com.sollaro.fanyi.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sdk.tool.CustomSharePerferences;
import com.sollaro.fanyi.AppTestBase;
import com.sollaro.fanyi.MyApp;
import com.sollaro.fanyi.Fragment.DuihuaFragment;
import com.sollaro.fanyi.Fragment.EveryDayFragment;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.Tools.GpTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import standin.StandInServer;

public class MainActivityTest extends AppTestBase {

    /**
     * Finds the view with the given id under root and returns its text; it throws
     * ClassCastException if that view is not a TextView and NullPointerException if no view has
     * the id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchTheFragments() {
        MainActivity main = openMain();
        // These are fetched after openMain, so they must be the attached instances; a fragment
        // that was never added would be neither visible nor hidden, and both checks would fail.
        Fragment duihua = DuihuaFragment.newInstance();
        Fragment everyDay = EveryDayFragment.newInstance();
        assertTrue(duihua.isVisible());
        assertTrue(everyDay.isHidden());
        main.bottom_tab.getTabAt(1).select();
        // Idling the main looper lets work posted by the tab change run before visibility is
        // checked.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(duihua.isHidden());
        assertTrue(everyDay.isVisible());
        // isduihua follows the selected tab: false on tab 1, true again after going back to tab 0.
        assertFalse(main.isduihua);
        main.bottom_tab.getTabAt(0).select();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isduihua);
    }

    @Test
    public void chosenLanguageIsKeptAcrossRestart() {
        MainActivity main = openMain();
        // Tapping the first language box opens the picker panel sel_l_box.
        click(main.findViewById(R.id.clean_box1));
        assertEquals(View.VISIBLE, main.sel_l_box.getVisibility());
        // The list is measured and laid out by hand up to a height of 2000 pixels so that it binds
        // enough rows for getChildAt(17) to return a view.
        main.lang_list.measure(0, 0);
        main.lang_list.layout(0, 0, 480, 2000);
        View jp = main.lang_list.getChildAt(17);
        assertEquals("日语", text(jp, R.id.l_name));
        // Choosing a row must close the panel as well as store the choice.
        jp.performClick();
        assertEquals(View.GONE, main.sel_l_box.getVisibility());

        // Clearing GpTools.l_sel and running initLdata again acts as a restart: the code "jp" must
        // be restored from what the tap saved, not taken from memory.
        GpTools.l_sel = null;
        GpTools.initLdata(app);
        assertEquals("jp", GpTools.l_sel.getCode());
    }

    /** 长按说话：录音线程录下一段后抬手 */
    private void speak(View button, String phrase) throws InterruptedException {
        // Sets the phrase that StandInServer reports as recognised, then holds the button for half
        // a second so that audio is recorded before ACTION_UP ends the recording.
        StandInServer.speechPhrase = phrase;
        button.performLongClick();
        Thread.sleep(500);
        // The arguments are downTime 0, eventTime 0, action ACTION_UP, x 0, y 0 and metaState 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void dialogueTurnsFromEachSide() throws Exception {
        // Recording needs RECORD_AUDIO, so the permission is granted before the screen opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = openMain();
        View page = DuihuaFragment.newInstance().getView();
        // zh_txt holds the Chinese side and en_txt the other language; each turn writes its
        // results into these two views.
        TextView zh = page.findViewById(R.id.zh_txt);
        TextView other = page.findViewById(R.id.en_txt);

        // 麦克风只给出静音：语音服务答 3301，显示失败
        speak(page.findViewById(R.id.ht1), "你好");
        waitFor(() -> zh.getText().toString().equals("翻译失败，请重试"));

        // From here the recorder fills every requested byte with 7 and reports the full size as
        // read, so recordings are no longer silent.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        // A long press on ht1 must show the ly_wrapper overlay; speechPhrase is set after the
        // press but before the release.
        page.findViewById(R.id.ht1).performLongClick();
        assertEquals(View.VISIBLE, main.ly_wrapper.getVisibility());
        StandInServer.speechPhrase = "你好";
        Thread.sleep(500);
        page.findViewById(R.id.ht1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, main.ly_wrapper.getVisibility());
        // The translation has the form "[en] " followed by the source text, so a Chinese utterance
        // appears unchanged in zh_txt and tagged in en_txt.
        waitFor(() -> other.getText().toString().equals("[en] 你好"));
        assertEquals("你好", zh.getText().toString());
        assertEquals("[en] 你好", other.getText().toString());

        // The other side's button shows ly_wrapper2 and sets otherSideSpeaking while it records;
        // otherSideSpeaking must be false again once the result arrives.
        page.findViewById(R.id.ht2).performLongClick();
        assertEquals(View.VISIBLE, main.ly_wrapper2.getVisibility());
        assertTrue(main.otherSideSpeaking);
        // On this side the roles swap: the recognised English goes to en_txt and its "[zh] "
        // translation goes to zh_txt.
        speak(page.findViewById(R.id.ht2), "hello");
        waitFor(() -> other.getText().toString().equals("hello"));
        assertEquals("[zh] hello", zh.getText().toString());
        assertFalse(main.otherSideSpeaking);

        // 翻译服务不可用
        StandInServer.unavailable.add("api.fanyi.baidu.com");
        // With the translation host unavailable, the Chinese box must show the failure text and
        // load_wrapper must be hidden again.
        speak(page.findViewById(R.id.ht1), "再见");
        waitFor(() -> zh.getText().toString().equals("翻译失败，请重试"));
        assertEquals(View.GONE, main.load_wrapper.getVisibility());
    }

    @Test
    public void recordingEndedAtTheLimitFreesBothSides() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = openMain();
        View page = DuihuaFragment.newInstance().getView();
        // While the other side records, ht1 is disabled so both sides cannot record at once.
        page.findViewById(R.id.ht2).performLongClick();
        assertFalse(page.findViewById(R.id.ht1).isEnabled());
        // Moving the looper clock 60 seconds ahead with no release reaches the recording limit;
        // the overlay must close, both buttons must be enabled again and otherSideSpeaking must be
        // cleared, as after a normal release.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, main.ly_wrapper2.getVisibility());
        assertTrue(page.findViewById(R.id.ht1).isEnabled() && page.findViewById(R.id.ht2).isEnabled());
        assertFalse(main.otherSideSpeaking);
    }

    @Test
    public void speakUsesEachSidesVoiceAndReenablesTheButtons() {
        MainActivity main = openMain();
        View page = DuihuaFragment.newInstance().getView();
        // Selects the entry in MyApp.l_data whose code is "jp"; get() throws if no such entry
        // exists.
        GpTools.l_sel = MyApp.l_data.stream().filter(l -> "jp".equals(l.getCode())).findFirst().get();
        ((TextView) page.findViewById(R.id.zh_txt)).setText("你好");
        ((TextView) page.findViewById(R.id.en_txt)).setText("駅はどこですか");
        View speak = page.findViewById(R.id.speak_d);
        // Playback disables the button at once; ShadowTextToSpeech records the last text and
        // language, so each side's voice can be checked.
        speak.performClick();
        assertFalse(speak.isEnabled());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("你好", tts.getLastSpokenText());
        assertEquals(Locale.CHINESE, tts.getCurrentLanguage());
        // speak_d becoming enabled again marks the end of playback, and speak_c must be enabled
        // again by then as well.
        waitFor(speak::isEnabled);
        assertTrue(page.findViewById(R.id.speak_c).isEnabled());

        page.findViewById(R.id.speak_c).performClick();
        assertEquals("駅はどこですか", tts.getLastSpokenText());
        // The other side's voice follows GpTools.l_sel: the code "jp" must reach the engine as the
        // Java language "ja".
        assertEquals("ja", tts.getCurrentLanguage().getLanguage());
    }

    @Test
    public void dailySentenceFillsTheScreen() {
        MainActivity main = openMain();
        main.bottom_tab.getTabAt(1).select();
        View page = EveryDayFragment.newInstance().getView();
        // xq_txt and time_txt are filled at once from GpTools.getXq and getToday, while e_txt,
        // z_txt and the e_img picture come from the network, so the test waits for them.
        assertEquals(GpTools.getXq(), text(page, R.id.xq_txt));
        assertEquals(GpTools.getToday(), text(page, R.id.time_txt));
        waitFor(() -> text(page, R.id.e_txt).length() > 0 && text(page, R.id.z_txt).length() > 0);
        ImageView picture = page.findViewById(R.id.e_img);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void dailySentenceFailureLeavesTheScreen() {
        // The sentence host is made unavailable before the screen opens, so the first request
        // already fails.
        StandInServer.unavailable.add("sentence.iciba.com");
        MainActivity main = openMain();
        View page = EveryDayFragment.newInstance().getView();
        // There is no condition to wait for, so the looper runs 20 times with 50 ms of real time
        // in between (about one second) to let the failed request come back; e_txt must then still
        // be empty and time_txt unchanged.
        for (int i = 0; i < 20; i++) {
            shadowOf(main.getMainLooper()).idle();
            android.os.SystemClock.sleep(50);
        }
        assertEquals("", text(page, R.id.e_txt));
        assertEquals(GpTools.getToday(), text(page, R.id.time_txt));
    }

    @Test
    public void dailySentenceArrivingAfterTheScreenClosedIsDropped() {
        // This is the same start as openMain, but the main activity is built here so that its
        // whole lifecycle can be driven.
        CustomSharePerferences.put(MyApp.USER_HAD_AGREE_PRO, true);
        shadowOf(app).grantPermissions(LauncherActivity.permissions);
        Intent intent = next(launch(new Intent()));
        // 服务在页面关闭后才回答
        synchronized (StandInServer.unavailable) {
            // The whole lifecycle, from create to destroy, runs inside a block synchronized on
            // StandInServer.unavailable, so any thread that locks that set waits until the
            // activity is gone.
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
        }
        // The looper then runs for about one second so the late answer is delivered; the test
        // passes as long as nothing throws.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.os.SystemClock.sleep(50);
        }
    }

    @Test
    public void backShowsTheExitDialogWithAnAd() {
        MainActivity main = openMain();
        // Back does not finish the activity directly; it must show an exit dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup ad = dialog.findViewById(R.id._native_express_ad_show);
        // The ad loads asynchronously into the _native_express_ad_show container, so the test
        // waits until that container has a child.
        waitFor(() -> ad.getChildCount() > 0);
        // Confirming with sureBtn is what finishes the activity.
        click(dialog.findViewById(R.id.sureBtn));
        assertTrue(main.isFinishing());
    }
}
