// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): a full-screen ad for one slot. showAd plays a loaded ad once on the
// main looper (open, impression, play, view-through, close); without one it reports INVALID_STATE.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial extends FiveAdFullScreenAd<FiveAdInterstitialEventListener> {
    public FiveAdInterstitial(Activity activity, String slotId) {
        super(slotId);
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        eventListener = listener;
    }

    @Override
    void play(FiveAdInterstitialEventListener l, boolean ready) {
        if (!ready) {
            l.onViewError(this, FiveAdErrorCode.INVALID_STATE);
            return;
        }
        l.onFullScreenOpen(this);
        l.onImpression(this);
        l.onPlay(this);
        l.onViewThrough(this);
        l.onFullScreenClose(this);
    }
}
