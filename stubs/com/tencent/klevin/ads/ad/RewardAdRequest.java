package com.tencent.klevin.ads.ad;

/**
 * Stand-in for the Klevin ad SDK: a reward ad request for a position id.
 */
public class RewardAdRequest {
    final long posId;

    private RewardAdRequest(Builder builder) {
        posId = builder.posId;
    }

    public static class Builder {
        private long posId;

        public Builder autoMute(boolean autoMute) {
            return this;
        }

        public Builder setRewardTrigger(int seconds) {
            return this;
        }

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
