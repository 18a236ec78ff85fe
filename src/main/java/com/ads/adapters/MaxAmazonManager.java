package com.ads.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jh.utils.LogUtils;

import config.AdzConfig2;

/**
 * Amazon APS bids for the MAX ads, attached before loadAd. The APS SDK is not in this build, so
 * no bid is attached and MAX loads on its own demand.
 */
public class MaxAmazonManager {
    private static final MaxAmazonManager instance = new MaxAmazonManager();

    public static MaxAmazonManager getInstance() {
        return instance;
    }

    public void addMaxAmazonBanner(Context context, AdzConfig2 adzConfig, MaxAdView adView) {
        log("banner", adzConfig);
    }

    public void addMaxAmazonInterstitial(Context context, AdzConfig2 adzConfig, MaxInterstitialAd interstitialAd) {
        log("interstitial", adzConfig);
    }

    public void addMaxAmazonVideo(Context context, AdzConfig2 adzConfig, MaxRewardedAd rewardedAd) {
        log("video", adzConfig);
    }

    private void log(String kind, AdzConfig2 adzConfig) {
        LogUtils.LogDByDebug("MaxAmazonManager no APS bid for " + kind + " " + (adzConfig == null ? "" : adzConfig.adzCode));
    }
}
