// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): what the SDK is started with, its app id.
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
