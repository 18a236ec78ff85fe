// Stand-in for the AppLovin MAX SDK: native ad loader. loadAd answers on the main looper: loaded
// (with no view of its own) for a non-empty unit id, failed for an empty one. render registers
// the bound call-to-action view, or the whole ad view when none is bound, to report clicks.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdImpl;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(-5001, "No ad unit id"));
                    return;
                }
                MaxAd ad = new MaxAdImpl(adUnitId, MaxAdFormat.NATIVE, new MaxNativeAd());
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
                }
                listener.onNativeAdLoaded(null, ad);
            }
        });
    }

    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (destroyed || view == null || ad == null) {
            return false;
        }
        View cta = view.binder.callToActionButtonId != 0 ? view.findViewById(view.binder.callToActionButtonId) : null;
        (cta != null ? cta : view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
