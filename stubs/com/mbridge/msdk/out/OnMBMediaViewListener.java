package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK: media view events; f click, g video start.
 */
public interface OnMBMediaViewListener {
    void a();

    void b();

    void c(Campaign campaign, String url);

    void d(Campaign campaign, String url);

    void e(Campaign campaign, String url);

    void f(Campaign campaign);

    void g();
}
