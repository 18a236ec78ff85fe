// Stand-in for the TradPlus SDK (an AAR): an interstitial for one unit. loadAd answers on the main looper;
// showAd plays a ready ad once (impression, video start and end, closed), else a video error.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPInterstitial {
    private final String unitId;
    private InterstitialAdListener listener;
    private TPAdInfo adInfo;

    public TPInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TPAdError error = TradPlusSdk.checkLoad(unitId);
            if (error == null) {
                adInfo = new TPAdInfo(unitId);
            }
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdLoaded(adInfo);
            }
        });
    }

    public boolean isReady() {
        return adInfo != null;
    }

    /**
     * The activity and scene id are ignored and nothing is displayed, unlike TradPlus, which shows
     * the ad over the given activity.
     */
    public void showAd(Activity activity, String sceneId) {
        TPAdInfo shown = adInfo;
        adInfo = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (shown == null) {
                listener.onAdVideoError(new TPAdInfo(unitId), new TPAdError(TPAdError.SHOW_FAILED, "The ad is not ready"));
                return;
            }
            listener.onAdImpression(shown);
            listener.onAdVideoStart(shown);
            listener.onAdVideoEnd(shown);
            listener.onAdClosed(shown);
        });
    }

    public void onDestroy() {
        listener = null;
        adInfo = null;
    }
}
