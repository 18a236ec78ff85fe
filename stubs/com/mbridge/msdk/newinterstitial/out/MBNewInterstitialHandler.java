// Stand-in for the Mintegral SDK: new interstitial without bidding (see NewInterstitialHandler).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBNewInterstitialHandler extends NewInterstitialHandler {
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public boolean isReady() {
        return ready();
    }

    public void load() {
        request("");
    }

    public void show() {
        play();
    }
}
