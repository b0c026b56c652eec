/*
 * Loads a Unity banner for the mediation layer and reports its result. realLoader stores the
 * context, slot and bridge, then creates the inner adapter and calls loadBanner. If the Unity SDK
 * is not yet initialized, loadBanner sends message 1 with a 50 ms delay to a background
 * HandlerThread. handleMsg receives it and posts loadBanner again to the main thread until the
 * retry budget runs out; it then releases the thread and reports failure. After the banner loads,
 * BannerView callbacks forward success, failure, clicks and shows to mGMAd, and call answers
 * queries and destroy requests by type code.
 */
package com.bytedance.msdk.adapter.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:Write the integration code of the unity banner ad
 */
public class UnityBannerLoader extends MediationAdLoaderImpl implements MessageHandler.MessageListener {
    //Set the tag for printing the log
    public static final String TAG = "d";

    private UnityBannerAdapter bannerAdapter = null;
    private Context context;
    private Bridge bridge;
    private MediationAdSlotValueSet adSlotValueSet;
    /**
     * The handler and its thread are shared by the loader and the adapter. They are created lazily
     * by loadBanner and cleared by releaseHandlerThread.
     */
    private MessageHandler handler = null;
    private HandlerThread handlerThread = null;
    /**
     * Retry budget: with a 50 ms delay per retry, 255 retries allow about 12.75 s of waiting
     * before the message after the last retry fails the load.
     */
    private final AtomicInteger retryCount = new AtomicInteger(255);

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        if (context == null || adSlotValueSet == null) {
            // Fails at once, so no adapter, thread or retry message is created.
            notifyAdFailed(80001, "context is null or adSlotValueSet is null");
        } else {
            this.context = context;
            this.adSlotValueSet = adSlotValueSet;
            this.bridge = getGMBridge();
            bannerAdapter = new UnityBannerAdapter();
            // The context must be an Activity, because the cast throws ClassCastException for any
            // other Context.
            bannerAdapter.loadBanner((Activity) context);

        }
    }

    @Override
    public void handleMsg(Message message) {
        int msgId = message.what;
        // Message 1 is the delayed retry posted by loadBanner. Each retry uses one unit of the
        // budget and runs on the main thread, where the banner view is built.
        if (msgId == 1) {
            if (bannerAdapter != null && retryCount.get() > 0) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bannerAdapter.loadBanner((Activity) context);
                    }
                });
                // The budget is reduced on the handler thread, while the retry itself runs later
                // on the main thread.
                retryCount.decrementAndGet();
            } else if (bannerAdapter != null) {
                // A retry after the budget is used up: the SDK never finished initializing, so the
                // background thread is stopped and the load fails.
                bannerAdapter.releaseHandlerThread();
                notifyAdFailed(80001, "unity sdk is not initialized");
            }
        }
    }

    /*******************************************************************************
     * Description:UnityBannerAd
     ******************************************************************************/
    class UnityBannerAdapter extends MediationBaseAdBridge implements BannerView.IListener{
        /**
         * Set by onDestroy and read through hasDestroyed or call type 8120. It is volatile so a
         * read on another thread sees the update.
         */
        private volatile boolean destroyed = false;
        private BannerView bannerView;
        /**
         * Makes sure only the first load result, success or failure, reaches the loader, even if
         * the BannerView reports more than once.
         */
        private boolean notified;

        UnityBannerAdapter() {
            super(adSlotValueSet, bridge);
        }

        /**
         * Quits the background looper and clears both references, so the next loadBanner that
         * finds the SDK not ready builds a new thread and handler. It is called from the main
         * thread in loadBanner and from the handler thread in handleMsg. Any Throwable from
         * quitting is swallowed.
         */
        void releaseHandlerThread() {
            if (handlerThread != null) {
                try {
                    handlerThread.getLooper().quit();
                    handlerThread.quit();

                    handlerThread = null;
                    handler = null;
                } catch (Throwable ignore) {
                }
            }
        }

        @JProtect
        void loadBanner(Activity activity) {
            boolean unitySDKIsInit = UnityAds.isInitialized();  //判断SDK是否已经初始化

            // The banner is only built once the SDK reports it is initialized; no retry is needed
            // after that, so the background thread is stopped.
            if (unitySDKIsInit) {
                releaseHandlerThread();
                // The placement id comes from getAdnId, and the dynamic size is taken from the
                // application context rather than the Activity.
                bannerView = new BannerView(activity, UnityBannerLoader.this.getAdnId(), UnityBannerSize.getDynamicSize(activity.getApplicationContext()));
                bannerView.setListener( this);
                bannerView.load();

            } else {
                // SDK not ready yet: retry loading after a short delay on a background looper
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("unity-banner");
                    handlerThread.start();
                }
                if (handler == null) {
                    handler = new MessageHandler(handlerThread.getLooper(), UnityBannerLoader.this);
                }
                // Message 1 goes through MessageHandler to handleMsg; the 50 ms delay sets how
                // often readiness is checked.
                handler.sendEmptyMessageDelayed(1,50);
            }

        }

        @Override
        public <T> T call(int type, ValueSet valueSet, Class<T> valueType) {

            // Codes 6081, 8121 and 8120 return the view, the ready status or the destroyed flag.
            // Code 8109 destroys the banner and, like any unknown code, returns the default value
            // from checkClassType.
            if (type == 6081) {
                return (T) getBannerView();
            } else if (type == 8121) {
                return (T) isReadyStatus();
            } else if (type == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (type == 8109) {
                onDestroy();
            }

            return MediationValueUtil.checkClassType(valueType);
        }

        @JProtect
        private View getBannerView() {
            return bannerView;
        }


        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        @Override
        public ValueSet values() {
            return null;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            // The flag is set at once, but the view is torn down on the main thread. The listener
            // is detached before destroy so no callback arrives during teardown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        bannerView.setListener(null);
                        bannerView.destroy();
                    }
                }

            });
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            if (!notified) {
                notified = true;
                UnityBannerLoader.this.notifyAdSuccess(this, mGMAd);
            }
        }

        @JProtect
        @Override
        public void onBannerClick(BannerView bannerView) {
            // Clicks and shows are forwarded only when mGMAd is set; otherwise they are dropped
            // without notice.
            if (null != mGMAd) {
                mGMAd.call(1009, null, Void.class);
            }
        }

        @JProtect
        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

            if (!notified) {

                notified = true;
                if (null != bannerErrorInfo) {
                    UnityBannerLoader.this.notifyAdFailed(80001, bannerErrorInfo.errorMessage);
                } else {
                    UnityBannerLoader.this.notifyAdFailed(80001, "error is null");
                }
            }
        }

        @JProtect
        @Override
        public void onBannerShown(BannerView bannerView) {
            if (null != mGMAd) {
                mGMAd.call(1016, null, Void.class);
            }
        }


    }
}
