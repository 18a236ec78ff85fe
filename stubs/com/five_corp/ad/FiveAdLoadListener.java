// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): the result of loadAdAsync.
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode);
}
