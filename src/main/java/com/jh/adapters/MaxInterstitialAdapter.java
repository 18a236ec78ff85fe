/*
 * Requests and shows interstitials through AppLovin MAX mediation. startRequestAd checks the ad
 * unit id and context, then initializes MAX through MaxSdkManager. On success, loadAd reuses or
 * builds a MaxInterstitialAd, attaches load, creative-id and revenue listeners, applies retry and
 * floor settings, tags the load with a fresh mediation_unique_id and starts it. After a short
 * delay on the main thread, the load result decides the child placement id, ecpm, the extra report
 * parameters and the bidding price data. Revenue callbacks report prices right away, and the
 * purchase report follows 2000 ms later.
 */
package com.jh.adapters;

import com.ads.adapters.*;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.ConvertUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReporter;
import com.jh.sdk.AdsShowTracker;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import app.login2.AdReportManager;
import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;
import listener.AdPlatformListener;

import java.util.HashMap;
import java.util.UUID;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 760;
    /**
     * Kept across requests and rebuilt only when missing or when the ad unit id changes.
     * onFinishClearCache detaches its listener and drops it.
     */
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    private VirtualIdConfig mVirIds = null;
    /**
     * Cleared at the start of each request and filled only when the exchange network wins a load.
     * getExtraReportParameter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Stays empty unless the loaded ad's revenue was raised to the floor or was not positive.
     */
    private String adNetWorkName = "";
    /**
     * Holds the last non-null network name seen on a load.
     */
    private String loadNetWorkName = "";
    private String mediationUniqueId;
    /**
     * Resolved on each load from the winning network and its placement. startShowAd uses it as the
     * key when saving bidding prices.
     */
    private String childPlacementId;
    /**
     * Reset to 0 before each load, set from the loaded ad's revenue and possibly raised to the
     * floor. getSDKPrice returns it.
     */
    private double ecpm = 0.00;

    private void log(String msg) {
    }


    public MaxInterstitialAdapter(Context ctx, AdPlatConfig platformConfig, AdzConfig2 adzConfig, AdPlatformListener listener) {
        super(ctx, platformConfig, adzConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                log(" isInterstitialReady true : ");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * The floor comes from the extra plat param if one exists, otherwise from the platform config
     * price. Only for the name matched below, a revenue under the floor is raised to it and true
     * is returned. For example, a floor of 0.5 with an ecpm of 0.2 sets ecpm to 0.5. This method
     * writes ecpm as a side effect.
     */
    private boolean isErrorMetaPrice(String name) {
        double value = 0;
        if (getPlatExtraParam() == null) {
            value = adPlatConfig.price;
        } else {
            value = getPlatExtraParam().getMaxFloorPrice();
        }
        if (ecpm < value && "Facebook".equalsIgnoreCase(name)) {
            ecpm = value;
            return true;
        }
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // Parameters from the previous load are dropped, so a winner other than the exchange
        // reports none.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first value is used as the MAX ad unit id. A value made only of commas splits
        // to an empty array and fails here. An empty string gives one empty id, which the isEmpty
        // check rejects.
        String[] keys = this.adPlatConfig.adIdVals.split(",");

        String pid;

        if (keys.length >= 1) {
            pid = keys[0];
        } else {
            return false;
        }

        log("广告开始 pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Clears the previous ad's creative id; onCreativeIdGenerated sets it again for the new
        // load.
        setCreativeId("");
        // If the manager does not allow init at request time, the request fails at once.
        boolean isInitRequest = MaxSdkManager.getInstance().InitAtRequest();

        if (!isInitRequest) {
            return false;
        }
        adNetWorkName = "";

        MaxSdkManager.getInstance().setMediationProvider("max");
        // Returning true only means init was started. The load runs in onInitSucceed, and only
        // while the Activity is still alive.
        MaxSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding prices are saved under the child placement id before the show is posted to the
        // UI thread.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    private void reportMaxValue(PurchaseReporter.PurchaseReportData reportData, boolean isMaxMain, String revenuePid, boolean canReportPurchase) {
        // Runs 2000 ms later on the main thread and reads the creative id and second prices at
        // that moment, so values set after the revenue callback are included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reportData.setCreativeIdPrimary(creativeId);
                reportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                reportData.setSecond_price_max(getMaxSecondPrice());
                reportData.setSecond_price_backup(getMaxSecondPriceBackUp());
                // Main MAX networks use this adapter's creative id. Other networks look it up by
                // the revenue placement id.
                if (isMaxMain) {
                    reportData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeId = AdReporter.getInstance().getCreativeId(revenuePid);
                    reportData.setCreativeIdSdk(creativeId);
                }
                reportData.setShowType(MaxAdUtils.getShowType(adzConfig.reqOpzRule, reLoadTime, isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(reportData, canReportPurchase);
            }
        }, 2000);
    }

    private void setAutoRetry() {
        if (interstitialAd != null) {
            MaxAdUtils.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    private void loadAd(String pid) {
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid);
            // The Amazon setup is attached only when a new instance is created.
            MaxAmazonManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);
        }
        mPid = pid;
        ecpm = 0.00;
        isTimeOutSuccess = false;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                log(" onAdLoaded");
                AdReportManager.getInstance().registerMaxAd(maxAd);
                // Processing waits 200 ms on the main thread and is skipped if the request has
                // already timed out or the Activity is finishing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String netWorkName = "";
                        if (maxAd.getNetworkName() != null) {
                            netWorkName = maxAd.getNetworkName();
                            loadNetWorkName = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + netWorkName + " pid " + maxAd.getNetworkPlacement());
                        childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(netWorkName, maxAd.getNetworkPlacement(),
                                adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

                        // Example: a revenue of 0 counts as not positive, so a filled-value event
                        // is reported and the network name is kept in adNetWorkName.
                        ecpm = maxAd.getRevenue();
                        if (isErrorMetaPrice(netWorkName) || ecpm <= 0) {
                            reportFilledValueEvent(netWorkName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = netWorkName;
                        }
                        // Must run before the success notification so that canReportData and the
                        // extra parameters already match the winning network.
                        setWFPlatformId(netWorkName);
                        notifyWFRequestAdSuccessWithTimeOut();
                        // Builds the price bean from the revenue and the virtual ids, then records
                        // the winning plat, the second prices and the bid-success report.
                        MaxPriceBean bean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(bean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(bean.getSecondBidPrice(), bean.getSecondBidPriceBackUp(), bean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(bean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Failures that arrive after a timeout, or with a finishing Activity, are dropped
                // without any notification.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                AdReportManager.getInstance().registerMaxAd(ad);
                notifyShowAd();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                AdReportManager.getInstance().registerMaxAd(ad);
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                AdReportManager.getInstance().registerMaxAd(ad);
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdReportManager.getInstance().registerMaxAd(ad);
                log(" onAdDisplayFailed :" + error.getMessage());
                // Flags whether the failed show came from AppLovin itself or from its exchange.
                setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
                notifyShowAdError(error.getCode(), error.getMessage());
            }
        });
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                AdReportManager.getInstance().registerMaxAd(maxAd);
                log("onAdRevenuePaid " + maxAd);
                if (maxAd != null) {
                    double singleShowPrice = maxAd.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // Only waterfall (non-bidding) loads save the per-show price for user value
                    // grouping.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice); // 保存给用户分组的单次投放金额
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                    String name = maxAd.getNetworkName();
                    boolean isMaxMain = MaxNetworkUtils.isMaxMainNetWorkName(name);
                    boolean canReportPurchase = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(), MaxPriceUtils.getAdzPlatByName(name), adzConfig.priceFilterMap);
                    String revenuePid = AdRevenueUtil.getReportPid(maxAd, adzConfig, isBidding());
                    // Prices are reported only when the filter allows it and revenue is positive.
                    // valPrice is revenue times 1,000,000, so 0.0025 gives 2500.
                    if (canReportPurchase && maxAd.getRevenue() > 0) {
                        String valPrice = ConvertUtils.toStringOrNull(maxAd.getRevenue() * 1000000);
                        // Main MAX networks report through reportAdvPrice. Other networks report
                        // through AdReporter under the revenue placement id.
                        if (isMaxMain) {
                            reportAdvPrice(valPrice, 1);
                        } else {
                            AdReporter.getInstance().reportPrice(revenuePid, valPrice, mPid, creativeId);
                        }
                        reportUnionAdvPrice(valPrice);
                    }
                    PurchaseReporter.PurchaseReportData reportData = new PurchaseReporter.PurchaseReportData(maxAd.getRevenue(),
                            adPlatConfig.platId, adzConfig.adzCode, name);
                    reportData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                    reportData.setJhAdzCode(AdsShowTracker.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                    // This local comes from the ad and only fills the report's creative id.
                    // reportMaxValue reads the adapter's own creativeId field.
                    String creativeId = maxAd.getCreativeId();
                    if (creativeId != null) {
                        reportData.setCreativeId(creativeId);
                    }
                    reportMaxValue(reportData, isMaxMain, revenuePid, canReportPurchase);
                }
            }
        });

        // Retry and floor settings are applied before loadAd so that they take effect for this
        // load.
        setAutoRetry();
        backFloorPriceToMax(interstitialAd);
        // 设置mediation_unique_id
        mediationUniqueId = UUID.randomUUID().toString();
        interstitialAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * Only AppLovin and its exchange enable data reporting and trigger reportRequestAd. The
     * exchange also adds its plat id, a sub-plat marker and the parent plat id to the extra
     * parameters. Any other network sets canReportData to false.
     */
    private void setWFPlatformId(String name) {
        if (MaxNetworkUtils.isMaxApplovin(name)) {
            canReportData = true;
            reportRequestAd();
        } else if (MaxNetworkUtils.isMaxApplovinExchange(name)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else
            canReportData = false;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(final int currentPlat) {
        HashMap<String, Object> extraInfoMap = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(extraInfoMap, mPid, currentPlat);
        // Returns null instead of an empty map when AdReportManager adds nothing.
        if (extraInfoMap.isEmpty()) {
            return null;
        }
        return extraInfoMap;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    /**
     * A floor from the extra plat param takes priority. Otherwise the bid or waterfall floor is
     * applied only when customParams SetMaxIdPrice is "1". A missing key defaults to "0", which
     * sets no floor.
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        if (getPlatExtraParam() != null) {
            log( " 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdUtils.setIntBackFloorPriceToMax(interstitialAd, getPlatExtraParam().getMaxFloorPrice());
        } else if (TextUtils.equals(ConvertUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1")) {
            MaxAdUtils.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }


    @Override
    protected VirtualIdConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }


    /**
     * Returning false marks this adapter's requests as not cache requests.
     */
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }
}
