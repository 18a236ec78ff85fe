/*
 * Adapts an AppLovin MAX interstitial unit to the base interstitial adapter. startRequestAd takes
 * the first id from adPlatConfig.adIdVals and initialises the SDK, then either reuses a loaded ad
 * that an earlier timed-out request left in MaxAdsCache or builds and loads a new one. Load,
 * display, click, close and failure callbacks from maxAdListener go to the base notify methods.
 * notifyAdLoad later derives the child placement, virtual ids, ecpm and second prices from the
 * loaded MaxAd, while revenue callbacks report prices and a delayed purchase record.
 * requestC2STimeOut hands a still-loading ad to MaxAdsCache so a later request can pick it up.
 */
package com.ads.adapters;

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

import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;
import listener.AdPlatformListener;
import app.login2.AdReportManager;

import java.util.HashMap;
import java.util.UUID;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    public final static int ADPLAT_C2S_ID = 859;

    /**
     * Set in notifyAdLoad from the loaded network and placement, and read by startShowAd when
     * saving bidding prices, so it stays null until the first load notification has run.
     */
    private String childPlacementId;

    /**
     * Virtual id config looked up in notifyAdLoad from childPlacementId; setBidPlatformId treats
     * null as "no bidding report" for networks other than the MAX main and exchange ones.
     */
    private VirtualIdConfig mVirIds = null;
    /**
     * Filled by setBidPlatformId and handed out as-is by getExtraReportParameter; cleared at each
     * startRequestAd so fields from a previous network do not carry over.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Set only when loadAd builds a new ad, so requestC2STimeOut caches nothing for a request that
     * reused a cached ad.
     */
    private boolean isStartLoad;
    // 插屏ad
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    /**
     * Reset to 0 for each load and set from the ad revenue in notifyAdLoad, where isErrorMetaPrice
     * may raise it to floorPrice.
     */
    private double ecpm = 0;
    private String mediationUniqueId;
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    /**
     * Holds the MaxAdTimeoutWrapper when the ad was cached before its creative id arrived, so the
     * review listener set in loadAd can pass the later id on to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    public MaxInterstitialAdapter(Context ctx, AdPlatConfig platformConfig, AdzConfig2 adzConfig, AdPlatformListener platformListener) {
        super(ctx, platformConfig, adzConfig, platformListener);
    }

    private void log(String msg) {
    }

    @Override
    public boolean startRequestAd() {
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first comma-separated id is used: "unitA,unitB" gives mPid "unitA". Splitting
        // "," yields an empty array, which the length check catches, while "" yields one empty
        // string, which the isEmpty test catches.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 1) {
            return false;
        }
        mPid = idVals[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and in the other methods, so the adapter expects an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!MaxSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        MaxSdkManager.getInstance().setMediationProvider("max");
        // Returning true only means initialisation was started; the load or reuse happens later in
        // onInitSucceed, which does nothing once isTimeOut is set.
        MaxSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                // Same key format requestC2STimeOut uses when caching, e.g. mPid "unitA" gives
                // "unitA_" followed by the adzone key.
                String mPKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxAdTimeoutWrapper maxAdsWrapper = MaxAdsCache.getMaxAds(mPKey);
                if (maxAdsWrapper == null) {
                    loadAd();
                } else {
                    // A wrapper that is still loading, or one that holds no ad, leads to neither a
                    // new load nor a load notification.
                    if (maxAdsWrapper.isLoadAds()) {
                        if (maxAdsWrapper.getInterstitialAd() != null) {
                            log("存在缓存，直接使用");
                            // The entry is removed before reuse so no other request takes the same
                            // ad. Its listeners are re-pointed at this adapter, and the request
                            // start time saved in the wrapper is restored.
                            MaxAdsCache.removeMaxAds(mPKey);
                            setStartRotaRequestTime(maxAdsWrapper.getStartRotaRequestTime());
                            interstitialAd = maxAdsWrapper.getInterstitialAd();
                            interstitialAd.setListener(maxAdListener);
                            interstitialAd.setRevenueListener(maxRevenueListener);
                            if (!TextUtils.isEmpty(maxAdsWrapper.getCreativeId())) {
                                setCreativeId(maxAdsWrapper.getCreativeId());
                            } else {
                                // The creative id is not known yet, so the wrapper is asked to
                                // deliver it to this adapter once it is generated.
                                maxAdsWrapper.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                        setCreativeId(s);
                                    }
                                });
                            }
                            notifyAdLoad(maxAdsWrapper.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });

        return true;
    }

    private void loadAd() {
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid);

        MaxAmazonManager.getInstance().addMaxAmazonInterstitial(ctx, adzConfig, interstitialAd);

        // Cleared so an ecpm from an earlier load cannot affect isErrorMetaPrice or the reports of
        // this one.
        ecpm = 0;

        // Listeners are attached before loadAd is called so no callback of this load is missed.
        interstitialAd.setListener(maxAdListener);

        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Forwards the id to the wrapper that requestC2STimeOut created, if the ad was
                // cached before its id arrived.
                if (maxCreativeIdListener != null) {
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });

        interstitialAd.setRevenueListener(maxRevenueListener);
        setAutoRetry();
        // 反向兜底
        backFloorPriceToMax(interstitialAd);

        // A fresh id for every load, passed to the SDK as a local extra parameter.
        mediationUniqueId = UUID.randomUUID().toString();
        interstitialAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);

        interstitialAd.loadAd();
        // The request time is recorded right after the load call; a reused cached ad restores the
        // saved time instead.
        setRotaRequestTime();

        reportChildBidRequest();
        reportUnionBidRequest();
    }

    private void setAutoRetry() {
        if (interstitialAd != null) {
            MaxAdUtils.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig,
                    adzConfig.adzCode);
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    // 当接收到广告收益回调时
    MaxAdRevenueListener maxRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd maxAd) {
            // Called for each paid impression; it passes the revenue to the shared ecpm callback
            // and then builds the price and purchase reports.
            AdReportManager.getInstance().registerMaxAd(maxAd);
            log("onAdRevenuePaid " + maxAd);
            if (maxAd != null) {
                double singleShowPrice = maxAd.getRevenue();
                log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                // 调用共享用户价值的回调
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, maxAd.getRevenue());
                String adName = maxAd.getNetworkName();
                boolean isMax = MaxNetworkUtils.isMaxMainNetWorkName(adName);
                // canReport gates only the price reports below; the purchase record is sent either
                // way, with the flag passed along.
                boolean canReport = MaxPriceUtils.canReportPurchase(maxAd.getRevenue(), MaxPriceUtils.getAdzPlatByName(adName), adzConfig.priceFilterMap);
                String resId = AdRevenueUtil.getReportPid(maxAd, adzConfig, isBidding());

                if (canReport && maxAd.getRevenue() > 0) {
                    // Revenue is scaled by one million before reporting, so a revenue of 0.0025
                    // becomes 2500.
                    String price = ConvertUtils.toStringOrNull(maxAd.getRevenue() * 1000000);
                    // Prices from the MAX main network go through the base reportAdvPrice; other
                    // networks report against the child placement id from AdRevenueUtil.
                    if (isMax) {
                        reportAdvPrice(price, 1);
                    } else {
                        AdReporter.getInstance().reportPrice(resId, price, mPid, creativeId);
                    }
                    reportUnionAdvPrice(price);
                }

                PurchaseReporter.PurchaseReportData reportData = new PurchaseReporter.PurchaseReportData(maxAd.getRevenue(),
                        adPlatConfig.platId, adzConfig.adzCode, adName);
                reportData.setPrecisionTypeStr(maxAd.getRevenuePrecision());
                reportData.setJhAdzCode(AdsShowTracker.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                String max_creativeid = maxAd.getCreativeId();
                if (max_creativeid != null) {
                    reportData.setCreativeId(max_creativeid);
                }
                // Creative id, rota and second-price fields are filled in later inside
                // reportMaxValue.
                reportMaxValue(reportData, isMax, resId, canReport);
            }
        }
    };

    private void reportMaxValue(final PurchaseReporter.PurchaseReportData data, final boolean isMax, final String resId, final boolean canReport) {
        // Runs 2000 ms later on the main thread, so creativeId and the second prices are read at
        // that point; a creative id that arrives shortly after the revenue callback is still
        // included.
        new Handler(Looper.getMainLooper()).
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        data.setCreativeIdPrimary(creativeId);
                        data.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                        data.setSecond_price_max(getMaxSecondPrice());
                        data.setSecond_price_backup(getMaxSecondPriceBackUp());
                        if (customExploreReportMeta != null) {
                            data.setShowType(customExploreReportMeta.getRequestCount());
                        }
                        // For MAX networks the adapter's own creativeId is used; otherwise the id
                        // recorded by AdReporter for the child placement is used.
                        if (isMax) {
                            data.setCreativeIdSdk(creativeId);
                        } else {
                            String sdk_creativeid = AdReporter.getInstance().getCreativeId(resId);
                            data.setCreativeIdSdk(sdk_creativeid);
                        }
                        PurchaseReporter.getInstance().reportMaxAppPurchase(data, canReport);
                    }
                }, 2000L);
    }

    // 当各种广告回调时
    MaxAdListener maxAdListener = new MaxAdListener() {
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
            // Records whether the failed ad came from the MAX main or exchange network before the
            // failure is reported.
            setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
            notifyShowAdError(error.getCode(), error.getMessage());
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
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log(" onAdLoadFailed : " + error.getMessage());
            notifyRequestAdFail(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded ");
            AdReportManager.getInstance().registerMaxAd(ad);
            // The load is handed to notifyAdLoad, which does its work 500 ms later.
            notifyAdLoad(ad);
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Prices are saved against childPlacementId, which notifyAdLoad sets from the loaded ad,
        // before showing.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because onFinishClearCache may have
                // cleared the ad after the post.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // After a timeout the ad and its listener are left as they are; otherwise the listener is
        // detached and the reference dropped.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int adzoneType) {
        HashMap<String, Object> datas = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(datas, mPid, adzoneType);
        // An empty map is turned into null.
        return datas.isEmpty() ? null : datas;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected VirtualIdConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // Fixed id that setBidPlatformId writes as platformId when the exchange network wins.
        return 871;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    private boolean isErrorMetaPrice(String networkName) {
        // 针对Meta网络，如果返回的金额小于底价，则将ecpm设为底价
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void notifyAdLoad(final MaxAd ad) {
        // A null ad, e.g. from a wrapper without ad info, is ignored.
        if (ad == null) {
            return;
        }
        // Posted 500 ms later on the main thread, so childPlacementId, mVirIds, ecpm and the
        // network names stay unset or stale until it runs.
        new Handler(Looper.getMainLooper()).
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String networkName = "";
                        if (ad.getNetworkName() != null) {
                            networkName = ad.getNetworkName();
                            loadNetWorkName = ad.getNetworkName();
                        }
                        log(" Inter Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
                        // 获取ChildPid
                        childPlacementId =
                                BiddingReportHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        // mVirIds depends on childPlacementId, and setBidPlatformId and the price
                        // bean below depend on mVirIds, so this order must hold.
                        mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = ad.getRevenue();

                        // 如果ecpm<=0, 或者Meta返回的金额小于底价
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                            adNetWorkName = networkName;
                        }
                        setBidPlatformId(networkName);
                        // Success is reported with the possibly raised ecpm, while the price bean
                        // below uses the raw revenue.
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                        MaxPriceBean priceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), ad.getRevenue());
                        setMaxPriceSuccessPlat(priceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(priceBean.getSecondBidPrice(), priceBean.getSecondBidPriceBackUp(), priceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(priceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 500L);
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 1) {
            return false;
        }
        String mPid = idVals[0];
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Uses a local mPid rather than the field, so it works before startRequestAd has run. It
        // is true only while a cached wrapper for this key exists and has not finished loading.
        String mPKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
        MaxAdTimeoutWrapper maxAdsWrapper = MaxAdsCache.getMaxAds(mPKey);
        if (maxAdsWrapper == null) {
            return false;
        }
        return !maxAdsWrapper.isLoadAds();
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an ad this adapter started loading itself is cached; the wrapper keeps the request
        // start time, plus either the known creative id or a hook for the later one.
        if (isStartLoad) {
            if (interstitialAd != null) {
                String mPKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxAdTimeoutWrapper maxAdsWrapper = new MaxAdTimeoutWrapper(mPKey, interstitialAd);
                maxAdsWrapper.setStartRotaRequestTime(getStartRotaRequestTime());
                if (!TextUtils.isEmpty(creativeId)) {
                    maxAdsWrapper.setCreativeId(creativeId);
                } else {
                    // The review listener from loadAd forwards the creative id here once it is
                    // generated.
                    this.maxCreativeIdListener = maxAdsWrapper;
                }
                MaxAdsCache.putMaxAds(mPKey, maxAdsWrapper);
            }
        }
    }

    public void backFloorPriceToMax(MaxInterstitialAd maxInterstitialAd) {
        // The floor price is pushed to the ad only when the "SetMaxIdPrice" custom parameter
        // converts to "1"; a missing value defaults to "0" and does nothing.
        Object floorPriceOpen = adzConfig.customParams.get("SetMaxIdPrice");
        String open = ConvertUtils.toStringOrDefault(floorPriceOpen, "0");
        if (TextUtils.equals(open, "1")) {
            MaxAdUtils.setIntBackFloorPriceToMax(maxInterstitialAd, getBidOrWfFloorPrice());
        }
    }

    private void setBidPlatformId(String networkName) {
        // The MAX main network only enables data reporting. The exchange network also sets its
        // fixed platform id. Any other network disables data reporting and takes its ids from
        // mVirIds.
        if (MaxNetworkUtils.isMaxApplovin(networkName)) {
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;
        } else {
            canReportData = false;
            // Without virtual ids no extra parameters are written and bidding reports are turned
            // off.
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            // Bidding reports are enabled only when the config marks bidding as 1.
            canReportBidding = mVirIds.bidding == 1;
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

}
