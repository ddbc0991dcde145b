/*
 * Main screen of the translator. Two tabs swap a conversation fragment and a daily-sentence
 * fragment, a language list picks the other side's language, and overlays show recording and
 * loading. A spoken turn starts in showLyWrapper, which starts RecordManager and a 60 second stop
 * timer. RecordManager passes the wav file to recognizeAndTranslate, which chains speech
 * recognition, text translation and duihuaFragment.showRes. The photo path runs through a reward
 * video ad when ads are on, then SelPictureActivity and translate, then opens QuanpinActivity.
 * Speech output goes through a TextToSpeech whose done and error callbacks tell duihuaFragment
 * that speaking has finished.
 */
package com.sollaro.fanyi.Activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.fhx.lib_network.Listener.DisposeDataListener;
import com.fhx.lib_network.request.RequestParams;
import com.google.android.material.tabs.TabLayout;
import com.moudle.HKAppCompatActivity;
import com.sdk.tool.dialog.ExitAdDialog;
import com.sollaro.fanyi.ADLifeCycleEmptyImpl;
import com.sollaro.fanyi.Bean.APABaiduRes;
import com.sollaro.fanyi.Bean.APALangure;
import com.sollaro.fanyi.Fragment.DuihuaFragment;
import com.sollaro.fanyi.Fragment.EveryDayFragment;
import com.sollaro.fanyi.MyApp;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.Tools.GpTools;
import com.sollaro.fanyi.Tools.RequestCenter;
import com.zlw.main.recorderlib.RecordManager;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import es.dmoral.toasty.Toasty;

public class MainActivity extends HKAppCompatActivity {
    @BindView(R.id.bottom_tab) TabLayout bottom_tab;
    @BindView(R.id.bar_wrapper) LinearLayout bar_wrapper;
    @BindView(R.id.box) FrameLayout box;
    @BindView(R.id.lang_list) RecyclerView lang_list;
    @BindView(R.id.sel_l_box) ConstraintLayout sel_l_box;
    @BindView(R.id.ly_wrapper) LinearLayout ly_wrapper;
    @BindView(R.id.ly_wrapper2) LinearLayout ly_wrapper2;
    @BindView(R.id.ly_ani) ImageView ly_ani;
    @BindView(R.id.ly_ani2) ImageView ly_ani2;
    @BindView(R.id.load_wrapper) ConstraintLayout load_wrapper;
    @BindView(R.id.ani_wrapper) ImageView ani_wrapper;
    @BindView(R.id.ksp_wrapper) ConstraintLayout ksp_wrapper;

    //录音已由本页结束（超过最长时长），抬手时不再处理
    public boolean recordStopped = false;
    //对方（翻转方向）正在说话
    public boolean otherSideSpeaking = false;
    //当前在对话页
    public boolean isduihua = true;

    /**
     * Request code that links SelPictureActivity's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_PZ = 108;
    //短语音识别最长60秒
    private static final long MAX_RECORD_MS = 60 * 1000;

    private DuihuaFragment duihuaFragment;
    private EveryDayFragment everyDayFragment;
    private TextToSpeech tts;
    //语音识别的token
    private String speechToken;
    /**
     * Bound to the main looper, so stopRecord can change views; the same handler also cancels it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs when a recording reaches MAX_RECORD_MS. It marks the recording as ended by this page,
     * hides both overlays, enables both talk buttons again and stops RecordManager, so the next
     * finger-up is ignored.
     */
    private final Runnable stopRecord = new Runnable() {
        @Override
        public void run() {
            recordStopped = true;
            hideLyWrapper();
            //与抬手时一样恢复两方的按钮
            otherSideSpeaking = false;
            findViewById(R.id.ht1).setEnabled(true);
            findViewById(R.id.ht2).setEnabled(true);
            RecordManager.getInstance().stop();
        }
    };

