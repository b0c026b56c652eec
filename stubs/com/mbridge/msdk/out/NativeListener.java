package com.mbridge.msdk.out;

import java.util.List;

/**
 * Stand-in for the Mintegral ad SDK: native ad listeners.
 */
public class NativeListener {

    /**
     * a click, b frames loaded, c load failed, d campaigns loaded, e shown.
     */
    public interface NativeAdListener {
        void a(Campaign campaign);

        void b(List<Frame> frames);

        void c(String message);

        void d(List<Campaign> campaigns, int template);

        void e(int type);
    }

    /**
     * Download and redirection reports: b download finished, c progress, d download started.
     */
    public interface NativeTrackingListener {
        void a(Campaign campaign);

        void b(Campaign campaign);

        void c(int progress);

        void d(Campaign campaign);

        void e(Campaign campaign, String url);

        boolean f();

        void g(Campaign campaign, String url);

        void h(Campaign campaign);

        void i(Campaign campaign, String url);
    }
}
