/*
 * Wraps an AppLovin MAX rewarded video unit so it runs under the base video adapter. A request
 * takes the first id from the platform config and waits for SDK init through MaxSdkManager. It
 * then builds or reuses a MaxRewardedAd, attaches listeners and starts a load. The load callback
 * works out the eCPM, the child placement and the second-price data, and the other MAX callbacks
 * are passed on to the base class notify methods. Revenue callbacks feed price, purchase and ecpm
 * reports. Each load resets the fields that the request path and the later callbacks share, such
 * as mPid, ecpm and extraReportParameter.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;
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
import listener.AdCallback;
import app.login2.AdReportManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * @Description: Max激励视频平台
 */
public class MaxRewardedAdapter extends BaseVideoAdapter {
    // 平台id号
    public static final int ADPLAT_ID = 760;
    /**
     * Created in loadAd and reused while the pid stays the same. It is cleared in
     * onFinishClearCache.
     */
    private MaxRewardedAd rewardedAd; // 激励视频资源
    /**
     * Filled only in the delayed onAdLoaded step. getAdNetworkConfig hands it back, so it stays
     * null until a load has succeeded.
     */
    private VirtualIdConfig mVirIds = null; // 初始化上报Child信息
    private String mPid; // 当前请求广告的pid
    private String mediationUniqueId; // 每次唯一id
    /**
     * Worked out from the filling network and placement. startShowAd uses it as the key when it
     * saves the bidding price.
     */
    private String childPlacementId; // 存储ChildPlacementId
    /**
     * Reset to 0 on each load and set from the loaded ad's revenue. isErrorMetaPrice may raise it
     * to the floor.
     */
    private double ecpm = 0;
    /**
     * Holds exchange-only keys written by setWFPlatformId. It is cleared at the start of each
     * request so keys from an earlier exchange fill are not reported for a later fill from another
     * network.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set only when the load price is corrected or not positive. Otherwise it stays empty after
     * the reset in startRequestAd.
     */
    private String adNetWorkName = "";
    /**
     * Name of the last network that filled a load. Unlike adNetWorkName, it is never reset between
     * requests.
     */
    private String loadNetWorkName = "";

