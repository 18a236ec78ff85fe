// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): a full-screen ad for one slot. showAd plays a loaded ad once on the
// main looper (open, impression, play, view-through, close); without one it reports INVALID_STATE.
package com.five_corp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class FiveAdInterstitial implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private boolean loaded;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        FiveAdLoader.load(this, loadListener, () -> loaded = true);
    }

    public boolean showAd() {
        boolean ready = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            FiveAdInterstitialEventListener l = eventListener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onViewError(this, FiveAdErrorCode.INVALID_STATE);
                return;
            }
            l.onFullScreenOpen(this);
            l.onImpression(this);
            l.onPlay(this);
            l.onViewThrough(this);
            l.onFullScreenClose(this);
        });
        return ready;
    }
}
