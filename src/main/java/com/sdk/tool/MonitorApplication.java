/*
 * Tracks whether the app is in the foreground by counting started activities. It calls
 * appBackgroundToFront when the app returns to the front, unless onFrontIgnore asks to skip the
 * activity being shown. onCreate registers one AppFrontBackHelper, whose lifecycle callbacks hold
 * the counter and forward each transition to the listener. Subclasses supply the two hooks.
 */
package com.sdk.tool;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public abstract class MonitorApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is created and registered here with no reference kept, so this code never
        // unregisters it and it stays active for the application's lifetime.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                //处理前台显示的忽略页面
                if (onFrontIgnore(activity)) return;

                appBackgroundToFront(activity);
            }

            @Override
            public void onBack(Activity activity) {
            }
        });
    }

    /**
     * 应用从后台切到前台时回调
     */
    public abstract void appBackgroundToFront(Activity activity);

    /**
     * 设置回到前台时需要忽略哪些界面,如果忽略,则对应的界面不会回调appBackgroundToFront
     */
    public abstract boolean onFrontIgnore(Activity showingTopActivity);


    public static class AppFrontBackHelper {
        private OnAppStatusListener mOnAppStatusListener;

        interface OnAppStatusListener {
            void onFront(Activity activity);

            void onBack(Activity activity);
        }

        public void register(Application application, OnAppStatusListener listener) {
            // The listener is stored before registering, so callbacks that arrive right away find
            // it.
            mOnAppStatusListener = listener;
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        public void unRegister(Application application) {
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            // Counts activities between onStart and onStop. Example: A starts (0→1, onFront), B
            // starts (2), A stops (1), B stops (0, onBack). A switch between activities never
            // drops the count to zero, so no transition fires.
            private int activityStartCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStartCount++;
                //数值从0变到1说明是从后台切到前台
                if (activityStartCount == 1) {
                    if (null != mOnAppStatusListener) mOnAppStatusListener.onFront(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
                //数值从1到0说明是从前台切到后台
                if (activityStartCount == 0) {
                    if (null != mOnAppStatusListener) mOnAppStatusListener.onBack(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
