/*
 * Loads and shows a BlueX template banner, in plain or bidding mode as isBidding reports.
 * startRequestAd takes the code id from the config, makes sure the SDK is initialized and starts
 * the load; bannerAdListener keeps the returned ad in bxTemplateAd, hooks its show, click and
 * close events, and reports success, with a price when bidding. startShowAd then adds the ad's
 * template view to the root view on the UI thread, and receiveBidResult passes the auction outcome
 * back to the ad. Closing the ad or onFinishClearCache removes the view and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bluex.sdk.ads.BlueXSdk;
import com.bluex.sdk.ads.config.BXAdConfig;
import com.bluex.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.bluex.sdk.ads.interfaces.ad.BXTemplateAd;
import com.jh.utils.LogUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

import java.util.Map;

public class BlueXBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_C2S_ID = 401;
    public static final int ADPLAT_ID = 402;
    /**
     * Set only by onSuccess with a ready ad and cleared by onFinishClearCache; showing and bid
     * results act on it only while it is set.
     */
    private BXTemplateAd bxTemplateAd;

    public BlueXBannerAdapter(ViewGroup viewGroup, Context ctx, AdPlatConfig platConfig, AdzConfig2 adzConfig, AdListener3 adListener3) {
        super(viewGroup, ctx, platConfig, adzConfig, adListener3);
    }

    @Override
    public boolean startRequestAd() {
        String pid = adPlatConfig.adIdVals;
        // Only the first comma-separated entry is used as the code id, so "c1,x" gives "c1"; an
        // empty first entry fails the request.
        String[] pubIds = pid.split(",");
        String appid = null;
        if (pubIds.length > 0) {
            appid = pubIds[0];
            log("pid : " + appid);
        }
        if (!TextUtils.isEmpty(appid)) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                // If the SDK is not initialized, init starts and this attempt returns false; a
                // missing or finishing Activity also returns false.
                if (!BlueXSdkManager.getInstance().isInit()) {
                    BlueXSdkManager.getInstance().initSDK(ctx, "", null);
                    return false;
                }
            } else {
                return false;
            }
            log("start request");
            BXAdConfig bxAdConfig = new BXAdConfig().setCodeId(appid);
            // True means only that the load started; the outcome arrives through bannerAdListener.
            BlueXSdk.getInstance().loadBannerAd(ctx, bxAdConfig, bannerAdListener);
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is added unless a ready ad with a template view is held.
                    if (bxTemplateAd != null && bxTemplateAd.isReady()) {
                        if (bxTemplateAd.getTemplateView() != null) {
                            addAdView(bxTemplateAd.getTemplateView());
                        }
                    }
                }
            });
        }
    }

    private BXBannerAdListener bannerAdListener = new BXBannerAdListener() {
        @Override
        public void onSuccess(BXTemplateAd templateAd) {
            log("onSuccess");
            if (templateAd != null && templateAd.isReady()) {
                bxTemplateAd = templateAd;
                bxTemplateAd.setTemplateAdListener(new BXTemplateAd.AdListener() {
                    @Override
                    public void onAdShow() {
                        log("onAdShow");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClick() {
                        log("onAdClick");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClose() {
                        log("onAdClose");
                        // On close the root view is emptied and the ad destroyed on the UI thread,
                        // skipped when the Activity is gone.
                        if (ctx != null && !((Activity) ctx).isFinishing()) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.removeAllViews();
                                    onFinishClearCache();
                                }
                            });
                        }
                    }
                });

                // When bidding, the ad's price is divided by 1000 before reporting, so 2500
                // becomes 2.5; a price of zero or less fails the request instead.
                if (isBidding()) {
                    double ecpm = bxTemplateAd.getBidPrice();
                    log("bidPrice : " + ecpm);
                    if (ecpm > 0) {
                        notifyRequestAdSuccess(ecpm / 1000);
                    } else {
                        notifyRequestAdFail(-999, "bidding price null");
                    }
                } else {
                    notifyRequestAdSuccess();
                }
            } else {
                // A null or not ready ad is reported as a failure with code -999.
                notifyRequestAdFail(-999, "adView null");
            }
        }

        @Override
        public void onFailed(int i, String s) {
            log("onFailed : " + i + " msg " + s);
            notifyRequestAdFail(i, s);
        }
    };

    private void log(String msg){
        String bidStr = isBidding() ?  adPlatConfig.platId+"------Bluex C2S Banner " :  adPlatConfig.platId+"------Bluex Banner ";
        LogUtils.LogDByDebug(bidStr +msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Taking the view off the root, destroying and nulling the ad makes repeated calls harmless.
        if (bxTemplateAd != null) {
            if (rootView != null) {
                rootView.removeView(bxTemplateAd.getTemplateView());
            }
            bxTemplateAd.destroy();
            bxTemplateAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String lossNotice, Map<String, Object> tp) {
        super.receiveBidResult(isWin, price, lossNotice, tp);
        // The reported price is scaled back up by 1000 for the ad, so 2.5 becomes 2500; this acts
        // only in bidding mode while an ad is held.
        if (isBidding() && bxTemplateAd != null) {
            if (isWin) {
                bxTemplateAd.biddingSuccess((price * 1000));
            } else {
                bxTemplateAd.biddingFailed((price * 1000), 102);
            }
        }
    }
}
