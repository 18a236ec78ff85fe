// Stand-in for the Mintegral SDK: interstitial video (see com.mbridge.msdk.out.FullscreenHandler).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.FullscreenHandler;

public class MBInterstitialVideoHandler extends FullscreenHandler<InterstitialVideoListener> {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready();
    }

    /**
     * No ad is fetched, unlike the SDK; only an empty unit id makes this load fail.
     */
    public void load() {
        request("");
    }

    public void show() {
        play();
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
