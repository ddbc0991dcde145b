// Stand-in for the GDT (Tencent YLH) ad SDK: server-side reward verification data (unused by the stand-in).
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    public static class Builder {
        public Builder setCustomData(String customData) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        /**
         * Keeps neither value, unlike the SDK, which passes them on.
         */
        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
