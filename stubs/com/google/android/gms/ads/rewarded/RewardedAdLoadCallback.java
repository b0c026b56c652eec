package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the AdMob ad SDK: a rewarded ad's load result.
 */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
