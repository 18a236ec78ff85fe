// Stand-in for the Mintegral SDK: rewarded video callbacks.
package com.mbridge.msdk.out;

public interface RewardVideoListener extends FullscreenListener {
    default void onLoadSuccess(MBridgeIds ids) {
    }

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String msg);

    void onVideoAdClicked(MBridgeIds ids);
}
