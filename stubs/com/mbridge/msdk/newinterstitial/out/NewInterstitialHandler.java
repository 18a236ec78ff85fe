// Stand-in for the Mintegral SDK: what the new-interstitial handlers share (see
// com.mbridge.msdk.out.FullscreenHandler).
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.FullscreenHandler;

abstract class NewInterstitialHandler extends FullscreenHandler<NewInterstitialListener> {
    NewInterstitialHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        if (listener != null) {
            // Both success callbacks fire back to back here, with nothing downloaded between them
            // as the SDK does.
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
}
