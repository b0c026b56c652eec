/*
 * Loads AdMob banner and native ads for the mediation layer and reports each result through the
 * outer loader's notifyAdSuccess or notifyAdFailed. realLoader must run first, because it stores
 * the context, slot values and bridge in fields that the inner BannerBridge and NativeBridge
 * constructors and methods read. Slots whose subtype is not 4 load an AdView banner; subtype 4
 * loads a UnifiedNativeAd through AdLoader, but only when the origin type is 2. Each bridge
 * forwards AdMob listener events to the mGMAd caller as numbered calls, answers call() requests,
 * and releases its AdMob object on the main thread when destroyed.
 */
package com.bytedance.msdk.adapter.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.native_ad.MediationNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Admob banner与native广告加载器
 */
public class AdmobBannerNativeLoader extends AdmobLoaderBase {

    /**
     * These fields are set by realLoader and read by both inner bridges; the bridge constructors
     * pass slotValues and bridge on to MediationBaseAdBridge.
     */
    private Context context;
    private MediationAdSlotValueSet slotValues;

    private Bridge bridge;

    /**
     * Applies the slot's mute and volume app-wide before the native request is built, so the
     * request runs under those settings.
     */
    private void startNativeAdLoad() {
        AdmobAdUtils.applySlotVolume(slotValues);
        NativeBridge nativeBridge = new NativeBridge();
        nativeBridge.requestNativeAd(context, getAdnId());
    }

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
        // Fails early with 80001, so neither bridge is built without the fields it dereferences.
        if (context == null || adSlotValueSet == null) {
            notifyAdFailed(80001, "context is null or adSlotValueSet is null");
            return;
        }

        this.context = context;
        this.slotValues = adSlotValueSet;
        bridge = getGMBridge();

