package com.bytedance.sdk.openadsdk.mediation.bridge;

/**
 * Stand-in for the mediation host's API: the video reports a custom network's ad receives.
 */
public interface IMediationCustomizeVideo {
    String getVideoUrl();

    void reportVideoStart();

    void reportVideoAutoStart();

    void reportVideoContinue(long position);

    void reportVideoPause(long position);

    void reportVideoFinish();

    void reportVideoError(long position, int errorCode, int extra);

    void reportVideoStartError(int errorCode, int extra);

    void reportVideoBreak(long position);
}
