package com.tencent.klevin.ads.ad;

/**
 * Stand-in for the Klevin ad SDK: an interstitial. A position id above 0 loads; showing fires shown, then closed.
 */
public class InterstitialAd {
    public static final int ERROR_INVALID_POS_ID = 3;
    private InterstitialAdListener listener;

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        if (request.posId <= 0) {
            listener.a(ERROR_INVALID_POS_ID, "invalid position id " + request.posId);
        } else {
            listener.b(new InterstitialAd());
        }
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return true;
    }

    public void show() {
        if (listener != null) {
            listener.e();
            listener.b();
        }
    }

    /**
     * a click, b closed, c detail page closed, d error, e shown.
     */
    public interface InterstitialAdListener {
        void a();

        void b();

        void c(int code);

        void d(int code, String message);

        void e();
    }

    /**
     * a failed, b loaded, c loaded (untyped).
     */
    public interface InterstitialAdLoadListener {
        void a(int code, String message);

        void b(InterstitialAd ad);

        void c(Object ad);
    }
}
