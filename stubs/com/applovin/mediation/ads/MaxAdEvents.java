// Stand-in for the AppLovin MAX SDK: the load check and the display report that the banner view
// and the full-screen ads share.
package com.applovin.mediation.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;

final class MaxAdEvents {
    private MaxAdEvents() {
    }

    /** An empty unit id fails the load; true when the load goes on. */
    static boolean hasAdUnitId(String adUnitId, MaxAdListener listener) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "No ad unit id"));
            }
            return false;
        }
        return true;
    }

    /** Reports the creative id, displayed and revenue (0: none is invented). */
    static void displayed(MaxAd ad, MaxAdReviewListener reviewListener, MaxAdListener listener, MaxAdRevenueListener revenueListener) {
        if (reviewListener != null) {
            reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }
}
