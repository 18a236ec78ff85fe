// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): the events of an interstitial ad.
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
    void onPlay(FiveAdInterstitial ad);

    void onFullScreenOpen(FiveAdInterstitial ad);

    void onFullScreenClose(FiveAdInterstitial ad);

    void onImpression(FiveAdInterstitial ad);

    void onClick(FiveAdInterstitial ad);

    void onPause(FiveAdInterstitial ad);

    void onViewThrough(FiveAdInterstitial ad);

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
