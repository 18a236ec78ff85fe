// Stand-in for the Mintegral SDK: new interstitial callbacks.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.FullscreenListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface NewInterstitialListener extends FullscreenListener {
    void onLoadCampaignSuccess(MBridgeIds ids);

    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String msg);

    /**
     * NewInterstitialHandler never fires this, unlike the SDK, which reports taps here.
     */
    void onAdClicked(MBridgeIds ids);

    void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info);
}
