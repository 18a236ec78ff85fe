// Stand-in for the AppLovin MAX SDK: creative id callback of the ad review service.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
