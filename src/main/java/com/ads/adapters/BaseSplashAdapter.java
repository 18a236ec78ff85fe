/*
 * Abstract base for splash adapters: it keeps the container view the ad is drawn over and leaves
 * startShowAd to each subclass. For splash zones, AdsManager builds them with the activity's
 * content view as the root.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig2;
import listeners.AdViewHolder;

/**
 * 开屏广告基类: a full-screen ad shown over the root view at start.
 */
public abstract class BaseSplashAdapter extends BaseAdAdapter {

    protected ViewGroup rootView;

    public BaseSplashAdapter(ViewGroup rootView, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
            AdViewHolder listener) {
        super(context, adPlatConfig, adzConfig, listener);
        this.rootView = rootView;
    }

    public abstract void startShowAd();
}
