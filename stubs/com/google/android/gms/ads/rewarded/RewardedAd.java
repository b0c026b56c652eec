package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the AdMob ad SDK: a rewarded ad. Showing a loaded ad opens it, rewards one view of its unit and closes
 * it; showing one that is not loaded fails.
 */
public class RewardedAd {
    public static final int ERROR_CODE_NOT_READY = 2;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        int error = AdRequest.errorFor(adUnitId);
        loaded = error == 0;
        if (loaded) {
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(error);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            return;
        }
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem(1, adUnitId));
        callback.onRewardedAdClosed();
    }
}
