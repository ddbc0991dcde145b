// Stand-in for the Kuaishou ad SDK: play options of a feed ad's video (the stand-in plays no video).
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
