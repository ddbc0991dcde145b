/*
 * Static entry point for the ad SDK, built around one shared AdSdkManager (dtEngine) that init
 * configures and the other static helpers read. Each create*Loader factory returns a
 * NormalDUOTAdLoader subclass whose preloadAd hands the loader itself to the strategy manager and
 * whose matching show method renders adLoaderHolder.loadedAd. A loadAndShow* call first installs a
 * one-shot lifecycle wrapper, then preloads; that wrapper's onLoadSuccess restores the user
 * lifecycle and calls the show method, so load and display happen in that order. Splash loading
 * with a timeout adds a main-thread timer and a flag that silences late callbacks. Extra app
 * events are queued on dtEngine's eventQueue.
 */
package com.evsarel.sdk.duotsdk;

import app.ad.base.AdSdkManager;
import app.ad.base.task.AsyncTaskCompat;
import app.ad.base.core.util.DensityUtils;
import app.ad.base.util.Logger;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * SDK入口
 * -公有接口
 */
public class DUOTSDK {

    /**
     * SDK AD上下文
     */
    public static AdSdkManager dtEngine = new AdSdkManager();


    /**
     * 等待SDK初始化数据就绪后执行runnable
     *
     */
    public static void SDKCanUseAsync(Runnable runnable) {
        // A null runnable returns at once, with no background task started.
        if (runnable == null) {
            return;
        }
        AsyncTaskCompat<Void, Void, Void> task = new AsyncTaskCompat<Void, Void, Void>() {
            @Override public Void doInBackground(Void... params) {
                // Spins on the background thread until dtEngine.initData is non-null; runnable is
                // handed to onPostExecute only after this returns.
                while (dtEngine.initData == null) {
                }
                return null;
            }

            @Override public void onPostExecute(Void result) {
                runnable.run();
            }
        };
        task.execute();
    }

    /**
     * 全局配置
     */
    public static SdkConfig sdkConfig = new SdkConfig();

    /**
     * 全局配置
     */
    public static class SdkConfig {
        /**
         * downCheck开关
         * 默认为开启
         */
        public boolean downCheck = true;

        /**
         * 是否开启debug模式
         * 默认为关闭
         */
        public boolean debug = false;
    }

    /**
     * 初始化SDK
     *
     * @param application 应用app
     */
    public static void init(Application application, String appId, String appKey, String channel) {
        // All SDK state lives in dtEngine, so the other static methods read whatever this call
        // stored there.
        dtEngine.init(application, appId, appKey, channel);
    }

    /**
     * 设置是否开启debug模式
     *
     * @param debug debug
     */
    public static void setDebug(boolean debug) {
        sdkConfig.debug = debug;
    }

    /**
     * 设置downCheck开关
     *
     * @param check true/false
     */
    public static void setDownCheck(boolean check) {
        sdkConfig.downCheck = check;
    }

    /**
     * 获取application
     *
     * @return app
     */
    public static Application getApplication() {
        return dtEngine.application;
    }

    /**
     * 获取当前服务器配置项
     *
     * @param key          key
     * @param defaultValue 默认值
     * @param <T>          T
     * @return 服务器配置项，配置不可用时返回默认值
     */
    public static <T> T getServerConfigProperty(String key, T defaultValue) {
        // Falls back to defaultValue when the engine or its configStore is null; otherwise the
        // store decides what comes back for the key.
        if (dtEngine == null || dtEngine.configStore == null) {
            return defaultValue;
        }
        return dtEngine.configStore.getAppValue(key, defaultValue);
    }

    /**
     * 默认加载器实现
     */
    public static class NormalDUOTAdLoader implements DUOTAdLoader {

        /**
         * Read by every factory show method, which logs and does nothing while this or its
         * loadedAd is null; preloadAd passes this loader object to loadAd.
         */
        public StrategyManger.AdLoaderHolder adLoaderHolder;
        /**
         * The lifecycle currently in effect; each loadAndShow* swaps in a wrapper, and that
         * wrapper puts userAdLifeCycle back once loading succeeds.
         */
        public ADLifeCycle adLifeCycle = new NormalAdLifeCycleImpl(null);

        //用户设置的生命周期回调
        public ADLifeCycle userAdLifeCycle = new NormalAdLifeCycleImpl(null);

