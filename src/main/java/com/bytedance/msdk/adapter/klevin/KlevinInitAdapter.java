/*
 * Starts the Klevin SDK for the mediation framework and answers its version queries. realInitAdn
 * moves the work onto the main thread, where initKlevin checks the context and app id, builds a
 * KlevinConfig and calls KlevinManager.init. The SDK listener reports the result through
 * notifySuccess or notifyFail and sets the shared initialized flag.
 */
package com.bytedance.msdk.adapter.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.bridge.init.MediationInitImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;

public class KlevinInitAdapter extends MediationInitImpl {
  /**
   * Volatile because the SDK listener writes it and a later realInitAdn reads it. It is set only
   * on success, so after a failure a later call tries init again.
   */
  private volatile boolean initialized = false;
  
  private void initKlevin(Context context, String appId, MediationInitConfig config) {
    try {
      if (context != null && !TextUtils.isEmpty(appId)) {
        // Already initialized: returns without calling notifySuccess or notifyFail.
        if (initialized) {
          return;
        }
        MediationApiLog.i("TMe", "appId = " + appId);
        KlevinConfig klevinConfig = new KlevinConfig.Builder().appId(appId).build();
        KlevinManager.init(context, klevinConfig, new InitializationListener() {
          public void a(int code, String message) {
            KlevinInitAdapter.this.notifyFail(code, message);
          }

          public void b() {
            KlevinInitAdapter.this.initialized = true;
            KlevinInitAdapter.this.notifySuccess();
          }
        });
      } else {
        this.notifyFail(80000, "appId is empty");
      }
    } catch (Throwable e) {
      // Any throwable from building the config or from KlevinManager.init becomes failure code
      // 80000 instead of escaping the main-thread runnable.
      this.notifyFail(80000, "klevin init fail");
    }
  }
  
  @Override
  public <T> T callFunction(int function, ValueSet valueSet, Class<T> returnType) {
    // Code 8101 returns the adapter VERSION_NAME, 8104 the SDK version, and 8105 the version from
    // the init config. Any other code returns null.
    if (function == 8101) {
      return (T)BuildConfig.VERSION_NAME;
    } else if (function == 8104) {
      try {
        return (T)KlevinManager.getVersion();
      } catch (Exception e) {
        // If the SDK version lookup throws, "0.0" is returned instead.
        return (T)"0.0";
      }
    } else if (function == 8105) {
      return (T)this.mInitConfig.getGromoreVersion();
    } else {
      return null;
    }
  }
  
  @Override
  public void realInitAdn(final Context context, final MediationInitConfig config) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        String appId = config.getAppId();
        KlevinInitAdapter.this.initKlevin(context, appId, config);
      }
    };
    // Klevin must be initialized on the main thread
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      // On the main thread already, so init runs now; otherwise it is posted to the main looper
      // and runs later.
      runnable.run();
    } else {
      (new Handler(Looper.getMainLooper())).post(runnable);
    }
  }
}
