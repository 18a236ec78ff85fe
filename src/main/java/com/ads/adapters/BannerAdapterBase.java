package com.ads.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxPriceUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;
import listener.AdListener3;

/**
 * 横幅广告基类: the banner's view is attached to the root view the ads manager gives.
 */
public abstract class BannerAdapterBase extends BaseAdAdapter {

    protected ViewGroup rootView;

    public BannerAdapterBase(ViewGroup rootView, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
            AdListener3 listener) {
        super(context, adPlatConfig, adzConfig, listener);
        this.rootView = rootView;
    }

    public abstract void startShowAd();

    /** Report of the banner's own price; nothing by default. */
    public void reportJhAdvPrice() {
    }

    /** The mediated auction's winner and second prices for this banner's ad. */
    protected MaxPriceBean getMaxPriceBean(MaxAd ad, VirtualIdConfig virtualIdConfig, double revenue) {
        return MaxPriceUtils.getInstance().getMaxPriceBean(ad, adzConfig, isBidding(),
                getMaxPricePlatId(virtualIdConfig), getMaxPriceAdzPlat(virtualIdConfig), revenue);
    }

    protected void setMaxPriceMessage(MaxPriceBean bean) {
        setMaxPriceSuccessPlat(bean.getMaxPriceSuccessPlat());
        setSecondPriceMax(bean.getSecondBidPrice(), bean.getSecondBidPriceBackUp(), bean.getPriceAdzPlat());
    }

    /** Price of an exploring request; below 0 when there is none. */
    public double getExplorePrice() {
        return -1;
    }

    /** Attaches the view to the root view: with its own layout params, else centred at the bottom. */
    public void addAdView(View view) {
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            addAdView(view, (RelativeLayout.LayoutParams) view.getLayoutParams());
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addAdView(view, params);
    }

    public void addAdView(View view, RelativeLayout.LayoutParams params) {
        if (rootView == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.removeAllViews();
        if (rootView instanceof RelativeLayout) {
            rootView.addView(view, params);
        } else {
            rootView.addView(view, new ViewGroup.LayoutParams(params.width, params.height));
        }
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
