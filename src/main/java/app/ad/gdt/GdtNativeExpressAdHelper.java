/*
 * Loads one native express ad view, places it in a container supplied through the provider
 * callback, and forwards render, click and close events. The constructor builds the SDK loader
 * using the width from exParams. loadAd applies video options read from the activity's intent and
 * requests one ad. onADLoaded asks the callback for a container. showExpressAd then swaps out any
 * previous view, installs download-confirmation handling, and either renders at once or, for video
 * ads when videoReady is set, leaves adding and rendering to onVideoCached.
 */
package app.ad.gdt;

import app.ad.base.AdHelper;
import app.ad.base.BaseSdkProvider;
import app.ad.base.ViewReadyCallback;
import app.ad.base.util.download.DownloadConfirmHelper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.evsarel.sdk.duotsdk.ExParams;
import com.google.gson.Gson;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtNativeExpressAdHelper extends AdHelper implements NativeExpressAD.NativeExpressADListener {

    public static final String logTag = GdtNativeExpressAdHelper.class.getName();
    public NativeExpressAD nativeExpressAD;
    public ViewGroup adContainer;
    /**
     * When true, video ads are preloaded and only added and rendered once their video is cached.
     * showExpressAd clears it for non-video ads.
     */
    public boolean videoReady;

    /**
     * The view currently shown; it is destroyed before a newly loaded view replaces it.
     */
    public NativeExpressADView expressView;

    /**
     * Read in showExpressAd. It chooses between the confirming listener, which reports to
     * lifeCycle.startDown, and one that confirms each download at once.
     */
    public boolean confirmDownload = true;

    /**
     * Logs video playback events for video-pattern views. Apart from logging, its only effect is
     * the deferred render in onVideoCached.
     */
    public NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoInit: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i(logTag, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoStart: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoPause: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoComplete: " + describeVideo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(logTag, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(logTag, "onVideoCached");
            // This is the deferred path from showExpressAd. With videoReady set, the view was
            // preloaded but not added, so it is placed into an emptied container and rendered
            // here. If videoReady is false or there is no view, nothing happens.
            if (videoReady) {
                if (expressView == null) {
                    return;
                }
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                adContainer.addView(expressView);
                expressView.render();
            }
        }
    };

    public GdtNativeExpressAdHelper(Activity activity, String posId, ExParams exParams,
                                    BaseSdkProvider.ProviderCallback callback,
                                    DUOTSDK.ADLifeCycle lifeCycle) {
        super(activity, posId, exParams, callback, lifeCycle);
        // exParams must be non-null here, since its width is read at once to size the ad.
        initAd(activity, posId, callback, exParams.viewDpWidth, lifeCycle);
    }

    public void initAd(Activity activity, String posId, BaseSdkProvider.ProviderCallback callback,
                       float viewDpWidth, DUOTSDK.ADLifeCycle lifeCycle) {
        // The dp width is truncated to int (e.g. 320.7 becomes 320), and height is left to the SDK
        // through AUTO_HEIGHT.
        nativeExpressAD = new NativeExpressAD(activity, new ADSize((int) viewDpWidth, ADSize.AUTO_HEIGHT),
                posId, this);
    }

    public void loadAd() {
        try {
            VideoOption videoOption = buildVideoOption(activity.getIntent());
            // A null option comes from a missing intent or the none_option extra, and leaves the
            // loader's video option unset.
            if (videoOption != null) {
                nativeExpressAD.setVideoOption(videoOption);
            }
            Map<String, String> map = new HashMap();
            map.put("custom_key", "native_express");
            LoadAdParams loadAdParams = new LoadAdParams();
            loadAdParams.setDevExtra(map);
            // Requests exactly one ad, tagged with custom_key = native_express in the dev extra.
            nativeExpressAD.loadAD(1, loadAdParams);
        } catch (NumberFormatException e) {
            Log.w(logTag, "ad size invalid.");
            callback.onLoadFailed(null, null, "请输入合法的宽高数值");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Map<String, String> map = new HashMap<>();
        map.put("posId", adPositionId);
        // Every no-ad event is forwarded as JSON holding the position id, plus the SDK error code
        // and message.
        callback.onLoadFailed(new Gson().toJson(map), "" + adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(logTag, "onADLoaded: " + list.size());
        // The loaded list waits in the closure until the callback supplies a container. That
        // container is stored for later use by onVideoCached and onADClosed.
        callback.onRenderRequested(new ViewReadyCallback() {
            @Override
            public void onRender(ViewGroup adContainer, Object ext) {
                GdtNativeExpressAdHelper.this.adContainer = adContainer;
                showExpressAd(list);
            }
        });
    }

    public final void showExpressAd(List<NativeExpressADView> list) {
        // The previous view is destroyed before it is replaced, and the container is made visible
        // and emptied so only the new ad appears.
        if (expressView != null) {
            expressView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Only the first view is used, matching the single-ad request in loadAd. The list must not
        // be empty, or get(0) throws IndexOutOfBoundsException.
        expressView = list.get(0);
        // 注册下载监听器
        expressView.setDownloadConfirmListener(confirmDownload ?
                DownloadConfirmHelper.create(new DownloadConfirmCallBack() {
                    @Override
                    public void onConfirm() {
                        lifeCycle.startDown();
                    }

                    @Override
                    public void onCancel() {

                    }
                }) : new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int type, String apkInfoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                downloadConfirmCallBack.onConfirm();
            }
        });
        Log.i(logTag, "onADLoaded, video info: " + describeAd(expressView)
                + ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
        // Example: a video ad with videoReady true is only preloaded here and is rendered later
        // from onVideoCached. A video ad with videoReady false, or any non-video ad, is added and
        // rendered immediately below.
        if (expressView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            expressView.setMediaListener(mediaListener);
            if (videoReady) {
                expressView.preloadVideo();
            }
        } else {
            videoReady = false;
        }
        if (!videoReady) {
            adContainer.addView(expressView);
            expressView.render();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        callback.onAdClicked();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // After the lifecycle is notified, the container is emptied and the closed view destroyed.
        lifeCycle.onAdClosed();
        adContainer.removeAllViews();
        nativeExpressADView.destroy();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // Render failure is reported with the literal string "null" as its code and a fixed
        // message.
        callback.onShowFailed("null", "渲染广告失败");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        callback.onShowSuccess();
    }

    public static VideoOption buildVideoOption(Intent intent) {
        // Options come from intent extras, with defaults network 1, mute true and
        // detail_page_muted false. A null intent or a true none_option yields null.
        if (intent == null) {
            return null;
        }
        VideoOption videoOption = null;
        if (!intent.getBooleanExtra("none_option", false)) {
            videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(intent.getIntExtra("network", 1))
                    .setAutoPlayMuted(intent.getBooleanExtra("mute", true))
                    .setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false))
                    .build();
        }
        return videoOption;
    }

    public final String describeAd(NativeExpressADView expressADView) {
        String str = null;
        // Returns null when the view has no bound data. Otherwise it returns title, description
        // and pattern type, plus video state for video ads. eCPM level, eCPM, duration and the mp
        // extra go only to the debug log.
        AdData boundData=expressADView.getBoundData();
        if (boundData != null) {
            StringBuilder sb = new StringBuilder();
            str = "title:";
            sb.append(str);
            sb.append(boundData.getTitle());
            sb.append(",");
            sb.append("desc:");
            sb.append(boundData.getDesc());
            sb.append(",");
            sb.append("patternType:");
            sb.append(boundData.getAdPatternType());
            if (boundData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                sb.append(", video info: ");
                sb.append(describeVideo(boundData.getProperty(AdData.VideoPlayer.class)));
            }

            str = "eCPMLevel = " + boundData.getECPMLevel() + ", ECPM: " + boundData.getECPM() + ", videoDuration = " + boundData.getVideoDuration() + ", testExtraInfo:" + boundData.getExtraInfo().get("mp");
            Log.d(logTag, str);
            str = sb.toString();
        }
        return str;
    }

    public final String describeVideo(AdData.VideoPlayer videoPlayer) {
        String str = null;
        // A null player gives null; otherwise state, duration and current position are joined in a
        // brace-wrapped string.
        if (videoPlayer != null) {
            str = "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return str;
    }

    public GdtNativeExpressAdHelper setConfirmDownload(boolean download) {
        this.confirmDownload = download;
        return this;
    }
}
