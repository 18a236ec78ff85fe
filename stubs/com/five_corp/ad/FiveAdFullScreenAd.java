// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): what the full-screen formats share. showAd plays a loaded ad once on
// the main looper; without one the format reports INVALID_STATE.
package com.five_corp.ad;

import android.os.Handler;
import android.os.Looper;

abstract class FiveAdFullScreenAd<L> implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    L eventListener;
    private boolean loaded;

    FiveAdFullScreenAd(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void loadAdAsync() {
        FiveAdLoader.load(this, loadListener, () -> loaded = true);
    }

    public boolean showAd() {
        boolean ready = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            L l = eventListener;
            if (l != null) {
                play(l, ready);
            }
        });
        return ready;
    }

    // The events of one show: the full sequence for a loaded ad, INVALID_STATE otherwise.
    abstract void play(L listener, boolean ready);
}
