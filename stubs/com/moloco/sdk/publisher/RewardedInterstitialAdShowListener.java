// Stand-in for the Moloco SDK: rewarded show callbacks.
package com.moloco.sdk.publisher;

public interface RewardedInterstitialAdShowListener extends AdShowListener {
    void onRewardedVideoStarted(MolocoAd molocoAd);

    void onRewardedVideoCompleted(MolocoAd molocoAd);

    void onUserRewarded(MolocoAd molocoAd);
}
