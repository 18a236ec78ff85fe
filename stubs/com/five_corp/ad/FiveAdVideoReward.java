// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): a rewarded video for one slot. showAd plays a loaded ad once on the
// main looper (open, impression, play, view-through, reward, close); without one it reports
// INVALID_STATE.
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends FiveAdFullScreenAd<FiveAdVideoRewardEventListener> {
    public FiveAdVideoReward(Activity activity, String slotId) {
        super(slotId);
    }

    public void setEventListener(FiveAdVideoRewardEventListener listener) {
        eventListener = listener;
    }

    @Override
    void play(FiveAdVideoRewardEventListener l, boolean ready) {
        if (!ready) {
            l.onViewError(this, FiveAdErrorCode.INVALID_STATE);
            return;
        }
        l.onFullScreenOpen(this);
        l.onImpression(this);
        l.onPlay(this);
        l.onViewThrough(this);
        l.onReward(this);
        l.onFullScreenClose(this);
    }
}
