// Stand-in for the Mintegral SDK: what the two rewarded video handlers share (see FullscreenHandler).
package com.mbridge.msdk.out;

abstract class RewardVideoHandler extends FullscreenHandler {
    private RewardVideoListener listener;

    RewardVideoHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void loadFailed(String msg) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, msg);
        }
    }

    @Override
    protected void played(RewardInfo info) {
        if (listener != null) {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, info);
        }
    }

    @Override
    protected void showFailed(String msg) {
        if (listener != null) {
            listener.onShowFail(ids, msg);
        }
    }
}
