/*
 * Adapts an AppLovin MAX rewarded ad unit to the BaseVideoAdapter request and show lifecycle.
 * startRequestAd takes the first configured unit id and initializes the SDK through MaxSdkManager.
 * It then either reuses a loaded instance left in MaxAdsCache or starts a fresh load.
 * requestC2STimeOut puts a still-loading instance into that cache so a later request can pick it
 * up. The shared listeners forward load, display, click, close, failure and reward events to the
 * base class notify methods, and revenue events drive price and purchase reporting. Load results
 * and revenue reports are processed on the main thread after fixed 500 ms and 2000 ms delays, and
 * they read fields such as mVirIds, childPlacementId and creativeId that earlier steps set.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.common.utils.ConvertUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReporter;
import com.jh.sdk.AdsShowTracker;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;

import java.util.HashMap;
import java.util.UUID;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;
import explore.ExploreReport;
import app.login2.AdReportManager;
import listener.AdCallback;

public class MaxRewardVideoAdapter extends BaseVideoAdapter {
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Set inside notifyAdLoad's delayed task. While it is null, setBidPlatformId clears
     * canReportBidding and adds no sub-platform parameters.
     */
    private VirtualIdConfig mVirIds = null;
    private MaxRewardedAd rewardedAd;
    private String mPid;
    /**
     * Set only by loadAd, so requestC2STimeOut caches the instance only when this adapter started
     * the load itself, not when it reused a cached one.
     */
    private boolean isStartLoad;

    /**
     * Reset to 0 by loadAd and overwritten with the fill's revenue in notifyAdLoad.
     * isErrorMetaPrice may then raise it to floorPrice.
     */
    private double ecpm = 0;
    /**
     * Cleared at the start of every request and refilled by setBidPlatformId once a fill is known.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set only when the fill price was corrected or was not positive. loadNetWorkName, by
     * contrast, is set for every fill that reports a network name.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    private String childPlacementId;
    /**
     * Points at the cache wrapper when requestC2STimeOut runs before the creative id is known, so
     * the id generated later still reaches the wrapper.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    private boolean isCacheInstance;
    /**
     * A fresh UUID for each loadAd call, passed to the SDK as the "mediation_unique_id" local
     * extra parameter.
     */
    private String mediationUniqueId;


    public MaxRewardVideoAdapter(Context ctx, AdPlatConfig adContext, AdzConfig2 adzConfig,
                                 AdCallback adxCallback) {
        super(ctx, adContext, adzConfig, adxCallback);

    }

    /*
        A "Facebook" fill priced below the floor is treated as a wrong price and raised to the floor.
    * */
    private boolean isErrorMetaPrice(String adSourceName) {
        // The name comparison ignores case, and the check changes ecpm as a side effect. Example:
        // floorPrice 0.5 and a Facebook fill at 0.2 sets ecpm to 0.5 and returns true. Any other
        // network, or an ecpm at or above the floor, leaves ecpm unchanged and returns false.
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(adSourceName)) {
            ecpm = floorPrice;
            return true;
        }
        return false;
    }

    private void log(String msg) {
    }

    /**
     * A true result only means that SDK init was started. The request outcome arrives later
     * through notifyAdLoad or notifyRequestAdFail.
     */
    @Override
    public boolean startRequestAd() {

        // Drops keys left from the previous fill so this round's setBidPlatformId starts from an
        // empty map.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first comma-separated id is used, so "abc,def" gives "abc". A string of only
        // commas splits to an empty array and is caught here. An empty string splits to [""] and
        // is caught by the isEmpty check below.
        String[] adIdList = adPlatConfig.adIdVals.split(",");
        if (adIdList.length < 1) {
            //没有可用广告id
            return false;
        }
        mPid = adIdList[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }


        // ctx is cast to Activity here and when showing. A finishing Activity declines the
        // request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // A false result from InitAtRequest makes the request fail synchronously, before any init
        // is attempted.
        if (!MaxSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        MaxSdkManager.getInstance().setMediationProvider("max");

        MaxSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail(0, "onInitFail");
            }

            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                // Init can complete after the adapter has timed out or the Activity has finished.
                // In that case nothing is loaded or notified.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }

                // Three cases, keyed by unit id. With no entry, a fresh load starts. With a loaded
                // entry that holds an instance, the instance is reused. With an entry that is
                // still loading, no branch runs, so this callback neither loads nor notifies.
                MaxAdTimeoutWrapper maxAds = MaxAdsCache.getMaxAds(mPid);
                if (maxAds == null) {
                    loadAd();
                } else if (maxAds.isLoadAds() && maxAds.getRewardedAd() != null) {
                    log("存在缓存，直接使用");
                    isCacheInstance = true;
                    setStartRotaRequestTime(maxAds.getStartRotaRequestTime());
                    // The entry is removed before reuse, so one cached instance serves only one
                    // request. The listeners are re-pointed so SDK callbacks reach this adapter.
                    MaxAdsCache.removeMaxAds(mPid);
                    rewardedAd = maxAds.getRewardedAd();
                    rewardedAd.setListener(rewardedAdListener);
                    rewardedAd.setRevenueListener(revenueListener);
                    // If the wrapper has no creative id yet, a listener on the wrapper delivers it
                    // to this adapter when it is generated.
                    if (!TextUtils.isEmpty(maxAds.getCreativeId())) {
                        setCreativeId(maxAds.getCreativeId());
                    } else {
                        maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                setCreativeId(creativeId);
                            }
                        });
                    }

                    // getAdInfo may be null, and notifyAdLoad then returns without notifying
                    // success.
                    notifyAdLoad(maxAds.getAdInfo());

                }
            }

        });

        return true;
    }

    private void loadAd() {

        // Marks this as a self-started load for requestC2STimeOut.
        isStartLoad = true;
        rewardedAd = MaxRewardedAd.getInstance(mPid);
        MaxAmazonManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        ecpm = 0;
        // Forwards each generated creative id to this adapter and, when one has been set by
        // requestC2STimeOut, to the cache wrapper.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if(maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId,maxAd);
                }
            }
        });

        // Listeners, retry rules and the floor price are all applied before loadAd, so the first
        // load callback is received by this adapter.
        rewardedAd.setListener(rewardedAdListener);
        rewardedAd.setRevenueListener(revenueListener);
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);
        mediationUniqueId = UUID.randomUUID().toString();
        rewardedAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        rewardedAd.loadAd();

        // Request timing and bid-request reports are recorded after the load has been issued.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
    }

    public void backFloorPriceToMax(MaxRewardedAd rewardAd) {
        // Active only when customParams "SetMaxIdPrice" equals "1". A missing key maps to "0", so
        // the floor is not pushed by default.
        if (TextUtils.equals(ConvertUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0"), "1")) {
            MaxAdUtils.setVideoBackFloorPriceToMax(rewardAd, getBidOrWfFloorPrice());
        }
    }

    private void setAutoRetry() {
        if (rewardedAd != null) {
            MaxAdUtils.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams,
                    rewardedAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    /**
     * Runs for each paid impression. It reports the price to either the main-platform or the
     * child-network path, and then schedules the purchase report.
     */
    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(final MaxAd ad) {
            AdReportManager.getInstance().registerMaxAd(ad);
            log("onAdRevenuePaid ad " + ad);
            if (ad != null) {
                double revenue = ad.getRevenue();
                log("onAdRevenuePaid  singleShowPrice：" + revenue);
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                String adSourceName = ad.getNetworkName();
                boolean isMainPlat = MaxNetworkUtils.isMaxMainNetWorkName(adSourceName);
                int adzPlat = MaxPriceUtils.getAdzPlatByName(adSourceName);

                // A price is reported only when the filter allows it and the revenue is positive.
                // Example: revenue 0.0025 becomes 0.0025 * 1e6 = 2500 before string conversion.
                boolean canReportPurchase = MaxPriceUtils.canReportPurchase(ad.getRevenue(), adzPlat, adzConfig.priceFilterMap);
                String reportPid = AdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
                if (canReportPurchase && ad.getRevenue() > 0) {
                    String price = ConvertUtils.toStringOrNull(ad.getRevenue() * 1e6);
                    // Main-network fills go through reportAdvPrice. Other networks go through
                    // AdReporter with the report pid and the adapter's creativeId field.
                    if (isMainPlat) {
                        reportAdvPrice(price, 1);
                    } else {
                        AdReporter.getInstance().reportPrice(reportPid, price, mPid, creativeId);
                    }
                    reportUnionAdvPrice(price);

                }
                // Built on every revenue event whether or not canReportPurchase holds. That flag
                // is passed on as canReportUnion.
                PurchaseReporter.PurchaseReportData purchaseReportData = new PurchaseReporter.PurchaseReportData(
                        ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adSourceName);
                purchaseReportData.setPrecisionTypeStr(ad.getRevenuePrecision()); //设置精度
                purchaseReportData.setJhAdzCode(AdsShowTracker.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                // This local shadows the creativeId field. The ad's own id is stored only when it
                // is non-null.
                String creativeId = ad.getCreativeId();
                if (creativeId != null) {
                    purchaseReportData.setCreativeId(creativeId);
                }
                reportMaxValue(purchaseReportData, isMainPlat, reportPid, canReportPurchase);
            }

        }
    };

    MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log(" onAdLoaded");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log(" onAdDisplayed");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log(" onAdHidden");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("  onAdClicked : ");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // No MaxAd is available on a load failure, so nothing is registered. Only the error
            // code and message are forwarded.
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            AdReportManager.getInstance().registerMaxAd(ad);
            log("  onAdDisplayFailed : ");
            // The show failure counts as main-platform when the network is AppLovin or its
            // exchange.
            setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) ||
                    MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            log(" onUserRewarded");
            // Completion is notified before the reward, and the reward is passed an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");

        }
    };

    /**
     * Shared by fresh loads and cache reuse. A null ad returns without notifying anything. All
     * derived fields are assigned inside the 500 ms main-thread task, so readers see them only
     * after it runs.
     */
    private void notifyAdLoad(MaxAd maxAd) {
        log("notifyAdLoad");
        if (maxAd == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing network name becomes "", so the helpers below get a non-null name.
                String adSourceName = "";
                if (maxAd.getNetworkName() != null) {
                    adSourceName = maxAd.getNetworkName();
                    loadNetWorkName = maxAd.getNetworkName();
                }
                childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(adSourceName,
                        maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                log(" Video Loaded name : " + adSourceName + " pid " + maxAd.getNetworkPlacement() + " mVirIds " + mVirIds);
                // A corrected or non-positive price triggers a filled-value report carrying the
                // SDK's raw revenue, not the corrected ecpm.
                ecpm = maxAd.getRevenue();
                //如果价格返回不对 上报赋值
                if (isErrorMetaPrice(adSourceName) || ecpm <= 0) {
                    reportFilledValueEvent(adSourceName, childPlacementId, maxAd.getRevenue());
                    adNetWorkName = adSourceName;
                }
                // Must run after mVirIds is resolved above, because the non-AppLovin branch reads
                // it.
                setBidPlatformId(adSourceName);

                // Success is reported with ecpm, which may already have been raised to the floor.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);

                // Second-price data is derived from the raw revenue and the virtual-id mapping,
                // not from the corrected ecpm.
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(
                        maxAd, adzConfig, isBidding(),
                        getMaxPricePlatId(mVirIds),
                        getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(),
                        maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);

            }
        }, 500);

    }


    /**
     * The report is sent 2000 ms later on the main thread. The creativeId field is read when the
     * task runs, so an id generated during the delay is included. customExploreReportMeta, when
     * present, supplies the show type.
     */
    private void reportMaxValue(final PurchaseReporter.PurchaseReportData purchaseReportData, final boolean isMain,
                                final String reportPid, final boolean canReportUnion) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseReportData.setCreativeIdPrimary(creativeId);
                purchaseReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                purchaseReportData.setSecond_price_max(getMaxSecondPrice());
                purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
                ExploreReport.ExploreReportMeta reportMeta = customExploreReportMeta;
                if (reportMeta != null) {
                    purchaseReportData.setShowType(reportMeta.getRequestCount());
                }
                // For main networks the SDK creative id is the adapter's own. Otherwise it is
                // looked up in AdReporter by the report pid.
                if (isMain) {
                    purchaseReportData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeId = AdReporter.getInstance().getCreativeId(reportPid);
                    purchaseReportData.setCreativeIdSdk(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseReportData, canReportUnion);
            }
        }, 2000);
    }

    @Override
    public boolean isLoaded() {
        // A loaded instance counts only while the SDK reports it as ready.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * True only when a cache entry exists for the first configured unit id and has not finished
     * loading. The unit id is parsed the same way as in startRequestAd.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String unitId = adIds[0];
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        MaxAdTimeoutWrapper maxAds = MaxAdsCache.getMaxAds(unitId);
        if (maxAds == null) {
            return false;
        } else {
            return !maxAds.isLoadAds();
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
        // Hands the self-started instance to MaxAdsCache together with its request start time. The
        // creative id is either copied into the wrapper now or delivered later through
        // maxCreativeIdListener.
        if (isStartLoad && rewardedAd != null) {
            final String className = mPid;
            MaxAdTimeoutWrapper adWrapper = new MaxAdTimeoutWrapper(mPid, rewardedAd);
            adWrapper.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)) {
                adWrapper.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = adWrapper;
            }
            MaxAdsCache.putMaxAds(className, adWrapper);
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // When isTimeOut is set, the instance and its listener are kept. Otherwise the listener is
        // detached and the reference is dropped, so isLoaded returns false afterwards.
        if (rewardedAd != null && !isTimeOut) {
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bid, lose price and lose platform are saved under childPlacementId before showing.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the UI task. If the ad is not ready, nothing
                // is shown and no callback fires.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });

    }


    /**
     * AppLovin fills enable canReportData with no extra keys. Exchange fills add the exchange
     * platform id, isSubPlat 3 and the parent plat id. Other networks disable canReportData, set
     * canReportBidding only when mVirIds.bidding is 1, and copy the virtual-id fields into the
     * map.
     */
    private void setBidPlatformId(String adSourceName) {
        if (MaxNetworkUtils.isMaxApplovin(adSourceName)) {
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(adSourceName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds != null) {
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            } else {
                canReportBidding = false;
            }
        }
    }

    /**
     * Null until a fill's virtual-id mapping is resolved.
     */
    @Override
    protected VirtualIdConfig getAdNetworkConfig() {
        return mVirIds;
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
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * Returns null instead of an empty map when the manager added nothing for this unit id.
     */
    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int creativeType) {
        HashMap<String, Object> map = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(map, mPid, creativeType);
        if (map.isEmpty() ) {
            return null;
        }
        return map;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 871;
    }

}
