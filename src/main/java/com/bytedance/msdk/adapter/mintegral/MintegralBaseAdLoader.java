/*
 * Declares an empty abstract loader that adds nothing to MediationAdLoaderImpl.
 */
package com.bytedance.msdk.adapter.mintegral;

import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;

public abstract class MintegralBaseAdLoader extends MediationAdLoaderImpl {


}
