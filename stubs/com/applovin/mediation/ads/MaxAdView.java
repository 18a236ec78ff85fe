// Stand-in for the AppLovin MAX SDK: banner view. loadAd answers on the main looper (loaded for a
// non-empty unit id, failed for an empty one); once the loaded banner is attached to a window it
// reports the creative id, displayed and revenue (0: none is invented); a tap reports a click.
// A destroyed view loads nothing more.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;
    private boolean displayed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(AppLovinSdk.getApplicationContext());
        this.adUnitId = adUnitId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (loadedAd != null && listener != null) {
                    listener.onAdClicked(loadedAd);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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

    /** The stand-in never refreshes on its own: each load is asked for. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !MaxAdEvents.hasAdUnitId(adUnitId, listener)) {
                    return;
                }
                loadedAd = new MaxAdImpl(adUnitId, MaxAdFormat.BANNER, null);
                displayed = false;
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
                if (isAttachedToWindow()) {
                    display();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        MaxAd ad = loadedAd;
        if (ad == null || displayed || destroyed) {
            return;
        }
        displayed = true;
        MaxAdEvents.displayed(ad, reviewListener, listener, revenueListener);
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
