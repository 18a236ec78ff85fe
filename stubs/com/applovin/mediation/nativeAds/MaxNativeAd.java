// Stand-in for the AppLovin MAX SDK: the native assets of a loaded native ad, made from its unit
// id: title, body, call-to-action and an icon of one colour that follows from the unit. The
// stand-in's media is a landscape image of the usual 1.91:1 shape.
package com.applovin.mediation.nativeAds;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class MaxNativeAd {
    final String title;
    final String body;
    final String callToAction = "Install";
    final Drawable icon;

    MaxNativeAd(String adUnitId) {
        title = "AppLovin " + adUnitId;
        body = "Ad unit " + adUnitId;
        icon = new ColorDrawable(Color.rgb(adUnitId.hashCode() >> 16 & 0x7f, adUnitId.hashCode() >> 8 & 0x7f, 0xc0));
    }

    public float getMediaContentAspectRatio() {
        return 1.91f;
    }
}
