/*
 * Detects when the app goes from having no started activity to having one, and passes that
 * activity to subclass hooks. onCreate registers an AppFrontBackHelper whose lifecycle callbacks
 * count the activities that are started and not yet stopped. The first start after the count is
 * zero fires onFront, and the stop that brings it back to zero fires onBack. Through
 * onFrontIgnore, the subclass decides whether a given foreground return reaches
 * appBackgroundToFront.
 */
package com.sollaro.fanyi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class MonitorApplication  extends Application {
    private int count = 0;

    /**
     * app从后台唤醒，进入前台
     * @param activity
     */
    public abstract void appBackgroundToFront(Activity activity);
    /**
     * 判断app进入前台要忽略的activity，就是从后台切到前台后，最后关闭activity时，就不要走appBackgroundToFront()了
     * 比如从后台进入前台显示闪屏页，闪屏页结束时，activity关闭了，就不要应用该方法了
     * @param activity
     * @return
     */
    public abstract boolean onFrontIgnore(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();
        AppFrontBackHelper helper = new AppFrontBackHelper();
        // Registering in onCreate means activity starts are counted from process start, so the
        // first launched activity is also reported as a return to the foreground.
        helper.register(MonitorApplication.this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                if(onFrontIgnore(activity)){
                    return;
                }
                appBackgroundToFront(activity);
            }

            @Override
            public void onBack(Activity activity) {

            }
        });
    }

    /**
     * app回到前台，进入后台
     */
    public static class AppFrontBackHelper {

        private OnAppStatusListener mOnAppStatusListener;
        /**
         * 注册
         * @param application
         * @param listener
         */
        public void register(Application application, OnAppStatusListener listener) {
            // The listener is stored before registering, so the first onActivityStarted already
            // finds it.
            mOnAppStatusListener = listener;

            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        /**
         * 取消注册监听
         * @param application
         */
        public void unRegister(Application application){
            // Removes the callbacks, but the listener reference and the current count are kept.
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        private android.app.Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
                = new android.app.Application.ActivityLifecycleCallbacks() {

            // Counts started, not yet stopped activities. For example, A starts (0 to 1, onFront),
            // B starts (2), A stops (1, nothing), then B stops (0, onBack).
            private int activityStartCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                if (activityStartCount == 0) {//打开了一个activity
                    // A null listener only skips the notification; the count still changes.
                    if (mOnAppStatusListener != null) {//由activity关闭到activity打开，也就是app从后台进入了前台
                        mOnAppStatusListener.onFront(activity);
                    }
                }
                activityStartCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                if (activityStartCount == 0) {//关闭了最后一个activity
                    //app回到后台
                    if (mOnAppStatusListener != null) {
                        mOnAppStatusListener.onBack(activity);
                    }
                }
            }


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        /**
         * Package-private, so implementations outside this package cannot be written.
         */
        interface OnAppStatusListener {
            void onFront(Activity activity);

            void onBack(Activity activity);
        }
    }
    public static boolean flag = true;
}
