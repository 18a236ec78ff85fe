// Stand-in for the Vungle Ads SDK's RewardedAd (see BaseAd).
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(RewardedAdListener listener) {
        setListener(listener);
    }
}
