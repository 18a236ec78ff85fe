// Stand-in for the Mintegral SDK: what the two rewarded video handlers share (see FullscreenHandler).
package com.mbridge.msdk.out;

abstract class RewardVideoHandler extends FullscreenHandler<RewardVideoListener> {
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
}
