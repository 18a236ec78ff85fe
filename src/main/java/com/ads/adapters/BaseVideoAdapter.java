package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

/**
 * 激励视频基类: the result counts as rewarded when notifyVideoRewarded comes before the close.
 */
public abstract class BaseVideoAdapter extends BaseAdAdapter {

    public BaseVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdCallback listener) {
        super(context, adPlatConfig, adzConfig, listener);
    }

    public abstract void startShowAd();
}
