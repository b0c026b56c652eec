package com.tencent.klevin.ads.ad;

/**
 * Stand-in for the Klevin ad SDK: a splash request for a position id, to be answered within its time-out.
 */
public class SplashAdRequest {
    final long posId;
    final int timeOut;

    private SplashAdRequest(Builder builder) {
        posId = builder.posId;
        timeOut = builder.timeOut;
    }

    public static class Builder {
        private long posId;
        private int timeOut;

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