        @Override
        public void loadAndShowBannerAd(Activity activity, String adId, final ViewGroup adContainer, ExParams exParams) {
            // The wrapper is built around the userAdLifeCycle held at this moment, so
            // setADLifeCycle must be called before a loadAndShow* call for the user's callbacks to
            // be reached through it.
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showBannerAd(adContainer);
                }
            };
            // Preloading comes after the wrapper is installed, so the success event reaches the
            // wrapper and the banner is shown in adContainer.
            preloadAd(activity, adId, exParams);
        }

        @Override
        public void loadAndShowFullScreenVideoAd(Activity activity, String adId, final FullVideoAdCallback callback) {
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showFullScreenVideoAd(callback);
                }
            };
            preloadAd(activity, adId, new ExParams());
        }

        @Override
        public void loadAndShowInteractionExpressAd(Activity activity, String adId) {
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showInteractionExpressAd();
                }
            };
            preloadAd(activity, adId, new ExParams());
        }

        @Override
        public void loadAndShowNativeExpressAd(Activity activity, String adId, final ViewGroup adContainer, ExParams exParams) {
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showNativeExpressAd(adContainer);
                }
            };
            // A null exParams is replaced by a fresh ExParams so its width field can be filled
            // before preloading.
            if (exParams == null) {
                exParams = new ExParams();
            }
            // A width of 0 means none was given; the activity's screen width in pixels is
            // converted to dp with pxToDp and written into the caller's own exParams object.
            if (exParams.viewDpWidth == 0) {
                //使用屏幕宽度
                exParams.viewDpWidth = DensityUtils.pxToDp(activity, activity.getResources().getDisplayMetrics().widthPixels);
            }
            preloadAd(activity, adId, exParams);
        }

        @Override
        public void loadAndShowRewardVideoAd(Activity activity, String adId, ExParams exParams, RewardVideoAdCallback rewardVideoAdCallback) {
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showRewardVideoAd(rewardVideoAdCallback);
                }
            };
            // Null exParams becomes an empty ExParams, since preloadAd receives it unchecked.
            if (exParams == null) {
                exParams = new ExParams();
            }
            preloadAd(activity, adId, exParams);
        }

        @Override
        public void loadAndShowSplashAd(Activity activity, String adId, final ViewGroup adContainer, SplashAdCallback splashAdCallback, long expireInMillis) {
            // The flag is reset on each call, so a loader that timed out earlier can run a new
            // splash load.
            isLoadTimeout = false;
            // The timer runs on the main looper; if no lifecycle or splash callback fires within
            // expireInMillis, timeoutR reports the failure and raises isLoadTimeout.
            handler.postDelayed(timeoutR, expireInMillis);
            // The caller's callback is wrapped in a dynamic proxy so every SplashAdCallback call
            // first checks the timeout flag and cancels the timer.
            loadAndShowSplashAd(activity, adId, adContainer, (SplashAdCallback) Proxy.newProxyInstance(DUOTSDK.class.getClassLoader(),
                    new Class[]{SplashAdCallback.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // After a timeout every splash callback is dropped and returns null,
                            // which suits these interfaces because all their methods return void.
                            if (isLoadTimeout) {
                                return null;
                            }
                            // Any first callback counts as a response, so the pending timeout is
                            // cancelled before forwarding.
                            handler.removeCallbacks(timeoutR);
                            if (splashAdCallback != null) {

                                return method.invoke(splashAdCallback, args);
                            }
                            return null;
                        }
                    }));
        }

        /**
         * 监听广告生命周期
         *
         * @param adLifeCycle 生命周期接口
         * @return this
         */
        @Override
        public DUOTAdLoader setADLifeCycle(ADLifeCycle adLifeCycle) {
            // The proxy replaces userAdLifeCycle; inside its handler, adLifeCycle is this method's
            // parameter, not the field, so calls go straight to the caller's object.
            userAdLifeCycle = (ADLifeCycle) Proxy.newProxyInstance(DUOTSDK.class.getClassLoader(),
                    new Class[]{ADLifeCycle.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Once a splash load has timed out, all later lifecycle events are
                            // dropped; only the five-argument splash method posts timeoutR, so on
                            // other paths the flag stays false.
                            if (isLoadTimeout) {
                                return null;
                            }
                            handler.removeCallbacks(timeoutR);
                            if (adLifeCycle != null) {

                                return method.invoke(adLifeCycle, args);
                            }
                            return null;
                        }
                    });
            // The proxy also becomes the active lifecycle, so events delivered before any
            // loadAndShow* call reach the caller too.
            this.adLifeCycle = userAdLifeCycle;
            return this;
        }

        /**
         * 默认SplashLoad实现
         *
         * @param activity    acticity
         * @param adId        ID
         * @param adContainer 容器
         */
        @Override
        public void loadAndShowSplashAd(final Activity activity, final String adId, final ViewGroup adContainer, SplashAdCallback splashAdCallback) {

            // Deferred with View.post so the wrapper and preload run on the UI thread after the
            // container's pending work; the container must not be null.
            adContainer.post(() -> {
                preloadAndShowSplash(adContainer, splashAdCallback, activity, adId);
            });
        }

        /**
         * Bound to the main looper so the timeout runnable and removeCallbacks act on the same
         * queue.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        //开屏加载是否已超时
        public boolean isLoadTimeout = false;

        /**
         * Shared by both proxies, which remove it by reference; it must stay the same object for
         * removeCallbacks to find it.
         */
        public Runnable timeoutR = new Runnable() {
            @Override
            public void run() {

                // The failure is reported before the flag is set: with the flag still false the
                // userAdLifeCycle proxy lets this call through, while setting it first would drop
                // the timeout report.
                if (userAdLifeCycle != null) {
                    userAdLifeCycle.onLoadFailed("", "load ad timeout!");
                }
                isLoadTimeout = true;
            }
        };

        /**
         * Builds the splash wrapper, then preloads with empty ExParams; runs from the container's
         * posted task.
         */
        private void preloadAndShowSplash(final ViewGroup adContainer, final SplashAdCallback splashAdCallback, final Activity activity, final String adId) {
            adLifeCycle = new NormalAdLifeCycleImpl(userAdLifeCycle) {
                @Override
                public void onLoadSuccess() {
                    //超时后加载成功的开屏不再展示
                    if (isLoadTimeout) {
                        return;
                    }
                    // Only a load that beats the timer reaches this point, restores the user
                    // lifecycle and shows the splash in adContainer.
                    super.onLoadSuccess();
                    adLifeCycle = userAdLifeCycle;
                    showSplashAd(adContainer, splashAdCallback);
                }
            };
            preloadAd(activity, adId, new ExParams());
        }

        /**
         * No-op defaults; each factory overrides preloadAd and the one show method for its ad
         * type, so the other show methods on a factory loader stay no-ops.
         */
        @Override
        public void preloadAd(Activity activity, String adId, ExParams exParams) {

        }

        @Override
        public void showBannerAd(ViewGroup adContainer) {

        }

        @Override
        public void showFullScreenVideoAd(FullVideoAdCallback callback) {

        }

        @Override
        public void showInteractionExpressAd() {

        }

        @Override
        public void showNativeExpressAd(ViewGroup adContainer) {

        }

        @Override
        public void showRewardVideoAd(RewardVideoAdCallback rewardVideoAdCallback) {

        }

        @Override
        public void showSplashAd(ViewGroup adContainer, SplashAdCallback splashAdCallback) {

        }
    }


    /**
     * 广告是否开启
     *
     * @return true-开启
     */
    public static boolean adOn() {
        // The on/off decision comes entirely from dtEngine.isChannelOn.
        return dtEngine.isChannelOn();
    }

    /**
     * 创建一个Banner广告加载器
     * 示例：
     * DUOTSDK.createBannerAdLoader()
     * .loadAndShowBannerAd(activity,adId,viewGroup,exParams);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createBannerAdLoader() {
        // Overrides only preloadAd and showBannerAd, so loadAndShowBannerAd is the load path that
        // ends in a rendered ad for this loader.
        return new NormalDUOTAdLoader() {

            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                // setConfig(dtEngine) is chained before loadAd so the strategy manager loads with
                // the shared engine; this loader is passed as the last argument.
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showBannerAd(ViewGroup adContainer) {
                // Showing before a load has finished logs a message and returns without rendering.
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Banners render into the container with no callback.
                adLoaderHolder.loadedAd.onRender(adContainer, null);
            }

        };
    }

    /**
     * 创建一个全屏视频广告加载
     * 示例：
     * DUOTSDK.createFullScreenVideoAdLoader()
     * .loadAndShowFullScreenVideoAd(activity,adId,callback);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createFullScreenVideoAdLoader() {
        return new NormalDUOTAdLoader() {

            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showFullScreenVideoAd(FullVideoAdCallback callback) {
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Full-screen video needs no container, only the video callback.
                adLoaderHolder.loadedAd.onRender(null, callback);
            }
        };
    }

    /**
     * 创建一个插屏广告加载
     * 示例：
     * DUOTSDK.createInteractionExpressAdLoader()
     * .loadAndShowInteractionExpressAd(activity,adId);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createInteractionExpressAdLoader() {
        return new NormalDUOTAdLoader() {

            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showInteractionExpressAd() {
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Interstitials pass neither a container nor a callback.
                adLoaderHolder.loadedAd.onRender(null, null);
            }
        };
    }

    /**
     * 创建一个信息流广告加载器
     * 示例：
     * DUOTSDK.createNativeExpressAdLoader()
     * .loadAndShowNativeExpressAd(activity,adId,viewGroup,exParams);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createNativeExpressAdLoader() {
        return new NormalDUOTAdLoader() {

            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showNativeExpressAd(ViewGroup adContainer) {
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Native ads render into the container given to loadAndShowNativeExpressAd, whose
                // width was filled in before preloading.
                adLoaderHolder.loadedAd.onRender(adContainer, null);
            }
        };
    }

    /**
     * 创建一个激励视频广告加载器
     * 示例：
     * DUOTSDK.createRewardVideoAdLoader()
     * .loadAndShowRewardVideoAd(activity,adId,exParams,callback);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createRewardVideoAdLoader() {
        return new NormalDUOTAdLoader() {
            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showRewardVideoAd(RewardVideoAdCallback rewardVideoAdCallback) {
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Reward video passes the reward callback and no container.
                adLoaderHolder.loadedAd.onRender(null,rewardVideoAdCallback);
            }

        };
    }

    /**
     * 创建一个开屏广告加载器
     * 示例：
     * DUOTSDK.createSplashLoader()
     * .loadAndShowSplashAd(activity,adId,viewGroup,splashAdCallback);
     *
     * @return 一个加载器
     */
    public static DUOTAdLoader createSplashLoader() {
        return new NormalDUOTAdLoader() {

            @Override
            public void preloadAd(Activity activity, String adId, ExParams exParams) {
                dtEngine.strategyManager.setConfig(dtEngine).loadAd(activity, adId, exParams, this);
            }

            @Override
            public void showSplashAd(ViewGroup adContainer, SplashAdCallback splashAdCallback) {
                if (adLoaderHolder == null || adLoaderHolder.loadedAd == null) {
                    Logger.log("广告未加载完成");
                    return;
                }
                // Splash is the only type given both a container and a callback; under the timeout
                // path this callback is the filtering proxy.
                adLoaderHolder.loadedAd.onRender(adContainer, splashAdCallback);
            }

        };
    }

    /**
     * 广告生命周期
     */
    public interface ADLifeCycle {
        //发起开始下载
        void startDown();

        //加载成功
        void onLoadSuccess();

        /**
         * 加载失败
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onLoadFailed(String code, String message);

        //展示成功
        void onShowSuccess();

        /**
         * 展示失败
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onShowFailed(String code, String message);


        //点击
        void onAdClicked();

        //关闭
        void onAdClosed();
    }


    /**
     * 开屏广告回调
     */
    public interface SplashAdCallback {

        // 倒计时结束
        void onAdTimeOver();

        //点击跳过
        void onAdSkip();

    }

    /**
     * 全屏视频广告回调
     */
    public interface FullVideoAdCallback {

        //播放开始
        void onVideoStart();

        //视频播放完成
        void onVideoComplete();
    }

    /**
     * 激励视频广告回调
     */
    public interface RewardVideoAdCallback {

        //广告显示
        void onADShow();

        //可以发放奖励
        void onReward();

        //点击跳过
        void onSkip();

        //视频播放完成
        void onVideoComplete();

    }

    /**
     * 上报app额外事件
     *
     * @param map 上报的事件属性对
     */
    public static void upLoadLog(Map<String, String> map) {
        // The event is dropped when the engine or its eventQueue is null.
        if (dtEngine != null && dtEngine.eventQueue != null) {
            dtEngine.eventQueue.enqueue(map);
        }
    }

    /**
     * 上报app额外事件
     *
     * @param mapList 上报的事件属性对
     */
    public static void upLoadLog(List<Map<String, String>> mapList) {
        // The whole list is enqueued in one call, under the same null checks as the single-map
        // variant.
        if (dtEngine != null && dtEngine.eventQueue != null) {
            dtEngine.eventQueue.enqueueAll(mapList);
        }
    }
}
