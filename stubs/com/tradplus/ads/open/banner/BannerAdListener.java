// Stand-in for the TradPlus SDK (an AAR): banner events (all optional).
package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Empty defaults let subclasses override only the events they need.
 */
public abstract class BannerAdListener {
    public void onAdLoaded(TPAdInfo adInfo) {
    }

    public void onAdLoadFailed(TPAdError error) {
    }

    public void onAdImpression(TPAdInfo adInfo) {
    }

    public void onAdClicked(TPAdInfo adInfo) {
    }

    public void onAdClosed(TPAdInfo adInfo) {
    }

    public void onBannerRefreshed() {
    }

    public void onAdShowFailed(TPAdError error, TPAdInfo adInfo) {
    }
}
