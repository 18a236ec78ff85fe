package com.ads.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.view.NativeAdContainer;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener2;

/**
 * 原生广告基类: the ad is rendered by {@link NativeAdContainer} into the root view, within the
 * size the game allows.
 */
public abstract class MediationAdapterBase extends BaseAdAdapter {

    protected RelativeLayout rootView;

    public MediationAdapterBase(RelativeLayout rootView, Context context, AdPlatConfig adPlatConfig,
            AdzConfig2 adzConfig, AdListener2 listener) {
        super(context, adPlatConfig, adzConfig, listener);
        this.rootView = rootView;
    }

    public abstract void startShowAd(NativeAdContainer.AdLimitSize adLimitSize);
}
