/*
 * Shows an AdVanta banner through the banner adapter base. startRequestAd takes the first
 * comma-separated id from the platform config, makes sure the AdVanta SDK is initialised, then
 * creates and loads a banner whose SDK callbacks become the base class's notify calls. startShowAd
 * later adds that banner view on the UI thread, and onFinishClearCache removes and destroys it.
 * The banner field is the state these steps share, and getSDKPrice reads its price.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adv.advanta.ad.banner.AdVantaBannerAd;
import com.adv.advanta.listener.AdVantaAdListener;
import com.jh.utils.LogUtils;
import config.AdzConfig2;
import config.AdPlatConfig;
import listener.AdListener3;

public class AdVantaBannerAdapter extends BannerAdapterBase {


    public final static int ADPLAT_ID = 998;
    private AdVantaBannerAd banner;

    public AdVantaBannerAdapter(ViewGroup adParent, Context context,
                                AdPlatConfig platConfig2, AdzConfig2 adzConfig,
                                AdListener3 adListener) {
        super(adParent, context, platConfig2, adzConfig, adListener);
    }

    private void log(String s) {
        String tag = adPlatConfig.platId + "------AdVanta Banner ";
        LogUtils.LogDByDebug(tag + s);
    }

    @Override
    public double getSDKPrice() {
        // A non-positive SDK price such as 0.0 falls back to the price in the platform config, and
        // so does a null banner.
        if (banner != null && banner.getAdPrice() > 0.0) {
            return banner.getAdPrice();
        } else {
            return adPlatConfig.price;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache banner ： " + banner);
        if (this.banner != null) {
            // Taken off the root, destroyed and cleared so a later startShowAd cannot add a destroyed view.
            if (rootView != null) {
                rootView.removeView(this.banner);
            }
            this.banner.destroy();
            this.banner = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String mAppKey = adPlatConfig.adIdVals;
        // Only index 0 is used. For "abc,xyz" the id is "abc". An empty adIdVals splits into [""],
        // so the isEmpty check rejects it, and so does ",xyz".
        String[] strs = mAppKey.split(",");
        log(" 广告开始 adIdVals " + mAppKey);
        if (strs.length < 1 || TextUtils.isEmpty(strs[0])) {
            return false;
        }

        // ctx must be an Activity here, and a finishing activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        final String[] finalStrs = strs;
        // When the SDK is not initialised, init starts without a callback and this attempt reports
        // false, so a later request is needed to load.
        if (!AdVantaInitManager.getInstance().isInit()) {
            log(" AdVantaInitManager isInit false ");
            AdVantaInitManager.getInstance().initSDK(ctx, strs[0], null);
            return false;
        }
        // When the SDK is already initialised, the banner is built and loaded inside
        // onInitSucceed, so the load result arrives later through the adListener field.
        AdVantaInitManager.getInstance().initSDK(ctx, strs[0], new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log(" load ");
                // Inside this callback adListener resolves to the AdVantaAdListener field below,
                // not the constructor's AdListener3.
                banner = new AdVantaBannerAd(ctx, adzConfig.adzCode, adzConfig.adzType, adListener);
                banner.load(finalStrs[0]);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        // True only means a load was started. Success or failure is reported later through the
        // listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The banner is still null if onInitSucceed has not run yet or onFinishClearCache
                // has cleared it, and then nothing is added.
                if (banner != null) {
                    addAdView(banner);
                }
            }

        });
    }

    /**
     * Maps AdVanta events to base-class notifications. Load and show failures both use code -999,
     * and a close is only logged.
     */
    AdVantaAdListener adListener = new AdVantaAdListener() {
        @Override
        public void onAdLoadSuccess() {
            log(" onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailure(String error) {
            log(" onAdLoadFailure error " + error);
            notifyRequestAdFail(-999, error);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String error) {
            log(" onAdShow ");
            // The install flag is stored before notifyShowAd so the show notification can already
            // see it.
            setCanOnlineInstall(canOnlineInstall);
            notifyShowAd();
        }

        @Override
        public void onAdShowFailure(String error) {
            log(" onAdShowFailure error " + error);
            notifyShowAdError(-999, error);
        }

        @Override
        public void onAdClose() {
            log(" onAdClose ");
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            notifyClickAd();
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId) {
            // Both ids are only stored on the adapter, and no notification is sent.
            setCreativeId(creativeId);
            setAdvantaAdId(advantaAdId);
        }

        @Override
        public void onFailAdvantaCreativeId(String creativeId) {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + creativeId);
            setFailAdvantaCreativeId(creativeId);
        }
    };

}
