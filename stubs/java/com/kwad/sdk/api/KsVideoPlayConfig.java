package com.kwad.sdk.api;

/**
 * Stand-in (see KsAdSDK): how a video ad plays.
 */
public class KsVideoPlayConfig {

    /**
     * Ignored, while the real one sets the sound.
     */
    public void setVideoSoundEnable(boolean videoSoundEnable) {
    }

    public static class Builder {

        public Builder showLandscape(boolean showLandscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
