/*
 * Forwards video playback events from the mediation layer to the wrapped native ad, which receives
 * only play-start and play-end reports. Events arrive either through the typed report methods or
 * through call(), which routes two function ids onto those same methods.
 */
package com.bytedance.msdk.adapter.ks;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.IMediationCustomizeVideo;
import com.kwad.sdk.api.KsNativeAd;

public class KsVideoBridge implements Bridge, IMediationCustomizeVideo {

    /**
     * May be null, so each forwarding method checks it before reporting.
     */
    private KsNativeAd nativeAd;

    public KsVideoBridge(KsNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getVideoUrl() {
        // No URL is supplied.
        return null;
    }

     @Override
     public void reportVideoStart() {
        if (nativeAd != null) {
            nativeAd.reportAdVideoPlayStart();
        }
     }

     /**
      * Auto-start is not forwarded, so only an explicit start reaches the ad.
      */
     @Override
     public void reportVideoAutoStart() {
     }

     @Override
     public void reportVideoContinue(long position) {
     }

     @Override
     public void reportVideoPause(long position) {
     }

     @Override
     public void reportVideoFinish() {
         if (nativeAd != null) {
             nativeAd.reportAdVideoPlayEnd();
         }
     }

     @Override
     public void reportVideoError(long position, int errorCode, int extra) {
     }

     @Override
     public void reportVideoStartError(int errorCode, int extra) {
     }

     @Override
     public void reportVideoBreak(long position) {
     }

    @Override
    public <T> T call(int funcId, ValueSet valueSet, Class<T> cls) {
         // Any other funcId does nothing, and every path returns null whatever cls is.
         if (funcId == 8165) {
             // video start event
             reportVideoStart();
         }
         else if (funcId == 8168) {
             // video finish event
             reportVideoFinish();
         }
        return null;
    }

    @Override
    public ValueSet values() {
        // No values are exposed.
        return null;
    }
}
