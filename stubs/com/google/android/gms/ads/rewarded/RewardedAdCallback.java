package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the AdMob ad SDK: a rewarded ad's show events.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem item);
}
