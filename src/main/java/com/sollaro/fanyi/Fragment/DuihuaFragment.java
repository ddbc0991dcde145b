/*
 * Drives a two-sided voice conversation screen. Long-pressing ht1 or ht2 starts recording for one
 * side and disables the other button, and releasing stops the recording and re-enables both. The
 * translated result comes back through showRes, which uses source_l_z to decide which text view
 * gets the source text and which gets the translation. State is shared with MainActivity through
 * its recordStopped, otherSideSpeaking and isduihua fields. Playback disables both speak buttons
 * until onSpeakDone re-enables them.
 */
package com.sollaro.fanyi.Fragment;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.fanyi.Activity.MainActivity;
import com.sollaro.fanyi.Activity.PerListActivity;
import com.sollaro.fanyi.Bean.APABaiduRes;
import com.sollaro.fanyi.Bean.APABaiduResItem;
import com.sollaro.fanyi.CustomView.ReverseTextView;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.Tools.GpTools;
import com.sollaro.fanyi.dialog.PermissionDialog;
import com.moudle.HKFragmentBase;
import com.sdk.tool.permission.PermissionUtil;
import com.zlw.main.recorderlib.RecordManager;

public class DuihuaFragment extends HKFragmentBase {
    @BindView(R.id.ht1) ImageView ht1;
    @BindView(R.id.ht2) ImageView ht2;

    @BindView(R.id.en_txt) ReverseTextView en_txt;
    @BindView(R.id.zh_txt) TextView zh_txt;

    @BindView(R.id.speak_d) LinearLayout speak_d;
    @BindView(R.id.speak_c) LinearLayout speak_c;

    private static DuihuaFragment duihuaFragment;
    /**
     * Caches one instance in a static field. Later calls return the same object, so fields such as
     * source_l_z keep their values between uses.
     */
    public static DuihuaFragment newInstance(){
        if (duihuaFragment == null){
            duihuaFragment = new DuihuaFragment();
        }
        return  duihuaFragment;
    }

    @Override
    public int getLayoutID(){
        return R.layout.fargment_duihua;
    }

    MainActivity mainActivity;

    @Override
    public void initView() {
        mainActivity = ((MainActivity)getActivity());
        // Acts only on ACTION_UP. Returning false leaves the event unconsumed, so the view's own
        // long-press detection still runs.
        ht1.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Stops recording only while MainActivity reports it has not stopped, so a release
                // with no active recording does nothing.
                if (!mainActivity.recordStopped) {
                    mainActivity.hideLyWrapper();//隐藏录音界面
                    // Re-enables both buttons, undoing the disable set by either long-press.
                    ht2.setEnabled(true);
                    ht1.setEnabled(true);
                    RecordManager.getInstance().stop();
                }
            }
            return false;
        });
        //长按开始录音，需先申请录音权限
        ht1.setOnLongClickListener(view -> {
            // The one-element array holds RECORD_AUDIO and is passed as the permission list, with
            // the dialog supplying the tip shown to the user.
            String[] ss = new String[1];//动态PermissionDialog显示权限
            ss[0] = Manifest.permission.RECORD_AUDIO;
            PermissionUtil.requestPermission(getContext(), new PermissionUtil.ReqeustPermissionCallback() {
                @Override
                public void onGetSuccess() {
                    GpTools.getduih(getContext());
                    // Marks this side as the source, so showRes writes src into zh_txt and dst
                    // into en_txt.
                    source_l_z = true;
                    mainActivity.showLyWrapper();
                    ht2.setEnabled(false);
                }
                @Override
                public void onGetFailed() {
                    // When the permission is refused, opens PerListActivity instead of recording.
                    startActivity(new Intent(mainActivity,
                            PerListActivity.class));
                }
            },new PermissionDialog(getActivity()).setTipContent("录音是该功能必要权限，必要权限不会用于与该功能无关的内容。操作步骤:\n" +
                    "1、请点击“前往设置”\n" + "2、在“权限”中开启“录音”权限。"),ss);
            return false;
        });

        ht2.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (!mainActivity.recordStopped) {
                    mainActivity.hideLyWrapper();//隐藏录音界面
                    // Clears the flag that ht2's long-press set.
                    if (mainActivity.otherSideSpeaking){
                        mainActivity.otherSideSpeaking = false;
                    }
                    ht2.setEnabled(true);
                    ht1.setEnabled(true);
                    RecordManager.getInstance().stop();
                }
            }
            return false;
        });

        // Unlike ht1, this side starts without a permission request. It sets source_l_z false so
        // showRes swaps the two text views.
        ht2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                source_l_z = false;
                mainActivity.otherSideSpeaking = true;
                mainActivity.showLyWrapper();//出现录音显示界面
                ht1.setEnabled(false);//防止出现两方同时长按
                return false;
            }
        });
    }

    /**
     * Both speak buttons route here, and each reads its own text view. Empty text is skipped, so
     * nothing is spoken and the buttons stay enabled.
     */
    @OnClick(value = {R.id.speak_d,R.id.speak_c})
    public void clickAction(View view){
        switch (view.getId()){
            case R.id.speak_d:
                String s = zh_txt.getText().toString();
                if (!s.equals("")){
                    spaekMain(s);
                }
                break;
            case R.id.speak_c:
                String s1 = en_txt.getText().toString();
                if (!s1.equals("")){
                    spaekMain(s1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons stay disabled until onSpeakDone, so no second playback can be started from here
     * meanwhile.
     */
    public void spaekMain(String s){
        speak_c.setEnabled(false);
        speak_d.setEnabled(false);
        mainActivity.speakSome(s);
    }

    /**
     * Wraps the re-enable in runOnUiThread so this method can be called from any thread.
     */
    public void onSpeakDone(){
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speak_c.setEnabled(true);
                speak_d.setEnabled(true);
            }
        });
    }


    public Boolean source_l_z = true;
    /**
     * Uses only the first result item. Example: with source_l_z false and an item of src "A" and
     * dst "B", en_txt shows "A" and zh_txt shows "B". An empty array puts a failure message in
     * both views.
     */
    public void showRes(APABaiduRes res){
        APABaiduResItem[] t = res.getTrans_result();
        if (t.length > 0){
            APABaiduResItem t0 = t[0];
            if (source_l_z){
                zh_txt.setText(t0.getSrc());
                en_txt.setText(t0.getDst());
            }else {
                en_txt.setText(t0.getSrc());
                zh_txt.setText(t0.getDst());
            }
        }else {
            zh_txt.setText("翻译失败，请重试");
            en_txt.setText("Translation failed, please try again");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears isduihua. Showing again blanks both text views so an old result does not
        // remain, then sets isduihua.
        if (hidden){
            mainActivity.isduihua = false;
        }else {
            zh_txt.setText("");
            en_txt.setText("");
            mainActivity.isduihua = true;
        }
    }

}
