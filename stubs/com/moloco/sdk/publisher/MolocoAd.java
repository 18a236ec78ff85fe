// Stand-in for the Moloco SDK: the ad a callback is about.
package com.moloco.sdk.publisher;

public class MolocoAd {
    private final String adUnitId;

    MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MolocoAd{" + adUnitId + "}";
    }
}
