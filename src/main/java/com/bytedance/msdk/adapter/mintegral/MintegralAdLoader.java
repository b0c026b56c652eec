/*
 * Loads MBridge SDK ads for the mediation layer and wraps each ad in a bridge object that the
 * mediation side drives through numeric function ids. realLoader stores the context, the slot
 * values and the bridge from getGMBridge(), then picks a banner, a template native or a
 * self-rendered native path from the slot's sub-type and origin type. Each bridge starts its load
 * through the bid-token path when getAdm() is non-empty and through a plain load otherwise. It
 * reports the outcome through notifyAdSuccess or notifyAdFailed and forwards later SDK events to
 * mGMAd as numeric calls. Every bridge reads adSlotValueSet and gmBridge from the outer loader, so
 * realLoader must assign them before any bridge is built.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MintegralAdLoader extends MediationAdLoaderImpl {
    /**
     * Assigned in realLoader and passed with adSlotValueSet to each bridge's superclass
     * constructor, so both must be set before a bridge is created.
     */
    private Bridge gmBridge;
    private MediationAdSlotValueSet adSlotValueSet;
    /**
     * Outer context used by the banner and template paths; BannerBridge.onDestroy sets it to null,
     * so realLoader must run again to supply one before another load on this loader.
     */
    private Context context;
    private BannerBridge bannerBridge;


    /**
     * The template handler is built from an Activity, so a plain Context fails at once with 80001
     * and no bridge is created.
     */
    @JProtect
    private void loadNativeAdvanced() {
        if (context instanceof Activity) {
            new NativeAdvancedBridge((Activity) context).startLoad();
        } else {
            notifyAdFailed(80001, "需要Activity ,但传的是context");
        }
    }

    /**
     * Self-rendered ads accept any Context; NativeBridge keeps its own copy of it.
     */
    @JProtect
    private void loadNativeAd() {

        new NativeBridge(context).startLoad();

    }

    @Override
    public void realLoader(Context context, MediationAdSlotValueSet mediationAdSlotValueSet) {

        String msg = "";
        if (context == null || mediationAdSlotValueSet == null) {
            msg = "context is null or adSlotValueSet is null";
        } else {
            this.context = context;
            adSlotValueSet = mediationAdSlotValueSet;
            gmBridge = getGMBridge();
            int adSubType = mediationAdSlotValueSet.getAdSubType();
            // Any sub-type other than 4 goes to the banner path; for sub-type 4, origin type 1
            // builds the template bridge, 2 the self-rendered bridge, and any other value (for
            // example 3) falls through to the failure at the end.
            if (adSubType != 4) {
                //banner
                bannerBridge = new BannerBridge();
                bannerBridge.loadBanner();
                return;
            } else {

                int originType = mediationAdSlotValueSet.getOriginType();

                if (originType == 1) {
                    //模板原生
                    loadNativeAdvanced();
                    return;
                } else if (originType == 2) {
                    //自渲染
                    loadNativeAd();
                    return;
                } else {
                    msg = "渲染类型错误";
                }
            }
        }
        notifyAdFailed(80001, msg);
    }

    /**
     * Banner bridge: builds and loads an MBBannerView, reports the first load outcome, and serves
     * the view, ready state, destroyed flag and request id through call().
     */
    class BannerBridge extends MediationBaseAdBridge {

        private MBBannerView bannerView;
        /**
         * Guards load reporting: once a success or a failure has been reported, later success or
         * failure callbacks are dropped.
         */
        private AtomicBoolean notified = new AtomicBoolean(false);
        /**
         * Volatile so that hasDestroyed, called from any thread, sees the flag set by onDestroy.
         */
        private volatile boolean destroyed = false;

        BannerBridge() {
            super(adSlotValueSet, gmBridge);
            notified.set(false);
        }

        /**
         * Uses the custom-size form (5) only when the slot gives both width and height above zero;
         * if either is zero or negative it falls back to the default form (4) with 0 by 0.
         */
        private BannerSize createBannerSize() {
            BannerSize bannerSize;
            if (adSlotValueSet.getWidth() > 0 && adSlotValueSet.getHeight() > 0) {
                int width = adSlotValueSet.getWidth();
                int height = adSlotValueSet.getHeight();

                bannerSize = new BannerSize(5, width, height);
            } else {
                //默认
                bannerSize = new BannerSize(4, 0, 0);
            }
            return bannerSize;
        }

        /**
         * Computes layout pixels: the slot size when both sides are positive, otherwise the screen
         * width (or 1080 with no context) at a 320:50 ratio. Example: a 1080-pixel screen gives
         * 1080 * 50 / 320 = 168 after integer division, so {1080, 168}.
         */
        private int[] getBannerSizePixels() {
            int width;
            if (context != null) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                width = 1080;
            }
            int height;

            if (adSlotValueSet.getWidth() > 0 && adSlotValueSet.getHeight() > 0) {
                width = adSlotValueSet.getWidth();
                height = adSlotValueSet.getHeight();
            } else {
                height = width * 50 / 320;
            }
            return new int[]{width, height};
        }

        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            if (funcId == 6081) {
                return (T) getBannerView();
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8147) {
                return (T) getRequestId();
            }

            return MediationValueUtil.checkClassType(cls);
        }

        @JProtect
        public View getBannerView() {
            return bannerView;
        }

        /**
         * Empty string rather than null when no view exists yet.
         */
        public String getRequestId() {
            return bannerView != null ? bannerView.getRequestId() : "";
        }

        @JProtect
        public void loadBanner() {
            bannerView = new MBBannerView(context);
            bannerView.init(createBannerSize(), "", MintegralAdLoader.this.getAdnId());

            // Layout size comes from getBannerSizePixels, so a slot without a size still gets a
            // screen-width view while the SDK size uses the default form.
            int[] pixels = getBannerSizePixels();
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(pixels[0], pixels[1]));
            //设置是否显示关闭按钮
            bannerView.setAllowShowCloseBtn(adSlotValueSet.isAllowShowCloseBtn());

            bannerView.setRefreshTime(0);//不刷新
            bannerView.setBannerAdListener(bannerAdListener);
            // A non-empty adm means a bid response is available, so the ad loads from that token
            // instead of a plain request.
            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                bannerView.loadFromBid(MintegralAdLoader.this.getAdm());
            } else {
                bannerView.load();
            }

        }

        /**
         * Callbacks b, c, d and g forward fixed event ids to mGMAd when it exists; a and h ignore
         * their events.
         */
        BannerAdListener bannerAdListener = new BannerAdListener() {
            @Override
            public void a(MBridgeIds mBridgeIds) {

            }

            @JProtect
            @Override
            public void b(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    mGMAd.call(1009, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void c(MBridgeIds mBridgeIds) {

                if (mGMAd != null) {
                    mGMAd.call(1014, null, Void.class);
                }

            }

            @JProtect
            @Override
            public void d(MBridgeIds mBridgeIds) {
                if (mGMAd != null) {
                    mGMAd.call(1016, null, Void.class);
                }

            }

            // Failure is reported only if no outcome was reported before; the flag is set first so
            // later callbacks see it.
            @JProtect
            @Override
            public void e(MBridgeIds mBridgeIds, String message) {
                if (!notified.get()) {
                    notified.set(true);
                    MintegralAdLoader.this.notifyAdFailed(80001, message);
                }

            }

            // Success hands this bridge and mGMAd to the loader, then marks the outcome as
            // reported.
            @JProtect
            @Override
            public void f(MBridgeIds mBridgeIds) {

                if (!notified.get()) {
                    MintegralAdLoader.this.notifyAdSuccess(BannerBridge.this, mGMAd);
                    notified.set(true);
                }
            }

            @JProtect
            @Override
            public void g(MBridgeIds mBridgeIds) {

                if (mGMAd != null) {
                    mGMAd.call(1008, null, Void.class);
                }

            }

            @Override
            public void h(MBridgeIds mBridgeIds) {

            }
        };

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
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        bannerView.setBannerAdListener(null);
                        bannerView.release();
                    }
                }
            });
            // Clears the outer loader's context, since BannerBridge has no context field of its
            // own.
            context = null;
        }
    }


    /**
     * Template native bridge: the SDK renders the ad view itself, and success is reported only
     * after renderAd finds that view.
     */
    class NativeAdvancedBridge extends MediationBaseAdBridge {
        MBNativeAdvancedHandler nativeAdvancedHandler;
        private volatile boolean destroyed = false;

        NativeAdvancedBridge(Activity activity) {
            super(adSlotValueSet, gmBridge);
            // Tells mGMAd, through call 8140 with 8033 set to true, before the handler exists;
            // NativeBridge sends the same call with false after its load.
            MediationValueSetBuilder builder = MediationValueSetBuilder.create();
            builder.add(8033, true);
            mGMAd.call(8140, builder.build(), Void.class);
            nativeAdvancedHandler = new MBNativeAdvancedHandler(activity, "", MintegralAdLoader.this.getAdnId());
            // Slot width and height are passed as given, including zero; they are set here because
            // loading must follow the size setting.
            int width = adSlotValueSet.getWidth();
            int height = adSlotValueSet.getHeight();
            nativeAdvancedHandler.setNativeViewSize(width, height);
            //1为静音，2为非静音
            nativeAdvancedHandler.setPlayMuteState(!adSlotValueSet.isMuted() ? 2 : 1);
            nativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
                @Override
                public void a(MBridgeIds mBridgeIds) {

                }

                @Override
                public void b(MBridgeIds mBridgeIds) {

                    if (mGMAd != null) {
                        mGMAd.call(1009, null, Void.class);
                    }
                }

                @Override
                public void c(MBridgeIds mBridgeIds) {

                    if (mGMAd != null) {
                        mGMAd.call(1014, null, Void.class);
                    }
                }

                @Override
                public void d(MBridgeIds mBridgeIds) {

                    if (mGMAd != null) {
                        mGMAd.call(1016, null, Void.class);
                    }
                }

                // Unlike the banner path, every failure callback is forwarded with no once-only
                // guard.
                @Override
                public void e(MBridgeIds mBridgeIds, String message) {
                    MintegralAdLoader.this.notifyAdFailed(80001, message);
                }

                // Load success does not notify directly; renderAd checks the view and resumes the
                // handler first.
                @Override
                public void f(MBridgeIds mBridgeIds) {
                    renderAd();
                }

                @Override
                public void g(MBridgeIds mBridgeIds) {

                    if (mGMAd != null) {
                        mGMAd.call(1008, null, Void.class);
                    }
                }

                @Override
                public void h(MBridgeIds mBridgeIds) {

                }
            });
        }


        @JProtect
        private void loadByToken(String token) {
            if (nativeAdvancedHandler != null) {
                //Make sure set the size of NativeView and call this method after setting the size of NativeView
                nativeAdvancedHandler.loadByToken(token);
            }
        }

        @JProtect
        private void loadNative() {
            if (nativeAdvancedHandler != null) {
                nativeAdvancedHandler.load();
            }
        }


        @JProtect
        void startLoad() {
            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                loadByToken(MintegralAdLoader.this.getAdm());
            } else {
                loadNative();
            }

        }


        /**
         * Same id dispatch as the banner bridge, with the view taken from the handler's ad view
         * group.
         */
        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            if (funcId == 6081) {
                return (T) getAdView();
            } else if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8147) {
                return (T) getRequestId();
            }
            return MediationValueUtil.checkClassType(cls);
        }

        @JProtect
        public View getAdView() {

            return nativeAdvancedHandler != null ? nativeAdvancedHandler.getAdViewGroup() : null;

        }

        public String getRequestId() {
            return nativeAdvancedHandler != null ? nativeAdvancedHandler.getRequestId() : "";
        }

        @JProtect
        public void renderAd() {
            if (nativeAdvancedHandler == null || nativeAdvancedHandler.getAdViewGroup() == null) {
                MintegralAdLoader.this.notifyAdFailed(80001, "render fail, mMTHandler is null");
                return;
            }
            //your activity must set as resume status
            nativeAdvancedHandler.onResume();
            MintegralAdLoader.this.notifyAdSuccess(this, mGMAd);
        }


        @Override
        public boolean hasDestroyed() {
            return destroyed;
        }


        @Override
        public MediationConstant.AdIsReadyStatus isReadyStatus() {
            boolean isReady = true;
            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                isReady = nativeAdvancedHandler != null && nativeAdvancedHandler.isReady(MintegralAdLoader.this.getAdm());
            } else {
                isReady = nativeAdvancedHandler != null && nativeAdvancedHandler.isReady();
            }

            return isReady ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;

        }


        @Override
        public void onDestroy() {
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (nativeAdvancedHandler != null) {
                        nativeAdvancedHandler.release();
                    }
                }
            });
        }

        @Override
        public ValueSet values() {

            return null;
        }
    }


    /**
     * Self-rendered bridge: loads one campaign, publishes its text and image fields to mGMAd, and
     * later registers the host's views so the SDK can track clicks.
     */
    class NativeBridge extends MediationBaseAdBridge {
        MBNativeHandler nativeHandler;
        MBBidNativeHandler bidNativeHandler;
        /**
         * Shadows the outer loader's context, so this bridge keeps the Context it was built with
         * even after a banner clears the outer one.
         */
        Context context;
        /**
         * Set by the load callback from the first campaign in the list; registerNativeView builds
         * the media view and badge only when it is non-null.
         */
        Campaign campaign;
        ViewGroup containerView;
        List<View> clickableViews;
        private volatile boolean destroyed = false;

        NativeBridge(Context context) {
            super(adSlotValueSet, gmBridge);
            this.context = context;
        }


        /**
         * Must run after a load has created the handler that matches adm, since it attaches the
         * tracking listener to that handler without a null check. It then sends the campaign's
         * fields to mGMAd in one value set via call 8140.
         */
        private void fillCampaignValues(Campaign campaign) {

            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                bidNativeHandler.setTrackingListener(trackingListener);
            } else {
                nativeHandler.setTrackingListener(trackingListener);
            }

            MediationValueSetBuilder builder = MediationValueSetBuilder.create();

            builder.add(8046, campaign.getAppDesc());
            builder.add(8045, campaign.getAppName());
            builder.add(8048, campaign.getIconUrl());
            builder.add(8050, campaign.getImageUrl());
            builder.add(8061, campaign.getAdCall());
            builder.add(8054, campaign.getPackageName());
            builder.add(8082, campaign.getRating());
            builder.add(8060, 5);
            builder.add(8049, campaign.getAppName());

            // The check is an exact, case-sensitive match: an ad call of "install" yields 4, while
            // "Install" or "Learn more" yields 3.
            List<String> ctaList = new ArrayList<>();
            ctaList.add("安装");
            ctaList.add("立即下载");
            ctaList.add("立即安装");
            ctaList.add("下载");
            ctaList.add("install");

            // download-style call-to-action texts map to interaction type 4, others to 3
            builder.add(8059,
                    (ctaList.contains(campaign.getAdCall())) ? 4 :
                            3);

            builder.add(8033, false);
            ValueSet valueSet = builder.build();
            mGMAd.call(8140, valueSet, Void.class);
        }

        /**
         * Load results and events for both the bid and plain handlers, because both register this
         * same listener.
         */
        NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
            @JProtect
            @Override
            public void a(Campaign campaign) {

                if (campaign != null) {
                    if (mGMAd != null) {
                        mGMAd.call(1009, null, Void.class);
                    }

                }
            }

            @Override
            public void b(List<Frame> list) {

            }

            @JProtect
            @Override
            public void c(String message) {
                MintegralAdLoader.this.notifyAdFailed(80001, message);
            }

            // Only the first campaign is used; a null or empty list, or a null first entry, is
            // reported as a failure even though the SDK signalled success.
            @JProtect
            @Override
            public void d(List<Campaign> list, int i) {
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    campaign = list.get(0);
                    fillCampaignValues(campaign);
                    MintegralAdLoader.this.notifyAdSuccess(NativeBridge.this, mGMAd);
                } else {
                    MintegralAdLoader.this.notifyAdFailed(80001, "load成功，但list为空");
                }
            }

            @JProtect
            @Override
            public void e(int i) {

                if (mGMAd != null) {
                    mGMAd.call(1008, null, Void.class);
                }
            }
        };


        @JProtect
        void startLoad() {
            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                loadBid(MintegralAdLoader.this.getAdm());
            } else {
                loadNative();
            }
        }


        /**
         * Requests one ad with video support using the same properties as loadNative, but through
         * the bid handler loading the given token.
         */
        @JProtect
        private void loadBid(String bidToken) {
            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", MintegralAdLoader.this.getAdnId());
            properties.put("ad_num", 1);
            properties.put("videoSupport", Boolean.TRUE);
            bidNativeHandler = new MBBidNativeHandler(properties, context);
            bidNativeHandler.setAdListener(nativeAdListener);
            bidNativeHandler.bidLoad(bidToken);
        }

        @JProtect
        private void loadNative() {
            Map<String, Object> properties = MBNativeHandler.getNativeProperties("", MintegralAdLoader.this.getAdnId());
            properties.put("ad_num", 1);
            properties.put("videoSupport", Boolean.TRUE);

            nativeHandler = new MBNativeHandler(properties, context);
            nativeHandler.setAdListener(nativeAdListener);
            nativeHandler.load();
        }


        @Override
        public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
            // Id 8159 registers the host views, and 8109 destroys; both fall through to
            // checkClassType like unknown ids, and this bridge answers no view-request id.
            if (funcId == 8121) {
                return (T) isReadyStatus();
            } else if (funcId == 8120) {
                return (T) Boolean.valueOf(hasDestroyed());
            } else if (funcId == 8159) {
                //注册view
                Activity activity = valueSet.objectValue(20033, Activity.class);
                ViewGroup container = valueSet.objectValue(8067, ViewGroup.class);
                List clickableArray = valueSet.objectValue(8068, List.class);
                List<View> titleAndDescViews = valueSet.objectValue(8069, List.class);
                List twistViews = valueSet.objectValue(8070, List.class);
                // The binder supplies the id that registerNativeView uses to find the media view's
                // parent inside the container.
                MediationViewBinder viewBinder = MintegralUtils.buildViewBinder(valueSet.objectValue(8071, Bridge.class));

                registerNativeView(container, clickableArray, titleAndDescViews, viewBinder);
            } else if (funcId == 8109) {
                onDestroy();
            } else if (funcId == 8147) {
                return (T) getRequestId();
            }
            return MediationValueUtil.checkClassType(cls);
        }

        MBMediaView mediaView;

        /**
         * With a campaign, this builds a media view and an AdChoice badge inside the container.
         * Clickable views are collected in this order: media view parent (when the container
         * holds it), clickableArray, title/desc views, media view. They are registered with the
         * handler that matches adm.
         */
        @JProtect
        public void registerNativeView(@NonNull ViewGroup container,
                                       List<View> clickableArray,
                                       List<View> titleAndDescViews,
                                       MediationViewBinder viewBinder) {

            // The click list is rebuilt on every call, so views from an earlier registration are
            // not carried over.
            containerView = container;
            clickableViews = new ArrayList<>();
            if (campaign != null) {
                mediaView = new MBMediaView(context);
                mediaView.setProgressVisibility(true);
                mediaView.setSoundIndicatorVisibility(true);
                mediaView.setVideoSoundOnOff(!adSlotValueSet.isMuted());
                mediaView.setIsAllowFullScreen(false);
                mediaView.setAllowVideoRefresh(false);
                mediaView.setAllowLoopPlay(false);
                mediaView.setOnMediaViewListener(mediaViewListener);

                //添加自定义AD Choice
                MBAdChoice mbAdChoice = new MBAdChoice(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // A zero badge size from the campaign keeps WRAP_CONTENT for that side.
                if (campaign.getAdchoiceSizeHeight() != 0) {
                    lp.height = campaign.getAdchoiceSizeHeight();
                }
                if (campaign.getAdchoiceSizeWidth() != 0) {
                    lp.width = campaign.getAdchoiceSizeWidth();
                }
                // FrameLayout margins are in pixels, so these 8 are not scaled by screen density.
                lp.rightMargin = 8;
                lp.topMargin = 8;
                lp.gravity = Gravity.TOP | Gravity.RIGHT;

                // 设置 Campaign 和 Id
                mbAdChoice.setCampaign(campaign);
                mbAdChoice.setId(R.id.ad_choice);
                // 将 AdChoice 添加为 ad container 的子元素

                for (int i = 0; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(i);
                    if (view instanceof MBAdChoice) {
                        container.removeViewInLayout(view);
                        break;
                    }
                }
                container.addView(mbAdChoice, lp);

                // The id must point to a ViewGroup inside the container; its old children are
                // cleared so the new media view fills it alone.
                ViewGroup mediaViewParent = container.findViewById(viewBinder.mediaViewId);
                if (mediaViewParent != null) {
                    mediaViewParent.removeAllViews();
                    mediaViewParent.addView(mediaView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    clickableViews.add(mediaViewParent);
                }
                mediaView.setNativeAd(campaign);
            }
            if (clickableArray != null) {
                clickableViews.addAll(clickableArray);
            }
            if (titleAndDescViews != null) {
                clickableViews.addAll(titleAndDescViews);
            }
            // The media view is added as clickable even when no parent was found for it.
            if (mediaView != null) clickableViews.add(mediaView);
            // Registers with the handler that the load used, chosen by the same adm test as
            // startLoad; if that handler is null no registration happens.
            if (!TextUtils.isEmpty(MintegralAdLoader.this.getAdm())) {
                if (bidNativeHandler != null) {
                    //container作为容器即可，不需要有特定的样式
                    bidNativeHandler.registerView(container, clickableViews, campaign);
                }
            } else {
                if (nativeHandler != null) {
                    //container作为容器即可，不需要有特定的样式
                    nativeHandler.registerView(container, clickableViews, campaign);
                }
            }
        }

        /**
         * Only f reacts, forwarding a fixed event id to mGMAd; the other media callbacks ignore
         * their events.
         */
        OnMBMediaViewListener mediaViewListener
                = new OnMBMediaViewListener() {
            @Override
            public void a() {

            }

            @Override
            public void b() {

            }

            @Override
            public void c(Campaign campaign, String s) {

            }

            @Override
            public void d(Campaign campaign, String s) {

            }

            @Override
            public void e(Campaign campaign, String s) {

            }

            @JProtect
            @Override
            public void f(Campaign campaign) {
                if (mGMAd != null) {
                    mGMAd.call(1009, null, Void.class);
                }
            }

            @JProtect
            @Override
            public void g() {


            }
        };

        /**
         * Tracking callbacks only write progress and redirection messages to the log, and f always
         * returns false.
         */
        NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {
            @Override
            public void a(Campaign campaign) {

            }

            @Override
            public void b(Campaign campaign) {
                MediationApiLog.i("pro", "finish---");
            }

            @Override
            public void c(int progress) {
                MediationApiLog.i("pro", "progress----" + progress);
            }

            @Override
            public void d(Campaign campaign) {
                MediationApiLog.i("pro", "start---");
            }

            @Override
            public void e(Campaign campaign, String url) {
                MediationApiLog.i("pro", "onFinishRedirection---" + url);
            }

            @Override
            public boolean f() {
                return false;
            }

            @Override
            public void g(Campaign campaign, String s) {
                MediationApiLog.i("pro", "onRedirectionFailed---");
            }

            @Override
            public void h(Campaign campaign) {

            }

            @Override
            public void i(Campaign campaign, String s) {
                MediationApiLog.i("pro", "onStartRedirection---");

            }
        };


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
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandler != null) {
                        nativeHandler.setTrackingListener(null);
                        nativeHandler.setAdListener(null);
                        nativeHandler.release();
                    }
                    if (bidNativeHandler != null) {
                        bidNativeHandler.setTrackingListener(null);
                        bidNativeHandler.setAdListener(null);
                        bidNativeHandler.bidRelease();
                    }
                    if (mediaView != null) {
                        mediaView.destory();
                    }

                }
            });

        }

        /**
         * Prefers the bid handler, since only one of the two handlers is created per load; with
         * neither it returns an empty string.
         */
        private String getRequestId() {
            if (bidNativeHandler != null) {
                return bidNativeHandler.getRequestId();
            }
            return nativeHandler != null ? nativeHandler.getRequestId() : "";
        }

    }

}
