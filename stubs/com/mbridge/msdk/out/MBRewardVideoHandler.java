// Stand-in for the Mintegral SDK: rewarded video without bidding (see FullscreenHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends RewardVideoHandler {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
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
