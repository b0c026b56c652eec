/*
 * Drives each network adapter the way the mediation host would, under Robolectric with an xhdpi
 * display. Each test builds an Activity, runs init through MediationHost.init and requests ads
 * through MediationHost.load. It then sends codes to the bridges the returned hosts collected and
 * prints what comes back. Repeated steps sit in the helpers: fullScreen loads, shows, destroys and
 * reloads with an empty unit id; bindAndClick lays a native ad into the host layout and clicks it;
 * destroy sends 8109, drains the main looper and prints the answer to 8120. Work posted to the
 * main looper runs only when a test idles it, so the idle calls come before the results that
 * depend on them are read.
 */
package com.bytedance.msdk.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.msdk.adapter.admob.AdmobBannerNativeLoader;
import com.bytedance.msdk.adapter.admob.AdmobFullScreenLoader;
import com.bytedance.msdk.adapter.admob.AdmobInitializer;
import com.bytedance.msdk.adapter.admob.AdmobInterstitialLoader;
import com.bytedance.msdk.adapter.admob.AdmobNativeLoader;
import com.bytedance.msdk.adapter.admob.AdmobRewardedLoader;
import com.bytedance.msdk.adapter.klevin.KlevinInitAdapter;
import com.bytedance.msdk.adapter.klevin.KlevinInterstitialLoader;
import com.bytedance.msdk.adapter.klevin.KlevinRewardVideoLoader;
import com.bytedance.msdk.adapter.klevin.KlevinSplashLoader;
import com.bytedance.msdk.adapter.ks.KsVideoBridge;
import com.bytedance.msdk.adapter.mintegral.MintegralAdLoader;
import com.bytedance.msdk.adapter.mintegral.MintegralAdLoader2;
import com.bytedance.msdk.adapter.mintegral.MintegralFullVideoLoader;
import com.bytedance.msdk.adapter.mintegral.MintegralInitAdapter;
import com.bytedance.msdk.adapter.mintegral.MintegralInterstitialLoader;
import com.bytedance.msdk.adapter.mintegral.MintegralRewardVideoAdapter;
import com.bytedance.msdk.adapter.mintegral.MintegralSplashAdapter;
import com.bytedance.msdk.adapter.sigmob.SigmobAdapterUtil;
import com.bytedance.msdk.adapter.unity.UnityBannerLoader;
import com.bytedance.msdk.adapter.unity.UnityFullVideoLoader;
import com.bytedance.msdk.adapter.unity.UnityInitAdapter;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.google.android.gms.ads.AdView;
import com.kwad.sdk.api.KsNativeAd;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Does the mediation host's part: hands each adapter what the host gives it, prints every call that
 * comes back and calls the host codes on the bridges it gets. Run: mvn -q test -Dtest=MediationHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MediationHostExample {

    @Test
    public void sigmob() {
        // Built from the host's binder bridge at firstId 100, so the printed ids can be checked
        // against 100 plus the offsets of viewBinderBridge, such as title 101 and media 106.
        MediationViewBinder binder = SigmobAdapterUtil.createViewBinder(MediationHost.viewBinderBridge(100));
        System.out.println("sigmob binder: layout " + binder.layoutId + ", title " + binder.titleId
                + ", description " + binder.decriptionTextId + ", call to action " + binder.callToActionId
                + ", icon " + binder.iconImageId + ", main image " + binder.mainImageId + ", media " + binder.mediaViewId
                + ", source " + binder.sourceId + ", group images " + binder.groupImage1Id + "/" + binder.groupImage2Id
                + "/" + binder.groupImage3Id + ", logo " + binder.logoLayoutId + ", shake " + binder.shakeViewContainerId
                + ", extras " + binder.extras);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The xhdpi qualifier gives density 2.0, so the printed int and float pixel values can be
        // set against 10 times 2.
        System.out.println("sigmob 10dp at density " + activity.getResources().getDisplayMetrics().density + ": "
                + SigmobAdapterUtil.dipToPx(activity, 10) + "px (" + SigmobAdapterUtil.dipToPxFloat(activity, 10) + ")");
    }

    @Test
    public void kuaishou() {
        KsVideoBridge bridge = new KsVideoBridge(new KsNativeAd());
        // Each code goes out with a null value set, and the running count of log lines under
        // KsNativeAd.TAG is printed after each, so a rise shows which codes reached the ad.
        for (int code : new int[]{8165, 8168, 8166}) {
            bridge.call(code, null, Void.class);
            System.out.println("ks video bridge " + code + " -> the ad received " + ShadowLog.getLogsForTag(KsNativeAd.TAG).size() + " report(s)");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(KsNativeAd.TAG)) {
            System.out.println("ks native ad: " + item.msg);
        }
    }

    @Test
    public void admob() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdmobInitializer initializer = new AdmobInitializer();
        // The same config and initializer instance are used twice, and the second host's codes
        // show what a repeated init sends back.
        Object[] config = {MediationInitConfig.APP_ID, "admob-app-1", MediationInitConfig.GROMORE_VERSION, "host-5.0"};
        MediationHost.init("admob init", initializer, activity, config);
        System.out.println("admob init again: " + MediationHost.init("admob init again", initializer, activity, config).codes);
        System.out.println("admob versions: " + initializer.callFunction(8101, null, String.class) + ", "
                + initializer.callFunction(8104, null, String.class) + ", " + initializer.callFunction(8105, null, String.class));
        // A new initializer with no config pairs at all, so its init config carries no app id.
        MediationHost.init("admob init without app id", new AdmobInitializer(), activity);

        // The slot asks for 300 by 250, and the AdView's size is printed back to show whether it
        // reached the ad.
        MediationHost banner = MediationHost.load("admob banner", new AdmobBannerNativeLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "banner-unit", MediationAdSlotValueSet.WIDTH, 300, MediationAdSlotValueSet.HEIGHT, 250);
        // ad() is null when the load reported no ad, so the bridge and AdView calls that follow
        // throw NullPointerException in that case.
        AdView adView = (AdView) banner.ad().call(6081, null, View.class);
        System.out.println("admob banner view " + adView.getAdSize().getWidth() + "x" + adView.getAdSize().getHeight()
                + ", ready " + banner.ad().call(8121, null, Object.class));
        adView.performClick();
        destroy(banner.ad());
        // This host is only printed; nothing is called on its ad, which may be null.
        MediationHost.load("admob banner, empty unit id", new AdmobBannerNativeLoader(), activity, MediationAdSlotValueSet.ADN_ID, "");

        // AD_SUB_TYPE 4 with ORIGIN_TYPE 2 here and 1 in the next request, so the printed codes
        // compare the two origin types on one unit.
        MediationHost nativeAd = MediationHost.load("admob native", new AdmobBannerNativeLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "native-unit", MediationAdSlotValueSet.AD_SUB_TYPE, 4,
                MediationAdSlotValueSet.ORIGIN_TYPE, 2, MediationAdSlotValueSet.CONTENT_URL, "https://example.com/game");
        bindAndClick(nativeAd.ad(), activity);
        destroy(nativeAd.ad());
        MediationHost.load("admob native, origin type 1", new AdmobBannerNativeLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "native-unit", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 1);

        // AD_COUNT 3 asks for a batch; ads.size() counts every ad from AD_BRIDGE and AD_BRIDGES,
        // and only the newest is bound and destroyed.
        MediationHost batch = MediationHost.load("admob native batch", new AdmobNativeLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "batch-unit", MediationAdSlotValueSet.AD_COUNT, 3,
                MediationAdSlotValueSet.CONTENT_URL, "https://example.com/shop");
        System.out.println("admob native batch: " + batch.ads.size() + " ads");
        bindAndClick(batch.ad(), activity);
        destroy(batch.ad());
        MediationHost.load("admob native batch without content", new AdmobNativeLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "batch-unit", MediationAdSlotValueSet.AD_COUNT, 2);

        // fullScreen appends the unit id itself, so callers pass only extra slot pairs, such as
        // the reward amount and name.
        fullScreen("admob interstitial", new AdmobInterstitialLoader(), activity);
        fullScreen("admob full screen", new AdmobFullScreenLoader(), activity);
        fullScreen("admob rewarded", new AdmobRewardedLoader(), activity, MediationAdSlotValueSet.REWARD_AMOUNT, 10,
                MediationAdSlotValueSet.REWARD_NAME, "coins");
    }

    @Test
    public void klevin() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KlevinInitAdapter initAdapter = new KlevinInitAdapter();
        Object[] config = {MediationInitConfig.APP_ID, "klevin-app-9", MediationInitConfig.GROMORE_VERSION, "host-5.0"};
        MediationHost.init("klevin init", initAdapter, activity, config);
        // Re-running init on the same adapter instance with the same config, printing the codes
        // that come back.
        System.out.println("klevin init again: " + MediationHost.init("klevin init again", initAdapter, activity, config).codes);
        System.out.println("klevin versions: " + initAdapter.callFunction(8101, null, String.class) + ", "
                + initAdapter.callFunction(8104, null, String.class) + ", " + initAdapter.callFunction(8105, null, String.class));
        // An empty APP_ID string, where the admob test omits the key instead.
        MediationHost.init("klevin init with an empty app id", new KlevinInitAdapter(), activity, MediationInitConfig.APP_ID, "");
        // Init runs on a worker thread that is joined; anything the adapter posts to the main
        // looper only runs at the idle call below, so the message is printed first.
        Thread other = new Thread(() -> MediationHost.init("klevin init from another thread", new KlevinInitAdapter(), activity, config));
        other.start();
        other.join();
        System.out.println("klevin init from another thread: posted to the main thread");
        shadowOf(Looper.getMainLooper()).idle();

        MediationHost interstitial = MediationHost.load("klevin interstitial", new KlevinInterstitialLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "1001");
        System.out.println("klevin interstitial ready: " + interstitial.ad().call(8121, null, Object.class));
        MediationHost.show(interstitial.ad(), activity);
        destroy(interstitial.ad());
        MediationHost.load("klevin interstitial, unit id abc", new KlevinInterstitialLoader(), activity, MediationAdSlotValueSet.ADN_ID, "abc");

        MediationHost reward = MediationHost.load("klevin reward", new KlevinRewardVideoLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "2002", MediationAdSlotValueSet.REWARD_AMOUNT, 5, MediationAdSlotValueSet.REWARD_NAME, "gems");
        System.out.println("klevin reward ready: " + reward.ad().call(8121, null, Object.class) + ", can reward: " + reward.ad().call(8211, null, Boolean.class));
        MediationHost.show(reward.ad(), activity);
        destroy(reward.ad());

        // The container starts with one placeholder child and is the content view before 6152, so
        // the printed child count shows how the adapter changed it from one.
        FrameLayout container = new FrameLayout(activity);
        container.addView(new View(activity));
        activity.setContentView(container);
        MediationHost splash = MediationHost.load("klevin splash", new KlevinSplashLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "3003", MediationAdSlotValueSet.LOAD_TIME_OUT, 3000);
        // The container goes under key 20060, as it does for the mintegral splash.
        splash.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        System.out.println("klevin splash: the container holds " + container.getChildCount() + " view(s)");
        container.getChildAt(0).performClick();
        destroy(splash.ad());
        // Loaded with the Application, so the adapter's Context is not an Activity, and the same
        // container is handed over again.
        MediationHost noActivity = MediationHost.load("klevin splash without an Activity", new KlevinSplashLoader(),
                activity.getApplication(), MediationAdSlotValueSet.ADN_ID, "3003", MediationAdSlotValueSet.LOAD_TIME_OUT, 3000);
        noActivity.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        // No LOAD_TIME_OUT pair, so this slot carries no timeout value.
        MediationHost.load("klevin splash, no time to load", new KlevinSplashLoader(), activity, MediationAdSlotValueSet.ADN_ID, "3003");
    }

    @Test
    public void mintegral() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MintegralInitAdapter initAdapter = new MintegralInitAdapter();
        // Passes APP_KEY beside APP_ID; the later init without a key drops it.
        MediationHost.init("mintegral init", initAdapter, activity, MediationInitConfig.APP_ID, "mb-app-3",
                MediationInitConfig.APP_KEY, "mb-key-3", MediationInitConfig.GROMORE_VERSION, "host-5.0");
        // 8102 is asked with the Activity under 8009 and then with an empty value set, so both
        // answers can be compared.
        System.out.println("mintegral versions: " + initAdapter.callFunction(8101, null, String.class) + ", "
                + initAdapter.callFunction(8104, null, String.class) + ", " + initAdapter.callFunction(8105, null, String.class)
                + "; buyer uid: " + initAdapter.callFunction(8102, MediationHost.valueSet(8009, activity), String.class)
                + ", without a Context: " + initAdapter.callFunction(8102, MediationHost.valueSet(), String.class));
        // 8124 carries a nested value set under 8517 with LIMIT_PERSONAL_ADS true, and the SDK's
        // do-not-track status is printed right after.
        initAdapter.callFunction(8124, MediationHost.valueSet(8517, MediationHost.valueSet(MediationInitConfig.LIMIT_PERSONAL_ADS, true)), Void.class);
        System.out.println("mintegral privacy update: do not track " + MBridgeSDKFactory.getMBridgeSDK().getDoNotTrackStatus());
        MediationHost.init("mintegral init without a key", new MintegralInitAdapter(), activity, MediationInitConfig.APP_ID, "mb-app-3");

        // ADM carries a bid token as a plain slot string.
        MediationHost banner = MediationHost.load("mintegral banner", new MintegralAdLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-banner", MediationAdSlotValueSet.ADM, "bid-token-1");
        View bannerView = banner.ad().call(6081, null, View.class);
        // The layout params are read directly, so if the adapter set none, getLayoutParams()
        // returns null and this line throws.
        System.out.println("mintegral banner view " + bannerView.getLayoutParams().width + "x" + bannerView.getLayoutParams().height
                + ", request id " + banner.ad().call(8147, null, String.class));
        // Set as the content view before the click, so the view is attached when clicked.
        activity.setContentView(bannerView);
        bannerView.performClick();
        destroy(banner.ad());

        // WIDTH 600 and HEIGHT 300 with ORIGIN_TYPE 1; only the returned view's layout width is
        // printed.
        MediationHost template = MediationHost.load("mintegral template native", new MintegralAdLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-template", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 1,
                MediationAdSlotValueSet.WIDTH, 600, MediationAdSlotValueSet.HEIGHT, 300);
        System.out.println("mintegral template native view: " + template.ad().call(6081, null, View.class).getLayoutParams().width);
        // The same request without size pairs and with the Application as Context.
        MediationHost.load("mintegral template native without an Activity", new MintegralAdLoader(), activity.getApplication(),
                MediationAdSlotValueSet.ADN_ID, "mb-template", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 1);
        MediationHost selfRender = MediationHost.load("mintegral self-render native", new MintegralAdLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-native", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 2);
        bindAndClick(selfRender.ad(), activity);
        MediationHost.load("mintegral native, origin type 3", new MintegralAdLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-native", MediationAdSlotValueSet.AD_SUB_TYPE, 4, MediationAdSlotValueSet.ORIGIN_TYPE, 3);

        // EXPRESS true with AD_COUNT 2; every ad collected gets 6083, 8148 and 8149 in that order.
        MediationHost express = MediationHost.load("mintegral express batch", new MintegralAdLoader2(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-express", MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 2,
                MediationAdSlotValueSet.WIDTH, 640);
        for (Bridge ad : express.ads) {
            ad.call(6083, null, Void.class);
            ad.call(8148, null, Void.class);
            ad.call(8149, null, Void.class);
        }
        // The server-bidding case adds ADM to an express batch of 3.
        MediationHost.load("mintegral express by server bidding", new MintegralAdLoader2(), activity, MediationAdSlotValueSet.ADN_ID,
                "mb-express", MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 3, MediationAdSlotValueSet.ADM, "bid-token-2");
        MediationHost.load("mintegral express without an Activity", new MintegralAdLoader2(), activity.getApplication(),
                MediationAdSlotValueSet.ADN_ID, "mb-express", MediationAdSlotValueSet.EXPRESS, true, MediationAdSlotValueSet.AD_COUNT, 2);
        // Without EXPRESS, the newest ad of the batch is bound as native and then sent 8195.
        MediationHost natives = MediationHost.load("mintegral native batch", new MintegralAdLoader2(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-native", MediationAdSlotValueSet.AD_COUNT, 2);
        bindAndClick(natives.ad(), activity);
        natives.ad().call(8195, null, Void.class);

        fullScreen("mintegral full video", new MintegralFullVideoLoader(), activity);
        fullScreen("mintegral full video by bid", new MintegralFullVideoLoader(), activity, MediationAdSlotValueSet.ADM, "bid-token-3");
        fullScreen("mintegral interstitial", new MintegralInterstitialLoader(), activity);
        fullScreen("mintegral reward video", new MintegralRewardVideoAdapter(), activity);
        // LOAD_TIME_OUT is 5 here, against 3000 for the klevin splash requests.
        MediationHost splash = MediationHost.load("mintegral splash", new MintegralSplashAdapter(), activity,
                MediationAdSlotValueSet.ADN_ID, "mb-splash", MediationAdSlotValueSet.LOAD_TIME_OUT, 5);
        // The container starts empty, so getChildAt(0) below is whatever the adapter added on 6152
        // and is null if it added nothing.
        FrameLayout container = new FrameLayout(activity);
        splash.ad().call(6152, MediationHost.valueSet(20060, container), Void.class);
        container.getChildAt(0).performClick();
        System.out.println("mintegral splash request id " + splash.ad().call(8147, null, String.class));
    }

    @Test
    public void unity() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty game id; the main looper is idled before the next init, which omits APP_ID
        // altogether, so answers posted there reach this host first.
        MediationHost.init("unity init with an empty game id", new UnityInitAdapter(), activity, MediationInitConfig.APP_ID, "");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("unity init without a game id: " + MediationHost.init("unity init without a game id", new UnityInitAdapter(), activity).codes);

        // Requested before the SDK is initialized; early.codes is printed just after init starts,
        // and waitFor then polls until the first call reaches it.
        MediationHost early = MediationHost.load("unity banner requested before init", new UnityBannerLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "unity-banner");
        UnityInitAdapter initAdapter = new UnityInitAdapter();
        MediationHost.init("unity init", initAdapter, activity, MediationInitConfig.APP_ID, "unity-game-4", MediationInitConfig.GROMORE_VERSION, "host-5.0");
        System.out.println("unity: init started, SDK initialized " + UnityAds.isInitialized() + ", banner calls so far " + early.codes);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(early);
        System.out.println("unity versions: " + initAdapter.callFunction(8101, null, String.class) + ", "
                + initAdapter.callFunction(8104, null, String.class) + ", " + initAdapter.callFunction(8105, null, String.class));
        // A second init on the same adapter instance, printing the codes it sends back.
        System.out.println("unity init again: " + MediationHost.init("unity init again", initAdapter, activity, MediationInitConfig.APP_ID, "unity-game-4").codes);

        MediationHost banner = MediationHost.load("unity banner", new UnityBannerLoader(), activity, MediationAdSlotValueSet.ADN_ID, "unity-banner");
        View bannerView = banner.ad().call(6081, null, View.class);
        activity.setContentView(bannerView);
        bannerView.performClick();
        destroy(banner.ad());

        MediationHost video = MediationHost.load("unity full video", new UnityFullVideoLoader(), activity, MediationAdSlotValueSet.ADN_ID, "unity-video");
        MediationHost.show(video.ad(), activity);
        // After show, the ad view is taken as the last child of the content frame, and its first
        // two children are clicked in turn.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup adView = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        adView.getChildAt(0).performClick();
        adView.getChildAt(1).performClick();
        MediationHost watched = MediationHost.load("unity full video, watched to the end", new UnityFullVideoLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "unity-video");
        MediationHost.show(watched.ad(), activity);
        // Advances the main looper by UnityAds.VIDEO_MILLIS so the full play time passes before
        // the next show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityAds.VIDEO_MILLIS));
        // Relabels the same host, so the second show prints under a new name while codes and
        // values keep accumulating from the first.
        watched.name = "unity full video, shown again";
        MediationHost.show(watched.ad(), activity);
        // finish() makes isFinishing true for this second Activity before show, while the ad
        // itself was loaded with the first.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        MediationHost.show(MediationHost.load("unity full video into a finishing Activity", new UnityFullVideoLoader(), activity,
                MediationAdSlotValueSet.ADN_ID, "unity-video-2").ad(), finishing);
    }

    /**
     * Polls at most 100 rounds of a 20 ms sleep plus 50 ms of looper time, stopping once the host
     * holds a call. If none arrives it returns quietly after about 2 s of sleep and 5 s of looper
     * time.
     */
    private static void waitFor(MediationHost host) throws InterruptedException {
        for (int i = 0; i < 100 && host.codes.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Uses firstId 200 for both layout and binder, so 203 is the call-to-action TextView. The
     * printed child list, with counts for ViewGroups, shows what the adapter added or moved during
     * bind.
     */
    private static void bindAndClick(Bridge ad, Activity activity) {
        FrameLayout layout = MediationHost.nativeLayout(activity, 200);
        MediationHost.bind(ad, activity, layout, 200);
        StringBuilder children = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            children.append(' ').append(child.getClass().getSimpleName())
                    .append(child instanceof ViewGroup ? "(" + ((ViewGroup) child).getChildCount() + ")" : "");
        }
        System.out.println("bound: the layout now holds" + children);
        layout.findViewById(203).performClick();
    }

    private static void destroy(Bridge ad) {
        // The looper is idled between 8109 and 8120, so work the adapter posted for 8109 has run
        // before the 8120 answer is printed.
        ad.call(8109, null, Void.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("destroyed: " + ad.call(8120, null, Boolean.class));
    }

    private static void fullScreen(String name, MediationAdLoaderImpl loader, Activity activity, Object... slot) {
        // Appends ADN_ID with the name as the unit id, spaces replaced by dashes: "admob rewarded"
        // becomes "admob-rewarded".
        Object[] withUnit = Arrays.copyOf(slot, slot.length + 2);
        withUnit[slot.length] = MediationAdSlotValueSet.ADN_ID;
        withUnit[slot.length + 1] = name.replace(' ', '-');
        MediationHost host = MediationHost.load(name, loader, activity, withUnit);
        System.out.println(name + " ready: " + host.ad().call(8121, null, Object.class));
        MediationHost.show(host.ad(), activity);
        destroy(host.ad());
        // Only the unit value is overwritten, so the second load differs from the first by the
        // empty id alone, and its ad is never touched.
        withUnit[slot.length + 1] = "";
        MediationHost.load(name + ", empty unit id", loader, activity, withUnit);
    }
}
