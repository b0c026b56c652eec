/*
 * Loads a Klevin splash ad and places its view into a container the mediation framework supplies.
 * realLoader parses the ad unit id, applies the framework's load timeout and a one-ad count to a
 * request builder, and passes the builder to a new SplashBridge. The bridge runs the load and
 * hands itself to notifyAdSuccess. The framework then calls call() with 6152 and a ViewGroup, and
 * showSplash checks the ad, registers the event listener with the loader's context as an Activity,
 * and moves the SDK's view into the container. Events and errors go back to mGMAd as numeric
 * codes, with errors carrying a code under 8014 and a message under 8015.
 */
package com.bytedance.msdk.adapter.klevin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;

public class KlevinSplashLoader extends MediationAdLoaderImpl {

  /**
   * Saved in realLoader and used by showSplash, which refuses to show unless it is an Activity.
   */
  private Context context;
  
  /**
   * Only a default; realLoader replaces it with getLoadTimeOut() before building the request.
   */
  private int timeoutMillis = 3000;
  
  @Override
  public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
  
    MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader realLoader adnId:" + getAdnId());
    
    this.context = context;
    
    long id = -1;
    
    try {
      // For example, "12345" gives 12345. Anything non-numeric fails with 80001 and no request is
      // made.
      id = Long.valueOf(getAdnId());
    } catch (Exception e) {
      notifyAdFailed(80001, "代码位错误");
      return;
    }
    
    this.timeoutMillis = getLoadTimeOut();
    
    SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
    builder.setTimeOut(this.timeoutMillis).setAdCount(1).setPosId(id);
    // Local only: the loader keeps no field for it, and later framework calls reach it through the
    // object passed to notifyAdSuccess.
    SplashBridge splashBridge = new SplashBridge(adSlotValueSet, getGMBridge());
    
    splashBridge.loadAd(builder);
    
  }
  
  class SplashBridge extends MediationBaseAdBridge {
    private SplashAd splashAd;
    
    public SplashBridge(MediationAdSlotValueSet adSlotValueSet, Bridge bridge) {
      super(adSlotValueSet, bridge);
    }
    
    @JProtect
    void loadAd(final SplashAdRequest.Builder builder) {
      SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {
        @Override
        public void a(int code, String message) {
          KlevinSplashLoader.this.notifyAdFailed(code, message);
        }
        
        @Override
        public void b(SplashAd splashAd) {
          
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdLoaded ");
          
          // A null ad counts as a load failure with 80001, not as a success.
          if (splashAd == null) {
            KlevinSplashLoader.this.notifyAdFailed(80001, "splashAd is null");
            return;
          }
          SplashBridge.this.splashAd = splashAd;
          KlevinSplashLoader.this.notifyAdSuccess(SplashBridge.this, SplashBridge.this.mGMAd);
        }
        
        // A timeout is only logged here; no failure is notified from this method.
        @Override
        public void d() {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onTimeOut ");
        }
        
        @Override
        public void c(Object ad) {
          // Untyped variant; casts to SplashAd and delegates to b.
          b((SplashAd) ad);
        }
      });
    }
    
    @JProtect
    public void showSplash(final ViewGroup container) {
      // Any one of four conditions stops the show: no container, no ad, an ad the SDK reports
      // invalid, or a context that is not an Activity. The framework is then told with code 1017,
      // error code 0 and a fixed message.
      if (container == null || splashAd == null || !splashAd.isValid() || !(KlevinSplashLoader.this.context instanceof Activity)) {
        if (mGMAd != null) {
          MediationValueSetBuilder builder = MediationValueSetBuilder.create();
          builder.add(8014, 0);
          builder.add(8015, "广告对象无效");
          mGMAd.call(1017, builder.build(), Void.class);
        }
        return;
      }
      
      // Each forward skips the call when mGMAd is null. a sends 1009, b 1011, e 1008 and f 1019; d
      // sends 1017 with the SDK's code and message; c does nothing.
      splashAd.registerAdInteractionListener((Activity) KlevinSplashLoader.this.context, new SplashAd.SplashAdListener() {
        @Override
        public void a() {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdClick ");
          Caller caller = SplashBridge.this.mGMAd;
          if (caller != null) {
            caller.call(1009, null, Void.class);
          }
        }
        
        @Override
        public void b() {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdClosed ");
          Caller caller = SplashBridge.this.mGMAd;
          if (caller != null) {
            caller.call(1011, null, Void.class);
          }
        }
        
        @Override
        public void c(int i) {
        }
        
        @Override
        public void d(int code, String message) {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdError  i:" + code + "  s:" + message);
          if (mGMAd != null) {
            MediationValueSetBuilder builder = MediationValueSetBuilder.create();
            builder.add(8014, code);
            builder.add(8015, message);
            mGMAd.call(1017, builder.build(), Void.class);
          }
        }
        
        @Override
        public void e() {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdShow ");
          Caller caller = SplashBridge.this.mGMAd;
          if (caller != null) {
            caller.call(1008, null, Void.class);
          }
        }
        
        @Override
        public void f() {
          MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader onAdSkip ");
          Caller caller = SplashBridge.this.mGMAd;
          if (caller != null) {
            caller.call(1019, null, Void.class);
          }
        }
      });
      View view = splashAd.getSplashView();
      // If the SDK returns no view, nothing is added and no failure is reported.
      if (view != null) {
        // An Android view can have only one parent and addView throws if it already has one, so
        // the view is detached from any earlier parent first.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
          ViewGroup parent = (ViewGroup) viewParent;
          parent.removeView(view);
        }
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // The container is cleared so that the splash view is its only child.
        container.removeAllViews();
        container.addView(view);
      }
    }
    
    @Override
    public ValueSet values() {
      return null;
    }
    
    @Override
    public <T> T call(int funcId, ValueSet valueSet, Class<T> castToClass) {
      if (funcId == 6152) {
        MediationApiLog.i("TTMediationSDK", "KlevinSplashLoader showSplashAd");
        ViewGroup group = valueSet.objectValue(20060, ViewGroup.class);
        if (group != null) {
          this.showSplash(group);
        }
      } else if (funcId != 6154 && funcId != 6153 && funcId != 6161) {
        if (funcId == 8109) {
          this.onDestroy();
        } else {
          if (funcId == 8120) {
            return (T) Boolean.valueOf(this.hasDestroyed());
          }
          if (funcId == 8121) {
            return (T)this.isReadyStatus();
          }
        }
      }
      return MediationValueUtil.checkClassType(castToClass);
    }
    
    @Override
    public boolean hasDestroyed() {
      return this.splashAd == null;
    }
    
    @Override
    public MediationConstant.AdIsReadyStatus isReadyStatus() {
      return this.splashAd != null && this.splashAd.isValid() ? MediationConstant.AdIsReadyStatus.AD_IS_READY
              : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }
    
    @Override
    public void onDestroy() {
      // Only drops the reference, which makes hasDestroyed true and isReadyStatus report not
      // ready.
      this.splashAd = null;
    }
  }
}
