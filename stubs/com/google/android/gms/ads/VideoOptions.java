package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad SDK: video settings of a native request.
 */
public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
