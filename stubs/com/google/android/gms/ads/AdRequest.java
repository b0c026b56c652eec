package com.google.android.gms.ads;

import android.text.TextUtils;

/**
 * Stand-in for the AdMob ad SDK: one ad request. An empty unit id cannot be served.
 */
public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final String contentUrl;
    private final String requestAgent;

    private AdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        requestAgent = builder.requestAgent;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getRequestAgent() {
        return requestAgent;
    }

    /**
     * The error code the request fails with for a unit id, or 0 when it can be served.
     */
    public static int errorFor(String adUnitId) {
        return TextUtils.isEmpty(adUnitId) ? ERROR_CODE_INVALID_REQUEST : 0;
    }

    /**
     * Answers a load of a unit id on its listener; true when it loaded.
     */
    static boolean answer(String adUnitId, AdListener listener) {
        int error = errorFor(adUnitId);
        if (listener != null) {
            if (error == 0) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        }
        return error == 0;
    }

    public static class Builder {
        private String contentUrl;
        private String requestAgent;

        public Builder addTestDevice(String device) {
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
