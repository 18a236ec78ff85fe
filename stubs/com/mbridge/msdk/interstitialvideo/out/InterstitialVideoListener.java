// Stand-in for the Mintegral SDK: interstitial video callbacks.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.FullscreenListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface InterstitialVideoListener extends FullscreenListener {
    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String msg);

    /**
     * MBInterstitialVideoHandler never fires this, unlike the SDK, which reports taps here.
     */
    void onVideoAdClicked(MBridgeIds ids);

    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info);
}