    @Override
    public void init() {
        setDeacultBar(R.color.white, true, bar_wrapper);
        duihuaFragment = DuihuaFragment.newInstance();
        everyDayFragment = EveryDayFragment.newInstance();
        // Both fragments are added once into the same box and then toggled with show and hide, so
        // each keeps its state across tab changes.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.box, duihuaFragment)
                .add(R.id.box, everyDayFragment)
                .hide(everyDayFragment)
                .commit();
        bottom_tab.addTab(bottom_tab.newTab().setText("对话"));
        bottom_tab.addTab(bottom_tab.newTab().setText("每日一句"));
        bottom_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the conversation tab and any other position is the daily-sentence
                // tab, matching the order in which the tabs are added.
                Fragment show = tab.getPosition() == 0 ? duihuaFragment : everyDayFragment;
                Fragment hide = tab.getPosition() == 0 ? everyDayFragment : duihuaFragment;
                getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        lang_list.setLayoutManager(new LinearLayoutManager(this));
        lang_list.setAdapter(new LangAdapter());

        // Every finished recording goes to recognizeAndTranslate until onDestroy clears the
        // listener.
        RecordManager.getInstance().init(getApplication(), false);
        RecordManager.getInstance().setRecordResultListener(this::recognizeAndTranslate);
        // The init status is ignored; speakSome instead treats a speak call that returns ERROR as
        // finished.
        tts = new TextToSpeech(this, status -> {
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Done and error both call onSpeakDone, so the read-aloud button comes back either
                // way.
                duihuaFragment.onSpeakDone();
            }

            @Override
            public void onError(String utteranceId) {
                duihuaFragment.onSpeakDone();
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.clean_box1, R.id.clean_box2, R.id.clean_box3, R.id.close_ksp, R.id.ksp_btn})
    public void clickAction(View view) {
        // clean_box1 shows the language list, clean_box2 shows the photo-translation prompt and
        // clean_box3 opens the permission list; close_ksp hides the prompt and ksp_btn starts the
        // photo flow.
        switch (view.getId()) {
            case R.id.clean_box1:
                sel_l_box.setVisibility(View.VISIBLE);
                break;
            case R.id.clean_box2:
                ksp_wrapper.setVisibility(View.VISIBLE);
                break;
            case R.id.clean_box3:
                startActivity(new Intent(this, PerListActivity.class));
                break;
            case R.id.close_ksp:
                ksp_wrapper.setVisibility(View.GONE);
                break;
            case R.id.ksp_btn:
                playVideoForPz();
                break;
            default:
                break;
        }
    }

    /**
     * 看完激励视频后进入拍照翻译，广告关闭或加载失败时直接进入
     */
    private void playVideoForPz() {
        // With ads turned off, the photo flow opens at once.
        if (!DUOTSDK.adOn()) {
            openSelPicture();
            return;
        }
        // A load or show failure also opens the picker, so a missing ad never blocks the feature;
        // after a shown ad only onReward opens it, and a skip opens nothing.
        DUOTSDK.createRewardVideoAdLoader().setADLifeCycle(new ADLifeCycleEmptyImpl() {
            @Override
            public void onLoadFailed(String errCode, String errMessage) {
                openSelPicture();
            }

            @Override
            public void onShowFailed(String errCode, String errMessage) {
                openSelPicture();
            }
        }).loadAndShowRewardVideoAd(this, getString(R.string.ad_id_reward_video), new ExParams(), new DUOTSDK.RewardVideoAdCallback() {
            @Override
            public void onADShow() {
            }

            @Override
            public void onReward() {
                openSelPicture();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onVideoComplete() {
            }
        });
    }

    private void openSelPicture() {
        // The prompt is hidden before leaving, so it is already closed when the user comes back.
        ksp_wrapper.setVisibility(View.GONE);
        startActivityForResult(new Intent(this, SelPictureActivity.class), REQUEST_CODE_PZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is translated; a cancel does nothing.
        if (requestCode == REQUEST_CODE_PZ && resultCode == RESULT_OK && data != null) {
            showLoad();
            // The source language is detected ("auto") and the target is the language picked in
            // the list.
            translate(data.getStringExtra("result"), "auto", GpTools.l_sel.getCode(), new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    hideLoad();
                    APABaiduRes res = (APABaiduRes) responseObj;
                    // An error reply carries no result items, so it goes to the failure path with
                    // its error code instead of reading element 0.
                    if (res.getTrans_result().length == 0) {
                        onFailure(res.getError_code());
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, QuanpinActivity.class);
                    // Only the first result item is shown.
                    intent.putExtra("word", res.getTrans_result()[0].getDst());
                    startActivity(intent);
                }

                @Override
                public void onFailure(Object reasonObj) {
                    hideLoad();
                    Toasty.error(MainActivity.this, "翻译失败，请重试", Toast.LENGTH_SHORT, true).show();
                }
            });
        }
    }

    /**
     * 显示录音界面并开始录音，对方说话时显示翻转的界面
     */
    public void showLyWrapper() {
        // Cleared for each new recording, so a cutoff from the previous recording does not make
        // this one's finger-up be ignored.
        recordStopped = false;
        (otherSideSpeaking ? ly_wrapper2 : ly_wrapper).setVisibility(View.VISIBLE);
        // When the other side speaks, the flipped overlay and its animation are used.
        ImageView ani = otherSideSpeaking ? ly_ani2 : ly_ani;
        ani.setImageResource(R.drawable.load);
        ((AnimationDrawable) ani.getDrawable()).start();
        RecordManager.getInstance().start();
        // Schedules the 60 second cutoff; hideLyWrapper cancels it when the recording ends sooner.
        handler.postDelayed(stopRecord, MAX_RECORD_MS);
    }

    public void hideLyWrapper() {
        // Cancelling first means a recording that has already ended cannot be stopped again by an
        // old timer.
        handler.removeCallbacks(stopRecord);
        ly_wrapper.setVisibility(View.GONE);
        ly_wrapper2.setVisibility(View.GONE);
    }

    private void showLoad() {
        // R.drawable.load must be an animation drawable for the cast on the next line to succeed.
        ani_wrapper.setImageResource(R.drawable.load);
        ((AnimationDrawable) ani_wrapper.getDrawable()).start();
        load_wrapper.setVisibility(View.VISIBLE);
    }

    private void hideLoad() {
        load_wrapper.setVisibility(View.GONE);
    }

    /**
     * 录音完成：识别说话方的语言，再翻译成另一方的语言
     */
    private void recognizeAndTranslate(File wav) {
        showLoad();
        // The speaking side is read once, so the direction stays fixed while the requests run; for
        // example, source_l_z true with French chosen gives from "zh" and to "fra".
        final boolean zh = duihuaFragment.source_l_z;
        final String from = zh ? "zh" : GpTools.l_sel.getCode();
        final String to = zh ? GpTools.l_sel.getCode() : "zh";
        // Shared ending for both steps: success shows the translation, and any failure shows an
        // empty APABaiduRes, so the fragment always gets a result.
        final DisposeDataListener showRes = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoad();
                duihuaFragment.showRes((APABaiduRes) responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                hideLoad();
                duihuaFragment.showRes(new APABaiduRes());
            }
        };
        // Recognition uses the source language, and the recognised text is then translated with
        // the same from and to.
        recognize(wav, from, new DisposeDataListener() {
            @Override
            public void onSuccess(Object text) {
                translate(text.toString(), from, to, showRes);
            }

            @Override
            public void onFailure(Object reasonObj) {
                showRes.onFailure(reasonObj);
            }
        });
    }

