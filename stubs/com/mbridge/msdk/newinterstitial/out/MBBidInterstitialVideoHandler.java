// Stand-in for the Mintegral SDK: interstitial video loading from a bid token (see NewInterstitialHandler).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends NewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void loadFromBid(String token) {
        request(bidToken(token));
    }

    public void showFromBid() {
        play();
    }
}
