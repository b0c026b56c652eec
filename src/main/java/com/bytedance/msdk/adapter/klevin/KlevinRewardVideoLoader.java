/*
 * Loads and shows a Klevin rewarded video for the mediation framework. realLoader stores the
 * context, slot values and framework bridge in fields, then builds a RewardVideoBridge. The
 * bridge's constructor reads those fields, so they must be set first. The bridge requests one ad
 * with the slot's mute setting, reports success and then a cache notice when it arrives, and
 * answers framework call() codes for show, destroy and state. Player events from the listener,
 * including the reward grant, are forwarded to mGMAd as numeric codes.
 */
package com.bytedance.msdk.adapter.klevin;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationBaseAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationValueSetBuilder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;

public class KlevinRewardVideoLoader extends MediationAdLoaderImpl {
  
  public static final String TAG = "KlevinRewardVideoAdapter";
  
  private Context context;
  
  /**
   * Read by the bridge constructor, the load request and the reward callback, so it must stay set
   * for as long as the bridge lives.
   */
  private MediationAdSlotValueSet slotValueSet;
  
  private Bridge bridge;
  
  private KlevinRewardVideoLoader.RewardVideoBridge rewardBridge;
  
  @Override
  public void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet) {
    // If either is null, the load fails at once with 80001 and no bridge is created.
    if (context != null && adSlotValueSet != null) {
      this.context = context;
      this.slotValueSet = adSlotValueSet;
      this.bridge = this.getGMBridge();
      this.rewardBridge = new KlevinRewardVideoLoader.RewardVideoBridge();
      this.rewardBridge.loadAd();
    } else {
      this.notifyAdFailed(80001, "context is null or adSlotValueSet is null");
    }
  }
  
  class RewardVideoBridge extends MediationBaseAdBridge {
    
    private boolean loaded;
    
    private RewardAd rewardAd;
    
    /**
     * Depends on realLoader having already assigned slotValueSet and bridge.
     */
    RewardVideoBridge() {
      super(KlevinRewardVideoLoader.this.slotValueSet, KlevinRewardVideoLoader.this.bridge);
    }
    
    /**
     * Attached to the ad only in showAd. Each method forwards a fixed code when mGMAd is not null:
     * a sends 8115, b 8116, d 8117, e 8230, f 8119 and h 8118, while c does nothing.
     */
    RewardAd.RewardAdListener listener = new RewardAd.RewardAdListener() {
      @JProtect
      public void a() {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8115, null, Void.class);
        }
      }
      
      @JProtect
      public void b() {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8116, null, Void.class);
        }
      }
      
      @JProtect
      public void c(int code) {
      }
      
      @JProtect
      public void d(int code, String message) {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8117, null, Void.class);
        }
      }
      
      @JProtect
      public void e() {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8230, null, Void.class);
        }
      }
      
      @JProtect
      public void f() {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8119, null, Void.class);
        }
      }
      
      @JProtect
      public void g() {
        if (RewardVideoBridge.this.mGMAd != null) {
          // The reward payload puts true under 8017, the reward amount under 8018 and the reward
          // name under 8019. The amount and name come from the slot values, not from the SDK, and
          // the payload is sent as 8231.
          MediationValueSetBuilder builder = MediationValueSetBuilder.create();
          builder.add(8017, true);
          builder.add(8018, KlevinRewardVideoLoader.this.slotValueSet.getRewardAmount());
          builder.add(8019, KlevinRewardVideoLoader.this.slotValueSet.getRewardName());
          RewardVideoBridge.this.mGMAd.call(8231, builder.build(), Void.class);
        }
      }
      
      @JProtect
      public void h() {
        Caller caller = RewardVideoBridge.this.mGMAd;
        if (caller != null) {
          caller.call(8118, null, Void.class);
        }
      }
    };
    
    @JProtect
    private void loadAd() {
      long id = 0;
      try {
        id = Long.valueOf(KlevinRewardVideoLoader.this.getAdnId());
      } catch (Exception e) {
        // A non-numeric id fails here with 80001 before any request is built.
        KlevinRewardVideoLoader.this.notifyAdFailed(80001, "代码位错误：不是数字类型");
        return;
      }
      RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
      // Mute follows the slot setting, and one ad is requested for the parsed position id.
      builder.autoMute(KlevinRewardVideoLoader.this.slotValueSet.isMuted()).setRewardTrigger(5).setPosId(id).setAdCount(1);
      RewardAd.load(builder.build(), new RewardAd.RewardAdLoadListener() {
        public void a(int code, String message) {
          KlevinRewardVideoLoader.this.notifyAdFailed(code, message);
        }
        
        public void d(RewardAd rewardAd) {
        }
        
        // Stores the ad, then reports success, then calls notifyAdCache with -1 and an empty
        // string, in that order.
        public void b(RewardAd rewardAd) {
          RewardVideoBridge.this.loaded = true;
          RewardVideoBridge.this.rewardAd = rewardAd;
          KlevinRewardVideoLoader.this.notifyAdSuccess(RewardVideoBridge.this, RewardVideoBridge.this.mGMAd);
          KlevinRewardVideoLoader.this.notifyAdCache(RewardVideoBridge.this.mGMAd, -1, "");
        }
        
        // Untyped variant; casts to RewardAd and delegates to b.
        public void c(Object ad) {
          b((RewardAd) ad);
        }
      });
    }
    
    @Override
    public <T> T call(int funcId, ValueSet valueSet, Class<T> castToClass) {
      if (funcId == 8113) {
        Activity activity = valueSet.objectValue(20033, Activity.class);
        if (activity != null) {
          this.showAd(activity);
        }
      } else if (funcId == 8109) {
        this.onDestroy();
      } else {
        if (funcId == 8120) {
          return (T) Boolean.valueOf(hasDestroyed());
        }
        if (funcId == 8121) {
          return (T) this.isReadyStatus();
        }
        // Code 8211 returns true in every case, because canReward has no condition.
        if (funcId == 8211) {
          return (T) Boolean.valueOf(this.canReward());
        }
      }
      return MediationValueUtil.checkClassType(castToClass);
    }
    
    public boolean canReward() {
      return true;
    }
    
    @JProtect
    public void showAd(Activity activity) {
      // An IllegalArgumentException from setListener or show is printed and swallowed, so no
      // failure reaches the framework from here.
      try {
        if (rewardAd != null) {
          rewardAd.setListener(listener);
          rewardAd.show();
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    
    @Override
    public boolean hasDestroyed() {
      // True both before the load completes and after onDestroy.
      return rewardAd == null;
    }
    
    @Override
    public MediationConstant.AdIsReadyStatus isReadyStatus() {
      return this.rewardAd != null && this.rewardAd.isValid() ? MediationConstant.AdIsReadyStatus.AD_IS_READY
              : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }
    
    @Override
    public void onDestroy() {
      // Detaches the listener before dropping the ad; repeated calls do nothing.
      if (this.rewardAd != null) {
        this.rewardAd.setListener(null);
        this.rewardAd = null;
      }
    }
    
    @Override
    public ValueSet values() {
      return null;
    }
  }
}
