// Stand-in for the Mintegral SDK: rewarded video callbacks.
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    default void onLoadSuccess(MBridgeIds ids) {
    }

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String msg);

    void onAdShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo info);

    void onShowFail(MBridgeIds ids, String msg);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);
}
