// Stand-in for the AppLovin MAX SDK: the native assets of a loaded native ad. The stand-in's
// media is a landscape image of the usual 1.91:1 shape.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    public float getMediaContentAspectRatio() {
        return 1.91f;
    }
}
