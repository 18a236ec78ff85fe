// Stand-in for the AppLovin MAX SDK: native ad loader. loadAd answers on the main looper: loaded
// (with no view of its own) for a non-empty unit id, failed for an empty one. render puts the ad's
// title, body, call-to-action and icon into the views the binder names, and registers the bound
// call-to-action view, or the whole ad view when none is bound, to report clicks.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    /**
     * The answer comes with no network request, as a fixed ad built from the unit id, while the
     * SDK fetches a real ad through mediation.
     */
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
                MaxAd ad = new MaxAdImpl(adUnitId, MaxAdFormat.NATIVE, new MaxNativeAd(adUnitId));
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
        MaxNativeAd nativeAd = ad.getNativeAd();
        View title = view.findViewById(view.binder.titleTextViewId);
        View body = view.findViewById(view.binder.bodyTextViewId);
        View icon = view.findViewById(view.binder.iconImageViewId);
        View cta = view.binder.callToActionButtonId != 0 ? view.findViewById(view.binder.callToActionButtonId) : null;
        if (nativeAd != null) {
            if (title instanceof TextView) {
                ((TextView) title).setText(nativeAd.title);
            }
            if (body instanceof TextView) {
                ((TextView) body).setText(nativeAd.body);
            }
            if (cta instanceof TextView) {
                ((TextView) cta).setText(nativeAd.callToAction);
            }
            if (icon instanceof ImageView) {
                ((ImageView) icon).setImageDrawable(nativeAd.icon);
            }
        }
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

    /**
     * This is empty in this stub, while the SDK's destroy(MaxAd) releases the resources of that
     * loaded native ad.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
