// Stand-in for the AppLovin MAX SDK: the ad that the stand-in's loaders fill. The stand-in
// mediates only itself, so the network is AppLovin and the placement is the unit; it invents no
// revenue (0, precision "undefined").
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.UUID;

public class MaxAdImpl implements MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String creativeId = UUID.randomUUID().toString();
    private final MaxNativeAd nativeAd;

    public MaxAdImpl(String adUnitId, MaxAdFormat format, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.nativeAd = nativeAd;
    }

    public MaxAdFormat getFormat() { return format; }

    public String getAdUnitId() { return adUnitId; }

    public String getNetworkName() { return "AppLovin"; }

    public String getNetworkPlacement() { return adUnitId; }

    public String getCreativeId() { return creativeId; }

    public String getDspName() { return null; }

    public double getRevenue() { return 0; }

    public String getRevenuePrecision() { return "undefined"; }

    public MaxNativeAd getNativeAd() { return nativeAd; }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + ", " + adUnitId + "}";
    }
}
