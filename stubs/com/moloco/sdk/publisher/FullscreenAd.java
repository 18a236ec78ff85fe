// Stand-in for the Moloco SDK: what the interstitial and rewarded ads share. load answers on the
// main looper: loaded for a non-empty bid payload, failed for an empty one. show plays the ad
// through on the main looper (shown, the reward for a rewarded ad, hidden); one that is not
// loaded fails to show.
package com.moloco.sdk.publisher;

import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd<L extends AdShowListener> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    final MolocoAd ad;
    private boolean loaded;
    private boolean destroyed;

    FullscreenAd(String adUnitId) {
        this.ad = new MolocoAd(adUnitId);
    }

    public void load(final String bidResponse, final AdLoad.Listener listener) {
        BidLoader.load(bidResponse, listener, () -> destroyed, () -> {
            loaded = true;
            listener.onAdLoadSuccess(ad);
        });
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void show(final L listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!isLoaded()) {
                    listener.onAdShowFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_SHOW_ERROR));
                    return;
                }
                loaded = false;
                listener.onAdShowSuccess(ad);
                played(listener);
                listener.onAdHidden(ad);
            }
        });
    }

    /** Between shown and hidden: the rewarded ad plays its video and grants the reward here. */
    void played(L listener) {
    }

    public void destroy() {
        destroyed = true;
    }
}
