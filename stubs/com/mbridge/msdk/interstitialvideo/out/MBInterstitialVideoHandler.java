// Stand-in for the Mintegral SDK: interstitial video (see com.mbridge.msdk.out.FullscreenHandler).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.FullscreenHandler;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler extends FullscreenHandler {
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready();
    }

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
