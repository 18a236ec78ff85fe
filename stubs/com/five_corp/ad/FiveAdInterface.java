// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): what every FiveAd ad format is.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
