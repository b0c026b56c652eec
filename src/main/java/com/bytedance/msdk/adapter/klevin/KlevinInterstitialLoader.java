/*
 * Loads and shows one Klevin interstitial ad for the mediation framework. realLoader checks that
 * the ad unit id parses as a long, then creates an InterstitialAdBridge and tells it to load; on
 * success the bridge hands itself to notifyAdSuccess. The framework then drives the bridge through
 * call(): code 8113 shows the ad in an Activity, 8109 destroys it, and 8120 and 8121 report its
 * state. Events from the SDK listener are forwarded to the framework's mGMAd caller as numeric
 * codes.
 */
package com.bytedance.msdk.adapter.klevin;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;

public class KlevinInterstitialLoader extends MediationAdLoaderImpl {
  
  private Context context;
  
  /**
   * Bridge from the latest realLoader call; null before the first one and replaced on each load.
   */
  private KlevinInterstitialLoader.InterstitialAdBridge adBridge;
  
  /**
   * Releases the bridge's ad and listener; does nothing before the first load.
   */
  public void destroyBridge() {
    if (this.adBridge != null) {
      this.adBridge.onDestroy();
    }
  }
  
  @Override
  public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
    MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader realLoader adnId:" + getAdnId());
    this.context = context;
    try {
      // the ad unit id must be numeric
      Long.valueOf(getAdnId()).longValue();
    } catch (Exception e) {
      // A non-numeric id such as "abc" fails here with 80001 before any bridge is made, so no SDK
      // request is sent.
      notifyAdFailed(80001, "代码位不合法");
      return;
    }
    this.adBridge = new KlevinInterstitialLoader.InterstitialAdBridge(adSlotValueSet, getGMBridge());
    this.adBridge.loadAd();
  }
  
  class InterstitialAdBridge extends MediationBaseAdBridge {
    
    private boolean loaded;
    
    private InterstitialAd interstitialAd;
    
    /**
     * Attached to the ad only in showAd, so these forwards begin with display. Each skips the call
     * when mGMAd is null: a sends 1009, b 1014, e 1008, while c and d only log.
     */
    InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
      @JProtect
      public void a() {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdClick ");
        Caller caller = InterstitialAdBridge.this.mGMAd;
        if (caller != null) {
          caller.call(1009, null, Void.class);
        }
      }
      
      @JProtect
      public void b() {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdClosed ");
        Caller caller = InterstitialAdBridge.this.mGMAd;
        if (caller != null) {
          caller.call(1014, null, Void.class);
        }
      }
      
      @JProtect
      public void c(int code) {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdDetailClosed ");
      }
      
      public void d(int code, String message) {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdError ");
      }
      
      @JProtect
      public void e() {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdShow ");
        Caller caller = InterstitialAdBridge.this.mGMAd;
        if (caller != null) {
          caller.call(1008, null, Void.class);
        }
      }
    };
    
    public InterstitialAdBridge(MediationAdSlotValueSet adSlotValueSet, Bridge bridge) {
      super(adSlotValueSet, bridge);
    }
    
    @JProtect
    public void loadAd() {
      long id = -1L;
      try {
        // Parses the id again for the request; a non-numeric id takes the same 80001 failure path
        // as in realLoader. For example, "12345" gives 12345L.
        id = Long.valueOf(KlevinInterstitialLoader.this.getAdnId());
      } catch (Exception e) {
        KlevinInterstitialLoader.this.notifyAdFailed(80001, "代码位不合法");
        return;
      }
      InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
      // Requests exactly one ad for the parsed position id.
      builder.setAdCount(1).setPosId(id);
      InterstitialAd.load(builder.build(), new InterstitialAd.InterstitialAdLoadListener() {
        public void a(int code, String message) {
          MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdLoadError err:" + code + "  msg:" + message);
          KlevinInterstitialLoader.this.notifyAdFailed(code, message);
        }
        
        // The ad is stored before notifyAdSuccess, so a show or ready check made during that
        // notification finds it.
        public void b(InterstitialAd interstitialAd) {
          MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader onAdLoaded ");
          InterstitialAdBridge.this.loaded = true;
          InterstitialAdBridge.this.interstitialAd = interstitialAd;
          KlevinInterstitialLoader.this.notifyAdSuccess(InterstitialAdBridge.this, InterstitialAdBridge.this.mGMAd);
        }
        
        // Untyped variant; casts to InterstitialAd and delegates to b.
        public void c(Object ad) {
          b((InterstitialAd) ad);
        }
      });
    }
    
    @Override
    public <T> T call(int funcId, ValueSet valueSet, Class<T> castToClass) {
      if (funcId == 8113) {
        MediationApiLog.i("TTMediationSDK", "KlevinInterstitialLoader showAd ");
        // Showing needs an Activity under key 20033; without one the request is ignored.
        Activity activity = valueSet.objectValue(20033, Activity.class);
        if (activity != null) {
          this.showAd(activity);
        }
      } else if (funcId == 8109) {
        this.onDestroy();
      } else {
        if (funcId == 8120) {
          return (T) Boolean.valueOf(this.hasDestroyed());
        }
        if (funcId == 8121) {
          return (T) this.isReadyStatus();
        }
      }
      // Codes without a return value, and unknown codes, end here with a value from
      // MediationValueUtil.checkClassType for the requested type.
      return MediationValueUtil.checkClassType(castToClass);
    }
    
    @JProtect
    public void showAd(Activity activity) {
      if (interstitialAd != null) {
        // The listener is set just before show so that display events report through this bridge.
        interstitialAd.setListener(this.listener);
        interstitialAd.show();
      }
    }
    
    @Override
    public boolean hasDestroyed() {
      // Destroyed means no ad is held, so a bridge whose load has not finished also reports
      // destroyed.
      return interstitialAd == null;
    }
    
    @Override
    public MediationConstant.AdIsReadyStatus isReadyStatus() {
      // Ready only when an ad is held and the SDK reports it valid.
      return this.interstitialAd != null && this.interstitialAd.isValid() ? MediationConstant.AdIsReadyStatus.AD_IS_READY
              : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }
    
    @Override
    public void onDestroy() {
      // Clears the listener first so no further events reach mGMAd, then drops the ad. A second
      // call does nothing.
      if (interstitialAd != null) {
        interstitialAd.setListener(null);
        interstitialAd = null;
      }
    }
    
    @Override
    public ValueSet values() {
      return null;
    }
  }
}
