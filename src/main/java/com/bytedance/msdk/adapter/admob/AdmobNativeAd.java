/*
 * Loads one AdMob unified native ad, publishes its fields to the mediation layer and binds it to
 * the host's views. AdmobNativeLoader creates one instance per requested ad, and all of them share
 * the loader's pending counter and bridge list. When a response arrives, loadAd decrements the
 * counter, adds this object to the list if the ad is valid, and uses the counter and list to
 * decide whether the batch reports success or failure. After a load, call() with code 8159 wraps
 * the host layout in a UnifiedNativeAdView and registers the asset views. Code 8109 marks the
 * object destroyed and releases the AdMob ad on the main thread.
 */
package com.bytedance.msdk.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.native_ad.MediationNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdmobNativeAd extends MediationNativeAd {
    
    
    private Context context;
    /**
     * Set only when a response passes isValidAd. It stays null after an invalid or failed
     * response, in which case binding registers a null ad and destroy does nothing.
     */
    private UnifiedNativeAd nativeAd;
    private AdmobNativeLoader loader;
    private MediationAdSlotValueSet slotValueSet;
    /**
     * Volatile, so a read of the 8120 query on another thread sees the write made by a destroy
     * request.
     */
    private volatile boolean destroyed = false;
    
    public AdmobNativeAd(Context context, MediationAdSlotValueSet slotValueSet, AdmobNativeLoader admobNativeLoader, Bridge mGMBridge) {
        super(admobNativeLoader, mGMBridge);
        this.context = context;
        this.slotValueSet = slotValueSet;
        this.loader = admobNativeLoader;
    }
    
    /**
     * Acts only when root is a FrameLayout; any other root is left untouched. An existing
     * UnifiedNativeAdView in the first child slot is reused, so repeated binds do not nest
     * wrappers; otherwise the root's children are moved into a new wrapper.
     */
    private void bindViews(ViewGroup root, List<View> clickViews, List<View> creativeViews, MediationViewBinder viewBinder) {
        if (root instanceof FrameLayout) {
            UnifiedNativeAdView rootView;
            if (root.getChildAt(0) instanceof UnifiedNativeAdView) {
                rootView = (UnifiedNativeAdView) root.getChildAt(0);
            } else {
                rootView = new UnifiedNativeAdView(context);
                rootView.setTag(R.id.tt_admob_native_view_root_tag, "tt_admob_native_view_root_tag");
                // Moves every existing child, in order, into the new wrapper with its own layout
                // params. removeViewInLayout detaches each child without requesting a layout.
                while (root.getChildCount() > 0) {
                    View view = root.getChildAt(0);
                    // The index equals the wrapper's current child count, so moved children keep
                    // their original order: with children A and B, A goes to index 0 and B to
                    // index 1.
                    int idx = rootView.getChildCount();
                    root.removeViewInLayout(view);
                    if (view != null) {
                        view.setTag(R.id.tt_admob_native_view_tag, "tt_admob_native_view_tag");
                        rootView.addView(view, idx, view.getLayoutParams());
                    }
                }
                // The loop has already emptied the root; removeAllViews also requests the layout
                // and redraw that the in-layout removals skipped.
                root.removeAllViews();
                // The wrapper becomes the root's only child and fills it in both dimensions.
                root.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            
            // Each asset view is looked up by the binder's id anywhere under root, which after
            // wrapping means inside the wrapper; an id with no match registers null.
            rootView.setHeadlineView(root.findViewById(viewBinder.titleId));
            rootView.setAdvertiserView(root.findViewById(viewBinder.sourceId));
            rootView.setBodyView(root.findViewById(viewBinder.decriptionTextId));
            rootView.setCallToActionView(root.findViewById(viewBinder.callToActionId));
            rootView.setImageView(root.findViewById(viewBinder.mainImageId));
            rootView.setIconView(root.findViewById(viewBinder.iconImageId));
            // A MediaView is built only when the binder names a media container and getImageMode()
            // returns 5. The container is cast to FrameLayout and cleared first, so a rebind
            // replaces the previous MediaView instead of adding another.
            if (viewBinder.mediaViewId != 0) {
                if (getImageMode() == 5) {
                    FrameLayout videoView = root.findViewById(viewBinder.mediaViewId);
                    videoView.removeAllViews();
                    MediaView mediaView = new MediaView(context);
                    videoView.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rootView.setMediaView(mediaView);
                    if (nativeAd != null && nativeAd.getVideoController() != null) {
                        // Video start, pause and end go to the base class notifiers; play and mute
                        // are ignored. Code 8195 in call() removes these callbacks again.
                        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoStart() {
                                notifyOnVideoStart();
                            }
                            
                            @Override
                            public void onVideoPause() {
                                notifyOnVideoPause();
                            }
                            
                            @Override
                            public void onVideoPlay() {
                                
                            }
                            
                            @Override
                            public void onVideoEnd() {
                                notifyOnVideoComplete();
                            }
                            
                            @Override
                            public void onVideoMute(boolean muted) {
                                
                            }
                        });
                    }
                    
                }
            }
            
            // The ad is registered on the wrapper last, after every asset view and the media view
            // have been set.
            rootView.setNativeAd(nativeAd);
        }
    }
    
    /**
     * Copies the ad's text, icon, image, rating and store fields into one value set under fixed
     * integer keys and hands it to notifyNativeValue. Key 8060 depends on the images: more than
     * one image stores the URI list under 8053 and 4, and exactly one non-null image stores its
     * URI, width, height and 3. Video content then adds 5 for the same key. For two images, 8053
     * holds both URI strings and 8060 is 4.
     */
    private void notifyValues(UnifiedNativeAd nativeAd) {
        MediationValueSetBuilder builder = MediationValueSetBuilder.create();
        builder.add(8045, nativeAd.getHeadline());
        builder.add(8046, nativeAd.getBody());
        builder.add(8061, nativeAd.getCallToAction());
        builder.add(8059, 4);
        builder.add(8049, nativeAd.getAdvertiser());
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            builder.add(8048, nativeAd.getIcon().getUri().toString());
        }
        if (nativeAd.getImages() != null) {
            if (nativeAd.getImages().size() > 1) {
                List<String> list = new ArrayList<>();
                for (NativeAd.Image img : nativeAd.getImages()) {
                    list.add(img.getUri().toString());
                }
                builder.add(8053, list);
                builder.add(8060, 4);
            } else if (nativeAd.getImages().size() == 1 && nativeAd.getImages().get(0) != null) {
                builder.add(8050, nativeAd.getImages().get(0).getUri().toString());
                builder.add(8052, nativeAd.getImages().get(0).getWidth());
                builder.add(8051, nativeAd.getImages().get(0).getHeight());
                builder.add(8060, 3);
            }
        }
        if (nativeAd.getVideoController() != null && nativeAd.getVideoController().hasVideoContent()) {
            builder.add(8060, 5);
        }
        
        // A missing star rating is sent as 0.0 rather than null.
        builder.add(8082, nativeAd.getStarRating() != null ? nativeAd.getStarRating() : 0.0);
        builder.add(STORE, nativeAd.getStore());
        builder.add(8033, false);
        notifyNativeValue(builder.build());
    }
    
    /**
     * Valid only with a headline, body, call to action, icon and a non-null first image;
     * advertiser, store, rating and video are not required.
     */
    private boolean isValidAd(UnifiedNativeAd ad) {
        boolean isValid = true;
        if (ad == null || ad.getHeadline() == null || ad.getBody() == null || ad.getImages() == null || ad.getImages().size() <= 0 || ad.getImages().get(0) == null || ad.getIcon() == null || ad.getCallToAction() == null) {
            isValid = false;
        }
        return isValid;
    }
    
    public void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, slotValueSet.getADNId());
        NativeAdOptions.Builder options = new NativeAdOptions.Builder();
        options.setVideoOptions(new VideoOptions.Builder().setStartMuted(slotValueSet.isMuted()).build());
        // A NativeAdOptions object supplied by the slot is used as is, and then the slot's mute
        // flag is not applied. Any other value falls back to options whose only setting starts
        // video muted per the slot.
        NativeAdOptions nativeAdOptions = slotValueSet.getAdmobNativeAdOptions() instanceof NativeAdOptions ? (NativeAdOptions) slotValueSet.getAdmobNativeAdOptions() : options.build();
        AdLoader adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The counter drops before any check, so every response, valid or not, counts
                // toward the batch.
                loader.getPendingCount().decrementAndGet();
                if (!isValidAd(unifiedNativeAd)) {
                    // The last response of a batch that collected ads reports them as its success.
                    if (loader.getPendingCount().get() == 0 && loader.getBridges().size() > 0) {
                        loader.notifyAdSuccess(loader.getBridges());
                        return;
                    }
                    loader.notifyAdFailed(80001, "请求成功，但无广告可用");
                    return;
                }
                nativeAd = unifiedNativeAd;
                notifyValues(unifiedNativeAd);
                loader.getBridges().add(AdmobNativeAd.this);
                // A single-ad slot reports at once, while a multi-ad batch reports only on its
                // last response, with every ad collected so far. With 3 requested and the first
                // two valid, the second response sees 1 pending and waits; the third sees 0 and
                // reports the collected bridges.
                if (slotValueSet.getAdCount() == 1 || loader.getPendingCount().get() == 0) {
                    loader.notifyAdSuccess(loader.getBridges());
                }
            }
        }).withAdListener(new AdListener() {
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loader.getPendingCount().decrementAndGet();
                // The network's own error code is passed on only for a single-ad slot, or when the
                // batch ended with no ad collected. A batch that ends with ads collected reports
                // them as its success. Every other failure reports 80001.
                if (slotValueSet.getAdCount() == 1 || (loader.getPendingCount().get() == 0 && (loader.getBridges() != null && loader.getBridges().size() == 0))) {
                    loader.notifyAdFailed(errorCode, "msg is empty");
                } else if (loader.getPendingCount().get() == 0) {
                    loader.notifyAdSuccess(loader.getBridges());
                } else {
                    loader.notifyAdFailed(80001, "msg is empty");
                }
            }
            
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                notifyOnShowAd();
            }
            
            @Override
            public void onAdClicked() {
                notifyOnClickAd();
            }
        }).withNativeAdOptions(nativeAdOptions).build();
        
        // Tags the request with a fixed agent string. The slot's content URL and test device are
        // added only when each is non-empty.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.setRequestAgent("TT_SDK");
        if (!TextUtils.isEmpty(slotValueSet.getContentUrl())) {
            adRequestBuilder.setContentUrl(slotValueSet.getContentUrl());
        }
        if (!TextUtils.isEmpty(slotValueSet.getDevices())) {
            adRequestBuilder.addTestDevice(slotValueSet.getDevices());
        }
        // Loading starts only here, after both listeners and the options are attached to the built
        // loader.
        if (adLoader != null) {
            adLoader.loadAd(adRequestBuilder.build());
        }
        
    }
    
    /**
     * Dispatches by code. 8159 binds views from the value set: key 8067 gives the root, 8068 and
     * 8069 give view lists, and 8071 gives a bridge that AdmobAdUtils.buildViewBinder turns into a
     * binder. 8109 destroys, 8195 removes the video callbacks and 8120 returns the destroyed flag.
     * Every code but 8120 returns MediationValueUtil.checkClassType for the requested class.
     */
    @Override
    public  <T> T call(int code, ValueSet valueSet, Class<T> tClass) {
        if (code == 8159) {
            bindViews(valueSet.objectValue(8067, ViewGroup.class), valueSet.objectValue(8068, List.class), valueSet.objectValue(8069, List.class), AdmobAdUtils.buildViewBinder(valueSet.objectValue(8071, Bridge.class)));
        } else if (code == 8109) {
            // The flag is set at once, but the AdMob ad is destroyed and its listeners cleared
            // later on the main looper. An 8120 query can therefore report destroyed before the
            // release has run.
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
        } else if (code == 8195) {
            if (nativeAd != null && nativeAd.getVideoController() != null) {
                nativeAd.getVideoController().setVideoLifecycleCallbacks(null);
            }
        } else if (code == 8120) {
            return (T) Boolean.valueOf(destroyed);
        }
        return MediationValueUtil.checkClassType(tClass);
    }
}
