package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Klevin ad SDK: a splash ad. A position id above 0 loads within a positive time-out; its view reports
 * shown when attached to a window and a click when clicked.
 */
public class SplashAd {
    public static final int ERROR_TIME_OUT = 4;
    private View splashView;

    public static void load(SplashAdRequest request, SplashAdLoadListener listener) {
        if (request.posId <= 0) {
            listener.a(InterstitialAd.ERROR_INVALID_POS_ID, "invalid position id " + request.posId);
        } else if (request.timeOut <= 0) {
            listener.d();
            listener.a(ERROR_TIME_OUT, "no ad within " + request.timeOut + " ms");
        } else {
            listener.b(new SplashAd());
        }
    }

    public boolean isValid() {
        return true;
    }

    public void registerAdInteractionListener(Activity activity, final SplashAdListener listener) {
        splashView = new SplashView(activity, listener);
    }

    public View getSplashView() {
        return splashView;
    }

    private static class SplashView extends View {
        private final SplashAdListener listener;

        SplashView(Context context, final SplashAdListener listener) {
            super(context);
            this.listener = listener;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.a();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            listener.e();
        }
    }

    /**
     * a click, b closed, c detail page closed, d error, e shown, f skipped.
     */
    public interface SplashAdListener {
        void a();

        void b();

        void c(int code);

        void d(int code, String message);

        void e();

        void f();
    }

    /**
     * a failed, b loaded, c loaded (untyped), d timed out.
     */
    public interface SplashAdLoadListener {
        void a(int code, String message);

        void b(SplashAd ad);

        void c(Object ad);

        void d();
    }
}
