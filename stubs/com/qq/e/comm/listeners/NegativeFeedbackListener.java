// Stand-in for the GDT (Tencent YLH) ad SDK: a user complaint about an ad (never called by the stand-in).
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
