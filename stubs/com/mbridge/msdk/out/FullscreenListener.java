// Stand-in for the Mintegral SDK: the show callbacks that the rewarded, interstitial-video and
// new-interstitial listeners share (see FullscreenHandler).
package com.mbridge.msdk.out;

public interface FullscreenListener {
    void onAdShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo info);

    void onShowFail(MBridgeIds ids, String msg);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);
}