    /**
     * 百度短语音识别：先取token（有效期30天，取一次），再上传16k单声道wav
     */
    private void recognize(final File wav, final String lang, final DisposeDataListener listener) {
        // The token is fetched once per MainActivity instance and reused for every later
        // recording.
        if (speechToken != null) {
            postSpeech(wav, lang, listener);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "client_credentials");
        map.put("client_id", getString(R.string.speech_api_key));
        map.put("client_secret", getString(R.string.speech_secret_key));
        // The token is stored before the upload, so later recordings skip this request; a reply
        // without access_token goes to listener.onFailure.
        RequestCenter.getRequest(getString(R.string.speech_token_url), new RequestParams(map), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    speechToken = new JSONObject(responseObj.toString()).getString("access_token");
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                postSpeech(wav, lang, listener);
            }

            @Override
            public void onFailure(Object reasonObj) {
                listener.onFailure(reasonObj);
            }
        }, null);
    }

    private void postSpeech(File wav, String lang, final DisposeDataListener listener) {
        try {
            // The whole file is read into memory and sent as Base64 in the JSON body, and len
            // carries the raw byte count, for example len 32000 for a 32000-byte file.
            byte[] speech = Files.readAllBytes(wav.toPath());
            JSONObject body = new JSONObject();
            body.put("format", "wav");
            body.put("rate", 16000);
            body.put("channel", 1);
            body.put("cuid", getPackageName());
            body.put("token", speechToken);
            // Chinese uses one dev_pid and every other language uses the other; lang is the from
            // value chosen in recognizeAndTranslate.
            body.put("dev_pid", "zh".equals(lang) ? 1537 : 1737);
            body.put("speech", Base64.encodeToString(speech, Base64.NO_WRAP));
            body.put("len", speech.length);
            RequestCenter.postRequest(getString(R.string.speech_url), body.toString(), new DisposeDataListener() {
                @Override
                public void onSuccess(Object res) {
                    try {
                        // Only the first entry of the result array is passed on; a missing or
                        // empty array throws and is reported as a failure.
                        listener.onSuccess(new JSONObject(res.toString()).getJSONArray("result").getString(0));
                    } catch (Exception e) {
                        listener.onFailure(e);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    listener.onFailure(reasonObj);
                }
            }, null);
        } catch (Exception e) {
            // Errors while reading the file or building the JSON also end in listener.onFailure,
            // so the caller still gets an outcome.
            listener.onFailure(e);
        }
    }

    /**
     * 百度通用翻译，sign = MD5(appid+q+salt+密钥)
     */
    private void translate(String q, String from, String to, DisposeDataListener listener) {
        String appid = getString(R.string.translate_app_id);
        // The current time in milliseconds is the salt, so each request gets a new sign.
        String salt = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("q", q);
        map.put("from", from);
        map.put("to", to);
        map.put("appid", appid);
        map.put("salt", salt);
        try {
            // The sign is the MD5 of appid, text, salt and key joined in that order and encoded as
            // UTF-8.
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appid + q + salt + getString(R.string.translate_key)).getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x pads the hex to 32 digits, so a digest
            // that starts with zero bytes keeps its full length.
            map.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }
        // The reply is parsed into APABaiduRes and passed to listener as is.
        RequestCenter.getRequest(getString(R.string.translate_url), new RequestParams(map), listener, APABaiduRes.class);
    }

    /**
     * 中文一方的文字用中文朗读，对方的文字用所选语言朗读，读完后恢复朗读按钮
     */
    public void speakSome(String s) {
        // Text equal to what zh_txt shows is read in Chinese; any other text uses the chosen
        // language, mapped through toLocale.
        Locale locale = s.equals(((TextView) findViewById(R.id.zh_txt)).getText().toString()) ? Locale.CHINESE : toLocale(GpTools.l_sel.getCode());
        tts.setLanguage(locale);
        // QUEUE_FLUSH drops whatever is still being spoken, and the utterance id is what lets the
        // progress listener fire. On ERROR no progress callback follows, so the fragment is told
        // directly.
        if (tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, "duihua") == TextToSpeech.ERROR) {
            duihuaFragment.onSpeakDone();
        }
    }

    //翻译接口的语言代码与ISO语言代码不同的部分
    private static Locale toLocale(String code) {
        // Pairs of a translation code followed by its ISO code, read two at a time; for example
        // "jp" becomes Locale("ja").
        String[] diff = {"kor", "ko", "bul", "bg", "fin", "fi", "slo", "sl", "fra", "fr", "ara", "ar", "est", "et",
                "swe", "sv", "vie", "vi", "jp", "ja", "spa", "es", "dan", "da", "rom", "ro"};
        for (int i = 0; i < diff.length; i += 2) {
            if (diff[i].equals(code)) {
                return new Locale(diff[i + 1]);
            }
        }
        // Codes that are not in the table, such as "en", are used as ISO codes unchanged.
        return new Locale(code);
    }

    @Override
    public void onBackPressed() {
        // Back shows an exit dialog whose view group is filled with a native ad at the given
        // width; only the dialog's exit action finishes the activity.
        new ExitAdDialog(this) {
            @Override
            public void showAd(ViewGroup viewGroup, int width) {
                DUOTSDK.createNativeExpressAdLoader().loadAndShowNativeExpressAd(MainActivity.this,
                        getString(R.string.ad_id_native_express), viewGroup, new ExParams().setExpressViewAcceptedPxWidth(width));
            }
        }.setExitListener(this::finish).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending cutoff, so stopRecord cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(stopRecord);
        //录音中关闭页面：结束录音，结果不再交给本页
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().stop();
        // Releases the speech engine, which is created once in init.
        tts.shutdown();
    }

    /**
     * 语言列表：选择对方的语言
     */
    class LangAdapter extends RecyclerView.Adapter<LangAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lang, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Rows come from MyApp.l_data; a tap saves that language through GpTools.saveLdata and
            // closes the list.
            APALangure l = MyApp.l_data.get(position);
            holder.flag.setImageDrawable(l.getFlag());
            holder.name.setText(l.getName());
            holder.itemView.setOnClickListener(v -> {
                GpTools.saveLdata(MainActivity.this, l);
                sel_l_box.setVisibility(View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            return MyApp.l_data.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView flag;
            TextView name;

            Holder(View itemView) {
                super(itemView);
                flag = itemView.findViewById(R.id.l_flag);
                name = itemView.findViewById(R.id.l_name);
            }
        }
    }
}