        // Any subtype other than 4 is treated as a banner. For subtype 4, origin type 1 fails, any
        // type besides 1 or 2 also fails with 80001, and only 2 starts a native load.
        if (slotValues.getAdSubType() != 4) {
            BannerBridge bannerBridge = new BannerBridge();
            bannerBridge.requestBannerAd();
        } else {
            int originType = slotValues.getOriginType();
            if (originType == 1) {
                notifyAdFailed(80001, "admob不支持信息流模版");
            } else if (originType == 2) {
                startNativeAdLoad();
            } else {
                notifyAdFailed(80001, "渲染类型错误");
            }
        }
    }

    class BannerBridge extends MediationBaseAdBridge {

        private AdView adView;
        /**
         * Volatile, so a read of hasDestroyed on another thread sees the write made by onDestroy.
         */
        private volatile boolean destroyed = false;

        BannerBridge() {
            super(slotValues, bridge);
        }

        private AdSize getAdSize() {
            // A custom size is used only when both dimensions are positive. For example, 300x250
            // gives AdSize(300, 250), while 300x0 falls back to AdSize.BANNER.
            if (slotValues.getWidth() > 0 && slotValues.getHeight() > 0) {
                return new AdSize(slotValues.getWidth(), slotValues.getHeight());
            }

            return AdSize.BANNER;
        }

        void requestBannerAd() {
            adView = new AdView(AdmobBannerNativeLoader.this.context);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(getOuterLoader().getAdnId());
            // adListener is already non-null here, because its field initializer runs while the
            // bridge is constructed, before this method can be called.
            adView.setAdListener(adListener);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                    .build();

            // Loading is asynchronous; the result arrives through adListener's onAdLoaded or
            // onAdFailedToLoad.
            adView.loadAd(adRequest);
        }

        AdmobBannerNativeLoader getOuterLoader() {
            return AdmobBannerNativeLoader.this;
        }

        /**
         * Dispatches on funcId. 6081 returns the AdView, which is null before requestBannerAd.
         * 8121 returns the ready status and 8120 the destroyed flag as a Boolean. 8109 destroys
         * the bridge, and that path and every unknown id return null.
         */
        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> returnType) {
            if (funcId == 6081) {
                return (T) getAdView();
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8109) {
                onDestroy();
            }
            return null;
        }

        /**
         * 返回AdView
         */
        public View getAdView() {
            return adView;
        }

        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        @Override
        public void onDestroy() {
            // The flag is set at once, so hasDestroyed reports true immediately. The AdView itself
            // is destroyed later, in a task posted to the main thread.
            destroyed = true;

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (adView != null) {
                        adView.destroy();
                    }
                }
            });
        }

        @Override
        public ValueSet values() {
            return null;
        }

        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                // mGMAd is read once into a local, so the null check and the call use the same
                // reference even if the field changes in between.
                Caller gmAd = mGMAd;

                if (gmAd != null) {
                    gmAd.call(1014, null, Void.class);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // Failures reach the outer loader with AdMob's own error code, not 80001.
                getOuterLoader().notifyAdFailed(errorCode, "admob加载失败");
            }

            @Override
            public void onAdLeftApplication() {
                Caller gmAd = mGMAd;

                if (gmAd != null) {
                    gmAd.call(1016, null, Void.class);
                }
            }

            @Override
            public void onAdLoaded() {
                // Success hands this bridge and mGMAd to the outer loader.
                getOuterLoader().notifyAdSuccess(BannerBridge.this, mGMAd);
            }

            @Override
            public void onAdOpened() {
                Caller gmAd = mGMAd;

                if (gmAd != null) {
                    gmAd.call(1009, null, Void.class);
                }
            }
        };
    }

    /**
     * Holds one UnifiedNativeAd, stored only after it passes isValidAd, and binds it into the
     * caller's layout when asked through call 8159.
     */
    class NativeBridge extends MediationBaseAdBridge {

        private volatile boolean destroyed = false;
        UnifiedNativeAd nativeAd;

        NativeBridge() {
            super(slotValues, bridge);
        }

        AdmobBannerNativeLoader getOuterLoader() {
            return AdmobBannerNativeLoader.this;
        }

        /**
         * Video takes priority over images, as in the 8060 value sent. Video content gives 5,
         * otherwise several images give 4, one non-null image gives 3, and none of these gives -1.
         */
        private int getAdType(UnifiedNativeAd nativeAd) {
            if (nativeAd.getVideoController() != null && nativeAd.getVideoController().hasVideoContent()) {
                return 5;
            }

            if (nativeAd.getImages() != null) {
                if (nativeAd.getImages().size() > 1) {
                    return 4;
                } else if (nativeAd.getImages().size() == 1 && nativeAd.getImages().get(0) != null) {
                    return 3;
                }
            }

            return -1;
        }

        private void requestNativeAd(Context context, String adnId) {
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, adnId);
            NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
            // Whether video starts muted follows the slot. If the slot supplies its own
            // NativeAdOptions object, it replaces the whole built option set, including this video
            // setting.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(slotValues.isMuted()).build();
            builder.setVideoOptions(videoOptions);
            Object optionsValue = slotValues.getAdmobNativeAdOptions();
            NativeAdOptions nativeOptions = ((optionsValue instanceof NativeAdOptions) ? (NativeAdOptions) optionsValue : builder.build());

            AdLoader adLoader = adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // A rejected ad fails with 80001 and is not stored, so nativeAd keeps its
                    // previous value.
                    boolean isValid = isValidAd(unifiedNativeAd);
                    if (!isValid) {
                        getOuterLoader().notifyAdFailed(80001, "load成功，但广告为空");
                    } else {
                        // Stored before fillAdValues and notifyAdSuccess, so bindNativeAdView and
                        // onDestroy can use it as soon as success is reported.
                        nativeAd = unifiedNativeAd;
                        fillAdValues(nativeAd);
                        getOuterLoader().notifyAdSuccess(NativeBridge.this, mGMAd);
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    getOuterLoader().notifyAdFailed(errorCode, "admob加载失败");
                }

                @Override
                public void onAdOpened() {
                    // Opened is forwarded as 1009 and impression as 1008, each behind a null check
                    // on a local copy of mGMAd.
                    Caller gmAd = mGMAd;

                    if (gmAd != null) {
                        gmAd.call(1009, null, Void.class);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Caller gmAd = mGMAd;

                    if (gmAd != null) {
                        gmAd.call(1008, null, Void.class);
                    }
                }
            }).withNativeAdOptions(nativeOptions).build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The request agent is always "TT_SDK". The content URL and test device are added only
            // when the slot gives non-empty strings.
            requestBuilder.setRequestAgent("TT_SDK");
            if (!TextUtils.isEmpty(slotValues.getContentUrl())) {
                requestBuilder.setContentUrl(slotValues.getContentUrl());
            }
            if (!TextUtils.isEmpty(slotValues.getDevices())) {
                requestBuilder.addTestDevice(slotValues.getDevices());
            }
            if (adLoader != null) {
                adLoader.loadAd(requestBuilder.build());
            }
        }

        /**
         * Packs the ad's assets into one value set keyed by numbered ids and passes it to mGMAd
         * with call 8140.
         */
        private void fillAdValues(UnifiedNativeAd nativeAd) {
            MediationValueSetBuilder builder = MediationValueSetBuilder.create();
            builder.add(8045, nativeAd.getHeadline());
            builder.add(8046, nativeAd.getBody());
            builder.add(8061, nativeAd.getCallToAction());
            // 8059 is always 4 here, whatever the ad contains.
            builder.add(8059, 4);
            builder.add(8049, nativeAd.getAdvertiser());
            // The icon URI is sent only when both the icon and its URI exist.
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
                builder.add(8048, nativeAd.getIcon().getUri().toString());
            }

            // The image branch matches getAdType. Several images send every URI as a list with
            // 8060 set to 4. Exactly one non-null image sends its URI, width and height with 3. An
            // empty list or a single null image sends no 8060 from this branch.
            if (nativeAd.getImages() != null) {
                if (nativeAd.getImages().size() > 1) {
                    List<String> imageUrlList = new ArrayList<>();
                    for (NativeAd.Image image : nativeAd.getImages()) {
                        imageUrlList.add(image.getUri().toString());
                    }
                    builder.add(8053, imageUrlList);
                    builder.add(8060, 4);
                } else if (nativeAd.getImages().size() == 1 && nativeAd.getImages().get(0) != null) {
                    builder.add(8050, nativeAd.getImages().get(0).getUri().toString());
                    builder.add(8052, nativeAd.getImages().get(0).getWidth());
                    builder.add(8051, nativeAd.getImages().get(0).getHeight());
                    builder.add(8060, 3);
                }
            }

            // Video content adds 5 for 8060 after the image branch.
            if (nativeAd.getVideoController() != null && nativeAd.getVideoController().hasVideoContent()) {
                builder.add(8060, 5);
            }
            // A missing star rating is sent as 0.
            builder.add(8082, nativeAd.getStarRating() != null ? nativeAd.getStarRating() : 0);
            builder.add(MediationNativeAd.STORE, nativeAd.getStore());
            builder.add(8033, false);

            mGMAd.call(8140, builder.build(), Void.class);
        }

        /**
         * Requires a headline, a body, at least one image with a non-null first entry, an icon and
         * a call to action. Advertiser, store and video are optional, so a video ad with an empty
         * image list is rejected.
         */
        private boolean isValidAd(UnifiedNativeAd unifiedNativeAd) {
            if (unifiedNativeAd == null) {
                return false;
            }
            if (unifiedNativeAd.getHeadline() == null || unifiedNativeAd.getBody() == null || unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() <= 0 || unifiedNativeAd.getImages().get(0) == null || unifiedNativeAd.getIcon() == null || unifiedNativeAd.getCallToAction() == null) {
                return false;
            }
            return true;
        }

        /**
         * 8121 returns the ready status, 8120 the destroyed flag and 8109 destroys the bridge.
         * 8159 binds the ad into the container carried under 8067, using the bridge under 8071,
         * which buildViewBinder turns into view ids. Binding, destroying and unknown ids return
         * null.
         */
        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> returnType) {
            if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8159) {
                Activity activity = valueSet.objectValue(20033, Activity.class);
                ViewGroup contentView = valueSet.objectValue(8067, ViewGroup.class);
                List<View> clickViews = valueSet.objectValue(8068, List.class);
                List<View> creativeViews = valueSet.objectValue(8069, List.class);
                List<View> twistViews = valueSet.objectValue(8070, List.class);
                Bridge viewBinderBridge = valueSet.objectValue(8071, Bridge.class);
                MediationViewBinder viewBinder = AdmobAdUtils.buildViewBinder(viewBinderBridge);
                bindNativeAdView(contentView, clickViews, creativeViews, viewBinder);
            } else if (funcId == 8109) {
                onDestroy();
            }

            return null;
        }

        /**
         * 绑定AdView
         */
        public void bindNativeAdView(@NonNull ViewGroup nativeAdContainer, List<View> clickViews, List<View> creativeViews, MediationViewBinder viewBinder) {
            // If the container's first child is already a UnifiedNativeAdView, it is reused, so
            // binding again does not nest another wrapper.
            UnifiedNativeAdView nativeAdView;
            if (nativeAdContainer.getChildAt(0) instanceof UnifiedNativeAdView) {
                nativeAdView = (UnifiedNativeAdView) nativeAdContainer.getChildAt(0);
            } else {
                // Otherwise a new wrapper is created and tagged under the root tag id, and every
                // child of the container is moved into it.
                nativeAdView = new UnifiedNativeAdView(AdmobBannerNativeLoader.this.context);
                nativeAdView.setTag(R.id.tt_admob_native_view_root_tag, "tt_admob_native_view_root_tag");
                //copy views from container to nativeView
                while (nativeAdContainer.getChildCount() > 0) {
                    View view = nativeAdContainer.getChildAt(0);
                    // Appending at the wrapper's current child count keeps the children in their
                    // original order, each with its own layout params. removeViewInLayout detaches
                    // each child without requesting a layout for every move.
                    int index = nativeAdView.getChildCount();
                    nativeAdContainer.removeViewInLayout(view);

                    if (view != null) {
                        view.setTag(R.id.tt_admob_native_view_tag, "tt_admob_native_view_tag");
                        nativeAdView.addView(view, index, view.getLayoutParams());
                    }
                }
                // Clears anything left, so the wrapper becomes the container's only child.
                nativeAdContainer.removeAllViews();
                // The wrapper fills the container in both dimensions.
                nativeAdContainer.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            //初始化视图层级
            nativeAdView.setHeadlineView(nativeAdContainer.findViewById(viewBinder.titleId));
            // Asset views are looked up through the container, which still reaches the moved
            // children inside the wrapper. An id missing from the layout gives null for that
            // asset.
            nativeAdView.setAdvertiserView(nativeAdContainer.findViewById(viewBinder.sourceId));
            nativeAdView.setBodyView(nativeAdContainer.findViewById(viewBinder.decriptionTextId));
            nativeAdView.setCallToActionView(nativeAdContainer.findViewById(viewBinder.callToActionId));
            nativeAdView.setImageView(nativeAdContainer.findViewById(viewBinder.mainImageId));
            nativeAdView.setIconView(nativeAdContainer.findViewById(viewBinder.iconImageId));

            // A MediaView is created only when the binder names a media container and the ad has
            // video content (type 5). The view with that id must be a ViewGroup, and its previous
            // children are removed.
            if (viewBinder.mediaViewId != 0 && getAdType(nativeAd) == 5) {
                ViewGroup videoContainer = nativeAdContainer.findViewById(viewBinder.mediaViewId);
                videoContainer.removeAllViews();
                MediaView mediaView = new MediaView(AdmobBannerNativeLoader.this.context);
                videoContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                nativeAdView.setMediaView(mediaView);

                if (nativeAd != null && nativeAd.getVideoController() != null) {
                    nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                        }

                        @Override
                        public void onVideoMute(boolean isMuted) {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoPlay() {
                        }
                    });
                }
            }

            // Runs after every asset view is assigned, so the ad is attached to the full set of
            // views.
            nativeAdView.setNativeAd(nativeAd);
        }

        /**
         * 返回“Destroyed”
         */
        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }

        /**
         * Removes any video lifecycle callbacks that bindNativeAdView set on the ad's video
         * controller.
         */
        public void clearVideoCallbacks() {
            if (nativeAd != null && nativeAd.getVideoController() != null) {
                nativeAd.getVideoController().setVideoLifecycleCallbacks(null);
            }
        }

        @Override
        public void onDestroy() {
            // Same pattern as the banner: the flag is set at once, and the ad is destroyed later
            // on the main thread, with its mute and unconfirmed-click listeners cleared.
            destroyed = true;

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd.setMuteThisAdListener(null);
                        nativeAd.setUnconfirmedClickListener(null);
                    }
                }
            });
        }

        @Override
        public ValueSet values() {
            return null;
        }
    }
}
