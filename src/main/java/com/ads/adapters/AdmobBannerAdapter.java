/*
 * Shows an AdMob adaptive banner through the BannerAdapterBase lifecycle. startRequestAd checks
 * the configured ids, the Activity and SDK init, then on the UI thread builds the AdView, sizes it
 * and starts a load. bannerListener turns AdMob callbacks into the base class's notify calls,
 * reporting only the first load result per request and at most one click per loaded ad.
 * startShowAd later places the same AdView in the root view with the height saved at request time,
 * and onFinishClearCache removes and destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxPriceUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

public class AdmobBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;

    private AdView mBanner = null;
    private String mPid;
    /**
     * Set once a click is reported and cleared on each load, so onAdOpened and onAdClicked
     * together report one click per loaded ad.
     */
    private boolean mHasBannerClick = false;
    private int mBannerHeight;
    /**
     * Cleared when a request starts and set by the first load or fail callback; later callbacks
     * are ignored until the next request.
     */
    private boolean mRequestBack = false;

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener3 adListener3) {
        super(viewGroup, context, adPlatConfig, adzConfig, adListener3);
    }

    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        if (rootView != null) {
            if (mBanner != null) {
                rootView.removeView(mBanner);
            }
        }

        // The listener is detached before destroy so no callback reaches the base class once the
        // banner is gone; nulling it makes startShowAd do nothing until a new request.
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String pid = adPlatConfig.adIdVals;
        // adIdVals needs at least two comma-separated entries; the first two are joined back as
        // the ad unit id, so "a,b,c" gives "a,b" and "a" fails the request.
        String[] pubIds = pid.split(",");
        if (pubIds.length < 2) {
            return false;
        }
        mPid = pubIds[0] + "," + pubIds[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not ready, init is started and this attempt returns false; a later call
        // can request once init has finished.
        if (!AdmobSdkManager.getInstance().isInit()) {
            AdmobSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        mRequestBack = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The AdView is built and loaded on the UI thread, so true is returned before the
                // load has run and the result arrives through bannerListener.
                mBanner = new AdView(ctx);
                mBanner.setAdUnitId(mPid);
                AdSize adSize = null;
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int screenWidth = CommonUtil.getScreenWidth(ctx);
                    adSize = getAdSize(screenWidth);
                } else {
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                }
                mBanner.setAdSize(adSize);
                mBanner.setAdListener(bannerListener);
                mBanner.loadAd(getRequest(ctx));
                mBannerHeight = adSize.getHeightInPixels(ctx);
                LogUtils.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);

            }
        });
        return true;
    }

    /**
     * Converts a pixel width to dp for the anchored adaptive size: the width is capped at 1536 px,
     * then divided by display density and truncated. For example, 1080 px at density 2.75 gives
     * 392 dp, and 2000 px at density 2 is capped to 768 dp.
     */
    private AdSize getAdSize(int width) {
        float density;
        int adWidth;
        Display display = null;
        display = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = outMetrics.density;
        int MAX_WIDTH = 1536;
        if (width > MAX_WIDTH) {
            width = MAX_WIDTH;
        }
        adWidth = (int) (width / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBanner == null) {
                        return;
                    }
                    RelativeLayout.LayoutParams adParams = null;
                    // Portrait stretches to the parent width and landscape uses 360 dp, matching
                    // the 360 dp size requested in landscape; both use the height saved at request
                    // time.
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        adParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
                    } else {
                        adParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dpToPx(ctx, 360.0F), mBannerHeight);
                    }
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adParams.bottomMargin = MaxPriceUtils.getAdmobBannerBottomMargin();
                    addAdView(mBanner, adParams);
                }
            });
        }
    }

    private AdRequest getRequest(Context ctx) {
        return AdmobManager.getInstance().getRequest(ctx, null, mPid);
    }

    private void log(String msg) {
        String logMsg = adPlatConfig.platId + "------A4g Banner ";
        LogUtils.LogDByDebug(logMsg + msg);
    }

    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Ignored when the banner was already cleared or this request already reported; the
            // click flag is reset so the new ad can report its own click.
            if (mBanner == null || mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("Loaded");
            mHasBannerClick = false;
            if (mBanner.getResponseInfo() != null) {
                String creativeId = mBanner.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            log("FailedToLoad = " + adError.getCode() + " " + adError.getMessage());
            notifyRequestAdFail(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Whichever of onAdOpened and onAdClicked fires first reports the click; the other is
            // skipped.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };
}
