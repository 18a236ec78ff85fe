// Stand-in for the AppLovin SDK (an AAR from a vendor repository): a listener the AppLovin adapters implement.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
