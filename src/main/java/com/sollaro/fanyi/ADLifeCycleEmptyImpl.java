/*
 * Supplies a do-nothing DUOTSDK.ADLifeCycle, so callers can pass a listener without handling any
 * ad load, show, click, close or download event.
 */
package com.sollaro.fanyi;

import com.evsarel.sdk.duotsdk.DUOTSDK;

public class ADLifeCycleEmptyImpl implements DUOTSDK.ADLifeCycle {
    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailed(String errCode, String errMessage) {

    }

    @Override
    public void onShowSuccess() {

    }

    @Override
    public void onShowFailed(String errCode, String errMessage) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void startDown() {

    }
}
