// Stand-in for the Mintegral SDK: what the new-interstitial handlers share (see
// com.mbridge.msdk.out.FullscreenHandler).
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.FullscreenHandler;
import com.mbridge.msdk.out.RewardInfo;

abstract class NewInterstitialHandler extends FullscreenHandler {
    private NewInterstitialListener listener;

    NewInterstitialHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void loadFailed(String msg) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, msg);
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
