// Stand-in for the Mintegral SDK: rewarded video loading from a bid token (see FullscreenHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends RewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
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
