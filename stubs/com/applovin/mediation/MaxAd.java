// Stand-in for the AppLovin MAX SDK (an AAR, not on Maven Central): a loaded MAX ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    String getDspName();

    double getRevenue();

    String getRevenuePrecision();

    MaxNativeAd getNativeAd();
}
