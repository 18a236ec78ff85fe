// Stand-in for the Vungle Ads SDK's RewardedAdListener.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
