/*
 * Abstract loader base that adds the Bridge interface to MediationAdLoaderImpl.
 */
package com.bytedance.msdk.adapter.admob;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;

public abstract class AdmobLoaderBase extends MediationAdLoaderImpl implements Bridge {
}
