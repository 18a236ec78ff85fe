// Stand-in for the TradPlus SDK (an AAR): a rewarded video for one unit (only its listener is set here).
package com.tradplus.ads.open.reward;

import android.content.Context;

public class TPReward {
    private RewardAdListener listener;

    public TPReward(Context context, String unitId) {
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }
}
