// Stand-in for the AppLovin MAX SDK: what the interstitial, rewarded and app-open ads share.
// loadAd answers on the main looper: loaded for a non-empty unit id, failed for an empty one.
// showAd reports the creative id, displayed, revenue (0: none is invented), the reward for a
// rewarded ad, then hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    final String adUnitId;
    private final MaxAdFormat format;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both maps are only stored and nothing here reads them, while MAX sends extra parameters with
     * its ad requests.
     */
    final Map<String, String> extraParameters = new HashMap<>();
    final Map<String, Object> localExtraParameters = new HashMap<>();
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /**
     * Any non-empty unit id loads at once, with no network request and never a no-fill failure,
     * unlike MAX, which requests an ad and can fail to fill.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !MaxAdEvents.hasAdUnitId(adUnitId, listener)) {
                    return;
                }
                loadedAd = new MaxAdImpl(adUnitId, format, null);
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    void show() {
        final MaxAd ad = loadedAd;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || destroyed) {
                    if (listener != null) {
                        listener.onAdDisplayFailed(ad != null ? ad : new MaxAdImpl(adUnitId, format, null),
                                new MaxError(-24, "Ad not ready"));
                    }
                    return;
                }
                loadedAd = null;
                MaxAdEvents.displayed(ad, reviewListener, listener, revenueListener);
                onShown(ad);
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
    }

    /** Between display and hidden: the rewarded ad grants its reward here. */
    void onShown(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
