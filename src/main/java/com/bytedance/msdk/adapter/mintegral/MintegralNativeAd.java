/*
 * Wraps one Mintegral native ad as a mediation native ad that the host renders into its own views.
 * startLoad requests a single campaign, either by bid token through MBBidNativeHandler or plainly
 * through MBNativeHandler. The shared adListener increments the loader's counter, publishes the
 * campaign's fields through fillNativeValues and reports the batch on the callback that reaches
 * adCount. Method 8159 later binds the host's container: it adds a media view and an ad-choice
 * badge and registers the click views with the handler that loaded. Method 8195 unregisters those
 * views, and 8109 releases everything on the main thread.
 */
package com.bytedance.msdk.adapter.mintegral;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.native_ad.MediationNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralNativeAd extends MediationNativeAd {

    private MintegralAdLoader2 loader;
    private MediationAdSlotValueSet slotValueSet;
    private Activity activity;
    /**
     * Each instance creates only one of nativeHandler and bidHandler, chosen in startLoad by
     * isServerBidding(); the other stays null.
     */
    private MBNativeHandler nativeHandler;
    private MBBidNativeHandler bidHandler;
    /**
     * Batch size from startLoad, compared with the loader's shared counter by adListener.
     */
    private int adCount;
    /**
     * container and clickViews are kept from the last bind so that method 8195 can unregister the
     * same views.
     */
    private ViewGroup container;
    private List<View> clickViews;
    /**
     * The first list entry of a load that returned an ad; it is null until then, and while it is
     * null bindNativeView skips the media view and badge.
     */
    private Campaign campaign;
    private volatile boolean destroyed = false;

    public MintegralNativeAd(Activity activity, MediationAdSlotValueSet slotValueSet, MintegralAdLoader2 loader, Bridge bridge) {
        super(loader, bridge);
        this.slotValueSet = slotValueSet;
        this.activity = activity;
        this.loader = loader;
    }

    private void loadNativeAd() {
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", slotValueSet.getADNId());
        // Each instance asks for one ad, so a batch of several ads comes from several instances,
        // each with its own handler.
        properties.put("ad_num", 1);
        //开启视频则传true
        properties.put("videoSupport", true);
        nativeHandler = new MBNativeHandler(properties, activity);
        //加载成功回调监听
        nativeHandler.setAdListener(adListener);

        // The listener is attached before load(), so this request's callbacks reach adListener.
        nativeHandler.load();

    }


    /**
     * Created by a bind that has a FrameLayout container and a campaign, and kept across later
     * binds; destroy calls destory on it.
     */
    private MBMediaView mediaView;

    private void bindNativeView(ViewGroup container, List<View> clickViews, List<View> creativeViews, final MediationViewBinder viewBinder) {
        this.container = container;
        // Every bind builds a new list from the media layout, the host's click and creative views
        // and the media view.
        this.clickViews = new ArrayList<>();
        if (container instanceof FrameLayout && campaign != null) {

            final FrameLayout frameLayout = (FrameLayout) container;
            //contentView内添加MBMediaView.
            //这里是使一个媒体view
            mediaView = new MBMediaView(activity);
            //媒体view设置进度条开关
            mediaView.setProgressVisibility(true);
            mediaView.setSoundIndicatorVisibility(true);
            mediaView.setVideoSoundOnOff(!slotValueSet.isMuted());
            mediaView.setIsAllowFullScreen(false);
            mediaView.setAllowVideoRefresh(false);
            mediaView.setAllowLoopPlay(false);
            mediaView.setOnMediaViewListener(mediaViewListener);

            //添加隐私广告标识


            MBAdChoice adChoice = new MBAdChoice(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // A campaign badge size of zero leaves that dimension at WRAP_CONTENT; height 0 with
            // width 40 gives a badge 40 wide whose height wraps its content.
            if (campaign.getAdchoiceSizeHeight() != 0) {
                params.height = campaign.getAdchoiceSizeHeight();
            }
            if (campaign.getAdchoiceSizeWidth() != 0) {
                params.width = campaign.getAdchoiceSizeWidth();
            }
            params.rightMargin = 8;
            params.topMargin = 8;
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            adChoice.setCampaign(campaign);
            adChoice.setId(R.id.ad_choice);
            // Removes the first MBAdChoice already in the container so that a repeated bind does
            // not stack badges; the loop breaks after one removal.
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                View child = frameLayout.getChildAt(i);
                if (child instanceof MBAdChoice) {
                    frameLayout.removeViewInLayout(child);
                    break;
                }
            }
            frameLayout.addView(adChoice, params);
            // viewBinder.mediaViewId must name a FrameLayout inside the container; if none is
            // found, the media view still gets the campaign but is not attached, and no layout is
            // added as clickable.
            FrameLayout mediaViewLayout = frameLayout.findViewById(viewBinder.mediaViewId);

            if (mediaViewLayout != null) {
                mediaViewLayout.removeAllViews();
                mediaViewLayout.addView(mediaView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.clickViews.add(mediaViewLayout);
            }
            mediaView.setNativeAd(campaign);
        }

        if (clickViews != null) {
            this.clickViews.addAll(clickViews);
        }
        if (creativeViews != null) {
            this.clickViews.addAll(creativeViews);
        }
        // mediaView is a field and may come from an earlier bind, so it is added even when this
        // bind skipped the FrameLayout branch.
        if (mediaView != null) {
            this.clickViews.add(mediaView);
        }
        // Registration picks the handler by whether adm is set: bidHandler for a token,
        // nativeHandler otherwise; a null handler registers nothing.
        if (!TextUtils.isEmpty(getAdm())) {
            if (bidHandler != null) {
                bidHandler.registerView(container, this.clickViews, campaign);
            }
        } else {
            if (nativeHandler != null) {
                nativeHandler.registerView(container, this.clickViews, campaign);

            }
        }

    }


    private OnMBMediaViewListener mediaViewListener = new OnMBMediaViewListener() {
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

        @Override
        @JProtect
        public void f(Campaign campaign) {
            notifyOnClickAd();
        }

        //在视频开始的时候进行回调
        @Override
        @JProtect
        public void g() {
            notifyOnVideoStart();

        }
    };


    private NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {
        @Override
        public void a(Campaign campaign) {

        }

        @Override
        public void b(Campaign campaign) {
            // Download notifications are sent with fixed -1 and null arguments; c passes on only
            // the progress value.
            notifyOnDownloadFinished(-1, null, null);
        }

        //进度
        @Override
        public void c(int progress) {
            notifyOnProgressUpdate(-1, -1, progress, 2);
        }

        @Override
        public void d(Campaign campaign) {
            notifyOnDownloadStarted();

        }

        @Override
        public void e(Campaign campaign, String s) {

        }

        @Override
        public boolean f() {
            return false;
        }

        @Override
        public void g(Campaign campaign, String s) {

        }

        @Override
        public void h(Campaign campaign) {

        }

        @Override
        public void i(Campaign campaign, String s) {

        }

    };

    private void fillNativeValues(Campaign campaign) {
        // The tracking listener goes on the handler that loaded, chosen the same way as in
        // startLoad, and is attached only after an ad has arrived.
        if (isServerBidding()) {
            bidHandler.setTrackingListener(trackingListener);
        } else {
            nativeHandler.setTrackingListener(trackingListener);
        }
        MediationValueSetBuilder valueSetBuilder = MediationValueSetBuilder.create();
        //base
        valueSetBuilder.add(8046, campaign.getAppDesc());
        valueSetBuilder.add(8045, campaign.getAppName());
        valueSetBuilder.add(8048, campaign.getIconUrl());
        valueSetBuilder.add(8050, campaign.getImageUrl());
        valueSetBuilder.add(8061, campaign.getAdCall());
        valueSetBuilder.add(8054, campaign.getPackageName());
        valueSetBuilder.add(8082, campaign.getRating());
        valueSetBuilder.add(8060, 5);
        valueSetBuilder.add(8049, campaign.getAppName());

        // Button texts that mark a download ad
        List<String> ctaList = new ArrayList<>();
        ctaList.add("安装");
        ctaList.add("立即下载");
        ctaList.add("立即安装");
        ctaList.add("下载");
        ctaList.add("install");
        // this.campaign is the campaign passed in, because adListener assigns the field before
        // calling here. An ad-call text found in the list gives 4, and anything else, including
        // null, gives 3; for example, "install" gives 4.
        valueSetBuilder.add(8059, ctaList.contains(this.campaign.getAdCall()) ? 4 : 3);
        valueSetBuilder.add(8033, false);

        notifyNativeValue(valueSetBuilder.build());
    }

    private void loadBidNativeAd(String adm) {

        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", slotValueSet.getADNId());
        // Uses the same single-ad properties as the plain load, but the request is made by bidLoad
        // with the adm token.
        properties.put("ad_num", 1);
        properties.put("videoSupport", true);
        bidHandler = new MBBidNativeHandler(properties, activity);
        bidHandler.setAdListener(adListener);
        bidHandler.bidLoad(adm);
    }

    private NativeListener.NativeAdListener adListener = new NativeListener.NativeAdListener() {
        @Override
        @JProtect
        public void e(int i) {
            notifyOnShowAd();
        }

        @Override
        @JProtect
        public void d(List<Campaign> list, int i) {
            // The counter grows before the list is checked, so empty or null answers count toward
            // adCount as well.
            loader.getAdCounter().incrementAndGet();
            if (list != null && list.size() > 0 && list.get(0) != null) {
                campaign = list.get(0);
                fillNativeValues(campaign);
                // With adCount 2, the first answer holding an ad makes the counter 1 with one
                // bridge, and the second makes it 2 and reports both.
                loader.getBridges().add(MintegralNativeAd.this);
                if (loader.getAdCounter().get() == adCount) {
                    loader.notifyAdSuccess(loader.getBridges());
                }
            } else if (loader.getAdCounter().get() == adCount) {
                // As the last answer, an empty or null result ends the batch with the ads
                // collected so far.
                loader.notifyBatchEnd("请求成功，但无广告可用");
            } else {
                // Otherwise an empty or null result fails the load at once, without waiting for
                // the other instances.
                loader.notifyAdFailed(80001, "请求成功，但无广告可用");
            }
        }

        @Override
        @JProtect
        public void c(String message) {
            // Only the last of adCount callbacks reports: the ads collected so far, or the failure
            // when there are none.
            loader.getAdCounter().incrementAndGet();
            if (loader.getAdCounter().get() == adCount) {
                loader.notifyBatchEnd(message);
            }
        }

        @Override
        @JProtect
        public void a(Campaign campaign) {
            if (campaign != null) {
                notifyOnClickAd();
            }
        }

        @Override
        public void b(List<Frame> list) {

        }
    };

    @Override
    public <T> T call(int method, ValueSet valueSet, Class<T> returnType) {
        if (method == 8159) {
            // Reads the container, the click views, the creative views and a bridge turned into a
            // view binder from keys 8067, 8068, 8069 and 8071 of valueSet.
            bindNativeView(valueSet.objectValue(8067, ViewGroup.class), valueSet.objectValue(8068, List.class), valueSet.objectValue(8069, List.class), MintegralUtils.buildViewBinder(valueSet.objectValue(8071, Bridge.class)));

        } else if (method == 8109) {
            // The flag is set at once so that method 8120 reports true before the posted work
            // runs; that work detaches this ad's listeners from each handler before releasing it,
            // then destroys the media view.
            destroyed = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandler != null) {
                        nativeHandler.setTrackingListener(null);
                        nativeHandler.setAdListener(null);
                        nativeHandler.release();
                    }
                    if (bidHandler != null) {
                        bidHandler.setTrackingListener(null);
                        bidHandler.setAdListener(null);
                        bidHandler.bidRelease();
                    }
                    if (mediaView != null) {
                        mediaView.destory();
                    }

                }
            });
        } else if (method == 8195) {
            // Unregistering picks the handler by isServerBidding(), as startLoad does, and passes
            // the container and click views kept from the last bind.
            if (isServerBidding()) {
                if(bidHandler!= null){
                    bidHandler.unregisterView(container, clickViews, campaign);
                }
            }else{
                if(nativeHandler!=null){
                    nativeHandler.unregisterView(container, clickViews, campaign);
                }
            }
        } else if (method == 8120) {
            return (T) Boolean.valueOf(destroyed);
        }

        // Branches with no result, and any other method number, end with whatever
        // MediationValueUtil.checkClassType gives for returnType.
        return MediationValueUtil.checkClassType(returnType);
    }

    /**
     * adCount is stored before the request starts, because adListener compares the shared counter
     * with it.
     */
    public void startLoad(int adNumber) {
        this.adCount = adNumber;
        if (isServerBidding()) {
            loadBidNativeAd(getAdm());
        } else {
            loadNativeAd();
        }
    }
}
