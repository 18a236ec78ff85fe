// Stand-in for the Moloco SDK: interstitial ad (see FullscreenAd).
package com.moloco.sdk.publisher;

public class InterstitialAd extends FullscreenAd<InterstitialAdShowListener> {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
