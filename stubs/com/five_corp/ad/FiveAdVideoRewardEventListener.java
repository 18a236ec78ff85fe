// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): the events of a rewarded video ad.
package com.five_corp.ad;

public interface FiveAdVideoRewardEventListener {
    void onPlay(FiveAdVideoReward ad);

    void onFullScreenOpen(FiveAdVideoReward ad);

    void onFullScreenClose(FiveAdVideoReward ad);

    void onImpression(FiveAdVideoReward ad);

    void onClick(FiveAdVideoReward ad);

    void onPause(FiveAdVideoReward ad);

    void onViewThrough(FiveAdVideoReward ad);

    void onReward(FiveAdVideoReward ad);

    void onViewError(FiveAdVideoReward ad, FiveAdErrorCode errorCode);
}
