package com.tencent.klevin;

/**
 * Stand-in for the Klevin ad SDK: the app's SDK settings.
 */
public class KlevinConfig {
    private final String appId;

    private KlevinConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(appId);
        }
    }
}
