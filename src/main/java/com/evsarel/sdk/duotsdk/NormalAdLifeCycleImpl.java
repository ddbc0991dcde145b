/*
 * Wraps another ADLifeCycle and forwards each callback to it unchanged, skipping the call when no
 * listener is held. The two failure callbacks also turn a null code into an empty string first.
 */
package com.evsarel.sdk.duotsdk;

/**
 * 普通广告生命周期处理
 */
public class NormalAdLifeCycleImpl implements DUOTSDK.ADLifeCycle {
    /**
     * Public and not final, so it can be swapped or cleared after construction; every callback
     * reads it at the moment it fires.
     */
    public DUOTSDK.ADLifeCycle adLifeCycle;

    public NormalAdLifeCycleImpl(DUOTSDK.ADLifeCycle adLifeCycle) {
        this.adLifeCycle = adLifeCycle;
    }

    @Override public void startDown() {

        if (adLifeCycle != null) {
            adLifeCycle.startDown();
        }
    }

    @Override public void onLoadSuccess() {

        if (adLifeCycle != null) {
            adLifeCycle.onLoadSuccess();
        }
    }

    @Override public void onLoadFailed(String code, String message) {
        if (adLifeCycle != null) {
            // Only the code is normalized; the message is forwarded as given and may still be
            // null.
            if (code == null) {
                code = "";
            }
            adLifeCycle.onLoadFailed(code, message);
        }
    }

    @Override public void onShowSuccess() {

        if (adLifeCycle != null) {
            adLifeCycle.onShowSuccess();
        }
    }

    @Override public void onShowFailed(String code, String message) {

        if (adLifeCycle != null) {
            // Same null-code handling as the load failure, so both failure callbacks hand the
            // listener a non-null code.
            if (code == null) {
                code = "";
            }
            adLifeCycle.onShowFailed(code, message);
        }
    }


    @Override public void onAdClicked() {

        if (adLifeCycle != null) {
            adLifeCycle.onAdClicked();
        }
    }

    @Override public void onAdClosed() {
        if (adLifeCycle != null) {
            adLifeCycle.onAdClosed();
        }
    }


}
