// Stand-in for the Moloco SDK: rewarded ad (see FullscreenAd).
package com.moloco.sdk.publisher;

public class RewardedInterstitialAd extends FullscreenAd<RewardedInterstitialAdShowListener> {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    @Override
    void played(RewardedInterstitialAdShowListener listener) {
        listener.onRewardedVideoStarted(ad);
        listener.onRewardedVideoCompleted(ad);
        listener.onUserRewarded(ad);
    }
}
