/*
 * Callback that hands over an obtained parent container so the ad can render into it.
 */
package app.ad.base;

import android.view.ViewGroup;

/**
 * 已获取到父容器，在此回调中渲染广告
 * */
public interface ViewReadyCallback {
    void onRender(ViewGroup container, Object object);
}
