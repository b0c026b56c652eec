package com.tencent.klevin.ads.ad;

/**
 * Stand-in for the Klevin ad SDK: a reward ad. A position id above 0 loads; showing fires shown, the reward, then closed.
 */
public class RewardAd {
    private RewardAdListener listener;

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        if (request.posId <= 0) {
            listener.a(InterstitialAd.ERROR_INVALID_POS_ID, "invalid position id " + request.posId);
        } else {
            RewardAd ad = new RewardAd();
            listener.b(ad);
            listener.d(ad);
        }
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return true;
    }

    public void show() {
        if (listener != null) {
            listener.b();
            listener.g();
            listener.e();
        }
    }

    /**
     * a click, b shown, c detail page closed, d error, e closed, f and h video states, g reward.
     */
    public interface RewardAdListener {
        void a();

        void b();

        void c(int code);

        void d(int code, String message);

        void e();

        void f();

        void g();

        void h();
    }

    /**
     * a failed, b loaded, c loaded (untyped), d video cached.
     */
    public interface RewardAdLoadListener {
        void a(int code, String message);

        void b(RewardAd ad);

        void c(Object ad);

        void d(RewardAd ad);
    }
}
