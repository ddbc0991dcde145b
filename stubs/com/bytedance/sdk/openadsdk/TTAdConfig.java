// Stand-in for the CSJ (Pangle) ad SDK: the start-up configuration; its privacy controller and the networks it may download on without asking are kept.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTCustomController customController;
    private int[] directDownloadNetworkTypes;

    public TTCustomController getCustomController() {
        return customController;
    }

    /** Networks on which a download starts without asking; null when the app left it to the SDK. */
    public int[] getDirectDownloadNetworkTypes() {
        return directDownloadNetworkTypes;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            config.directDownloadNetworkTypes = networkTypes;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            config.customController = customController;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