    public MaxRewardedAdapter(Context ctx, AdPlatConfig adPlatConfig,
                              AdzConfig2 adzConfig, AdCallback callback) {
        super(ctx, adPlatConfig, adzConfig, callback);
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK instance itself, so this is false before the first load and
        // after onFinishClearCache.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            // The listener is detached before the reference is dropped, so a late callback on that
            // instance cannot reach this adapter.
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        setNeedOnHiddenReLoad(true);
        // Clears the parameters left from the previous fill before the next result is classified.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String adIdVal = adPlatConfig.adIdVals;
        // Only the first comma-separated entry is used. "a,b" gives pid "a". A value made only of
        // commas splits into zero parts and is rejected here. An empty value yields [""], which
        // the isEmpty check below catches.
        String[] adIdValsStr = adIdVal.split(",");
        if (adIdValsStr.length < 1) {
            return false;
        }
        String pid = adIdValsStr[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // Requires ctx to be an Activity, because it is cast without a check.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        setCreativeId("");
        adNetWorkName = "";
        // Returning false here and on the checks above tells the caller that no request started. A
        // true return only means that SDK init was asked for, and the actual load begins in
        // onInitSucceed.
        if (!MaxSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        MaxSdkManager.getInstance().setMediationProvider("max");
        MaxSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // Init can finish after the Activity has closed, so the state is checked again
                // before loading.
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

    private void loadAd(String pid) {
        // 创建实例
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(pid);
            MaxAmazonManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        }
        this.mPid = pid;
        // Resets the per-load state before the listeners that read it are attached.
        ecpm = 0;
        isTimeOutSuccess = false;
        // The creative id can arrive separately from the load callback. It is stored so the
        // delayed reports below can pick it up.
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
            }
        });
        // Setting a listener on each load replaces the one from the earlier load on a reused
        // instance.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");
                AdReportManager.getInstance().registerMaxAd(ad);
                // The work after load is posted 200 ms later on the main thread and re-checks
                // isTimeOut first. A fill that comes after the request timed out is then ignored.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut) {
                            return;
                        }
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String name = "";
                        if (ad.getNetworkName() != null) {
                            name = ad.getNetworkName();
                            loadNetWorkName = ad.getNetworkName();
                        }
                        log(" Video Loaded name : " + name + " pid " + ad.getNetworkPlacement());
                        // The child placement is resolved first, because the virtual ids and the
                        // price beans below depend on it and on mPid.
                        childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(name, ad.getNetworkPlacement(),
                                adzConfig, mPid, isBidding());
                        mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        log(" Video Loaded name : " + name + " pid " + ad.getNetworkPlacement() + " mVirIds " + mVirIds);
                        ecpm = ad.getRevenue();
                        // isErrorMetaPrice always runs first and may raise ecpm. Example: a
                        // "Facebook" fill at 0.002 with floor 0.005 sets ecpm to 0.005 and reports
                        // the raw 0.002. A non-Facebook fill at 0 passes through the ecpm <= 0
                        // test instead.
                        if (isErrorMetaPrice(name) || ecpm <= 0) {
                            reportFilledValueEvent(name, childPlacementId, ad.getRevenue());
                            adNetWorkName = name;
                        }

                        setWFPlatformId(name);
                        // Called only after ecpm is final, and only after setWFPlatformId has set
                        // canReportData for this network.
                        notifyWFRequestAdSuccessWithTimeOut();
                        MaxPriceBean priceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, adzConfig,
                                isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), ad.getRevenue());
                        setMaxPriceSuccessPlat(priceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(priceBean.getSecondBidPrice(), priceBean.getSecondBidPriceBackUp(), priceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(priceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());
                // Failures after a timeout or after the Activity closed are dropped, so the base
                // class gets no second result.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(error.getCode(), error.getMessage());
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
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdReportManager.getInstance().registerMaxAd(ad);
                log("  onAdDisplayFailed : ");
                // Marks the failure as a main-platform one when the network is AppLovin itself or
                // its exchange.
                setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                // Completion is signalled before the reward, and the reward is sent with an empty
                // string.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdReportManager.getInstance().registerMaxAd(ad);
                log("onAdRevenuePaid ad " + ad);
                if (ad == null) {
                    return;
                }
                double price = ad.getRevenue();
                log("onAdRevenuePaid  singleShowPrice：" + price);

                // Only waterfall units save a user value group price, and bidding units skip it.
                if (!isBidding()) {
                    saveUserValueGroupPrice(price);
                }

                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

                String netWorkName = ad.getNetworkName();
                boolean isMain = MaxNetworkUtils.isMaxMainNetWorkName(netWorkName);
                // The price filter is chosen by the network's platform. A revenue of 0 is never
                // reported here, even when the filter allows it.
                boolean canReport = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(netWorkName), adzConfig.priceFilterMap);
                String reportPid = AdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
                if (canReport && ad.getRevenue() > 0) {
                    // Revenue is scaled by one million, so 0.0025 becomes 2500 before it is turned
                    // into a string.
                    String price1 = ConvertUtils.toStringOrNull(ad.getRevenue() * 1000000);
                    // Main MAX networks report through the base class. Other networks report under
                    // their own pid together with the current creativeId.
                    if (isMain) {
                        reportAdvPrice(price1, 1);
                    } else {
                        AdReporter.getInstance().reportPrice(reportPid, price1, mPid, creativeId);
                    }
                    reportUnionAdvPrice(price1);
                }

                PurchaseReporter.PurchaseReportData purchaseReportData = new PurchaseReporter.PurchaseReportData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, netWorkName);
                purchaseReportData.setPrecisionTypeStr(ad.getRevenuePrecision());
                purchaseReportData.setJhAdzCode(AdsShowTracker.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                String adMetaInfoCreativeId = ad.getCreativeId();
                if (adMetaInfoCreativeId != null) {
                    purchaseReportData.setCreativeId(adMetaInfoCreativeId);
                }
                // The canReport flag is passed on so the purchase reporter can tell filtered
                // prices apart from reported ones.
                reportMaxValue(purchaseReportData, isMain, reportPid, canReport);
            }
        });
        // Retry, floor price and the unique id are all set before loadAd, so they apply to this
        // request.
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);
        // A fresh UUID on each load lets the mediation layer tie its callbacks to this one
        // request.
        mediationUniqueId = UUID.randomUUID().toString();
        rewardedAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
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
    public HashMap<String, Object> getExtraCreativeInfo(int type) {
        HashMap<String, Object> extra = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(extra, mPid, type);
        // Gives back null rather than an empty map when nothing was added for mPid.
        return extra.isEmpty() ? null : extra;
    }

    @Override
    public double getSDKPrice() {
        // Returns 0 until a delayed load step has set the ecpm.
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    private boolean isErrorMetaPrice(String networkName) {
        double price;
        // The floor comes from the extra platform params when present, and otherwise from the
        // configured price.
        if (getPlatExtraParam() == null) {
            price = adPlatConfig.price;
        } else {
            price = getPlatExtraParam().getMaxFloorPrice();
        }
        // Meta返回的ecpm低于底价时，按底价计
        if (ecpm < price && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = price;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only AppLovin and AppLovin exchange fills allow data reporting. Exchange fills also record
     * the exchange platform id, sub-platform type 3 and the parent platId. Any other network turns
     * canReportData off and skips reportRequestAd.
     */
    private void setWFPlatformId(String netWorkName) {
        if (MaxNetworkUtils.isMaxApplovin(netWorkName)) {
            canReportData = true;
            reportRequestAd();
        } else if (MaxNetworkUtils.isMaxApplovinExchange(netWorkName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private void setAutoRetry() {
        if (rewardedAd != null) {
            MaxAdUtils.setVideoAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, rewardedAd, adPlatConfig, adzConfig.adzCode);
        }
    }

    private void reportMaxValue(PurchaseReporter.PurchaseReportData purchaseReportData, boolean canReportCreativeId, String reportPid, boolean canReport) {
        // The report is delayed 2 s and reads creativeId and the second prices when it runs. A
        // creative id that comes in after the revenue callback is still included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseReportData.setCreativeIdPrimary(creativeId);
                purchaseReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId,
                        adzConfig.rotaId);
                purchaseReportData.setSecond_price_max(getMaxSecondPrice());
                purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
                // This flag comes from isMain. Main networks use the adapter's creativeId, and
                // others use the id stored under reportPid.
                if (canReportCreativeId) {
                    purchaseReportData.setCreativeIdSdk(creativeId);
                } else {
                    String sdkCreativeId = AdReporter.getInstance().getCreativeId(reportPid);
                    purchaseReportData.setCreativeIdSdk(sdkCreativeId);
                }
                purchaseReportData.setShowType(MaxAdUtils.getShowType(adzConfig.reqOpzRule, reLoadTime, isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseReportData, canReport);
            }
        }, 2000);
    }


    public void backFloorPriceToMax(MaxRewardedAd rewardedAd) {
        // A floor from the extra params always wins. Without one, the bid or waterfall floor is
        // pushed only when customParams has "SetMaxIdPrice" equal to "1". A missing key counts as
        // "0".
        if (getPlatExtraParam() != null) {
            log(" 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdUtils.setVideoBackFloorPriceToMax(rewardedAd, getPlatExtraParam().getMaxFloorPrice());
        } else {
            String setMaxFloorPrice = ConvertUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
            if (TextUtils.equals(setMaxFloorPrice, "1")) {
                MaxAdUtils.setVideoBackFloorPriceToMax(rewardedAd, getBidOrWfFloorPrice());
            }
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved under childPlacementId before showing, so it is on record
        // even if the show never happens.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because the ad may have been
                // cleared between the request and this run.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });
    }

    private void log(String msg) {
    }
}
