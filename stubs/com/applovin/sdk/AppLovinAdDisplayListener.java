// Stand-in for the AppLovin SDK (an AAR from a vendor repository): a listener the AppLovin adapters implement.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
