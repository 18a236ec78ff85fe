/*
 * Adapts an AppLovin MAX app-open ad to the base splash adapter flow. startRequestAd checks the
 * Activity and the first configured id, then starts the MAX SDK; once init succeeds, loadAd builds
 * a new MaxAppOpenAd wired to the shared load, revenue and review listeners. On load, the adapter
 * records the serving network, child placement and eCPM. It fills extraReportParameter and the
 * canReportData/canReportBidding flags for bidding or waterfall, then notifies the base class.
 * Revenue callbacks report price and a delayed purchase record that reads the creative id set by
 * the review listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.utils.ConvertUtils;
import listeners.AdViewHolder;
import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;
import com.jh.bean.MaxPriceBean;
import app.login2.AdReportManager;
import com.jh.report.AdReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PurchaseReporter;
import com.jh.utils.PurchaseReporter.PurchaseReportData;

import java.util.HashMap;

public class MaxHotSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_C2S_ID = 859;
    public static final int ADPLAT_ID = 760;
    private String mPid;
    /**
     * Looked up again on each load from childPlacementId; when it is null for a non-AppLovin
     * bidding network, canReportBidding is forced false.
     */
    private VirtualIdConfig mVirIds = null;

    /**
     * Reset to 0 in loadAd, set from the ad's revenue in onAdLoaded, possibly raised to the floor
     * by isErrorMetaPrice, and returned by getSDKPrice.
     */
    private double ecpm = 0;
    /**
     * Cleared at each request and set only when the loaded price was corrected or not positive, so
     * getAdNetworkName is usually empty.
     */
    private String adNetWorkName = "";
    /**
     * Set to every loaded network name and not cleared in startRequestAd, so it keeps the last
     * loaded network.
     */
    private String loadNetWorkName = "";

    /**
     * Cleared at the start of each request and filled by setBidPlatformId or setWFPlatformId;
     * getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private MaxAppOpenAd mMaxAppOpenAd;
    private static final String TAG = "------Max HotSplash ";
    private String childPlacementId;

    /**
     * Facebook 返回价格低于底价时按底价计，返回 true
     */
    private boolean isErrorMetaPrice(String networkName) {
        // Example: floor 0.5, Facebook revenue 0.2 gives ecpm 0.5 and true; the same price from
        // another network leaves ecpm 0.2 and returns false.
        double bidOrWfFloorPrice = getBidOrWfFloorPrice();
        if (ecpm < bidOrWfFloorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = bidOrWfFloorPrice;
            return true;
        }
        return false;
    }

    public MaxHotSplashAdapter(ViewGroup rootContainer, Context ctx, AdPlatConfig config, AdzConfig2 adzConfig, AdViewHolder viewHolder) {
        super(rootContainer, ctx, config, adzConfig, viewHolder);
    }

    private void log(String msg) {
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public boolean startRequestAd() {
        // The cast requires ctx to be an Activity; a finishing Activity stops the request before
        // any state is touched.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Drops keys from the previous load, so that for example adzPlat from a custom network
        // does not remain after an exchange fill.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        // Only the first comma-separated value is used as the MAX unit id; ",x" yields an empty
        // first id and the request is refused below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears network name and creative id so values from the previous ad are not reported for
        // this one.
        adNetWorkName = "";
        setCreativeId("");
        boolean initResult = MaxSdkManager.getInstance().InitAtRequest();
        if (!initResult) {
            return false;
        }
        MaxSdkManager.getInstance().setMediationProvider("max");
        // Returns true as soon as init is started; loading happens later in onInitSucceed, which
        // rechecks the Activity because it may have finished meanwhile.
        MaxSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object data) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }

            @Override
            public void onInitFail(Object data) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Saves the bidding outcome under the child placement chosen in onAdLoaded before showing.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready nothing is
                // shown and no error is raised.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }


    /**
     * One listener instance is reused by each MaxAppOpenAd that loadAd creates.
     */
    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Once the request has timed out or the Activity is finishing, a late fill is ignored
            // and no success is notified.
            if (isTimeOut || (ctx == null || ((Activity) ctx).isFinishing())) {
                return;
            }
            log("onAdLoaded ");
            AdReportManager.getInstance().registerMaxAd(ad);
            String mSplashLoadName = "";
            if (ad.getNetworkName()!=null){
                 mSplashLoadName = ad.getNetworkName();
                 loadNetWorkName = ad.getNetworkName();
            }
            log("mSplashLoadName: " + mSplashLoadName);
            // The child placement depends on the serving network and its placement; it drives the
            // virtual ids, price reports and the bidding price saved before show.
            childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
            mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();

            // Filled-value reporting passes the raw revenue, not the floor-corrected ecpm.
            if (isErrorMetaPrice(mSplashLoadName) || ecpm <= 0) {
                reportFilledValueEvent(mSplashLoadName, childPlacementId, ad.getRevenue());
                adNetWorkName = mSplashLoadName;
            }

            // Bidding reports the eCPM with success; waterfall reports plain success, and
            // setWFPlatformId may report the request first.
            if (isBidding()) {
                setBidPlatformId(mSplashLoadName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
            }

            // Second-price data is derived from the raw revenue and stored for later purchase
            // reports.
            MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(ad, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), ad.getRevenue());
            setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
            setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
            reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (isTimeOut || (ctx == null || ((Activity) ctx).isFinishing())) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Waterfall failures report the request here; bidding failures do not.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            AdReportManager.getInstance().registerMaxAd(ad);
            log("onAdLoadFailed： errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Flags the show failure as main-platform only when the ad came from AppLovin itself
            // or its exchange.
            setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            AdReportManager.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }
    };
    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            AdReportManager.getInstance().registerMaxAd(ad);
            log("onAdRevenuePaid " + ad);
            // Without an ad no price or purchase report is made.
            if (ad == null) {
                return;
            }
            String networkName = ad.getNetworkName();
            boolean reportSuccess;
            boolean mainNetWork = MaxNetworkUtils.isMaxMainNetWorkName(networkName);

            // Whether price is reported depends on the configured price filter for this network's
            // platform.
            reportSuccess = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);

            String childId = AdRevenueUtil.getReportPid(ad, adzConfig, isBidding());

            if (reportSuccess && ad.getRevenue() > 0) {
                // Revenue is scaled by one million before reporting, so revenue 0.0025 gives 2500.
                // Main networks report through reportAdvPrice; others go to AdReporter under the
                // child id with the current creative id.
                String reportPrice = ConvertUtils.toStringOrNull(ad.getRevenue() * 1000000);
                if (mainNetWork) {
                    reportAdvPrice(reportPrice, 1);
                } else {
                    AdReporter.getInstance().reportPrice(childId, reportPrice, mPid, creativeId);
                }
                reportUnionAdvPrice(reportPrice);
            }
            // The purchase record is built whatever reportSuccess is; the flag travels with it.
            PurchaseReportData purchaseReportData = new PurchaseReportData(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);

            String revenuePrecision = ad.getRevenuePrecision();
            purchaseReportData.setPrecisionTypeStr(revenuePrecision);
            String creativeIdExt = ad.getCreativeId();
            if (creativeIdExt != null) {
                purchaseReportData.setCreativeId(creativeIdExt);
            }
            reportMaxValue(purchaseReportData, mainNetWork, childId, reportSuccess);

        }
    };

    private void loadAd() {
        // The previous ad is destroyed so isLoaded and showAd only ever see the instance loaded
        // for this request.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }
        // Prevents a price from the previous fill surviving a failed load.
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        // The creative id arrives asynchronously and is read later by reportMaxValue.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                MaxHotSplashAdapter.this.setCreativeId(creativeId);
            }
        });
        // The floor must be set before loadAd for it to apply to this request.
        backFloorPriceToMax(mMaxAppOpenAd);
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();

    }

    /**
     * AppLovin fills need no extra parameters. Exchange fills report under the exchange platform
     * id (871 when bidding). Other networks turn canReportData off and rely on the virtual ids,
     * and canReportBidding is true only when mVirIds.bidding equals 1.
     */
    private void setBidPlatformId(String networkName) {
        if (MaxNetworkUtils.isMaxApplovin(networkName)) {
            canReportData = true;
        } else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            } else {
                canReportBidding = mVirIds.bidding == 1;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    /**
     * Only AppLovin and exchange fills enable data reporting and report the request here; other
     * networks report nothing at this point.
     */
    private void setWFPlatformId(String networkName) {
        if (MaxNetworkUtils.isMaxApplovin(networkName)) {
            canReportData = true;
            reportRequestAd();
        } else if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    public void backFloorPriceToMax(MaxAppOpenAd mMaxAppOpenAd) {
        // A missing SetMaxIdPrice counts as "0"; only the exact string "1" pushes the floor price
        // to MAX.
        String setMaxIdPrice = ConvertUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0");
        boolean setPrice = TextUtils.equals(setMaxIdPrice, "1");
        if (setPrice) {
            MaxAdUtils.setHotSplashBackFloorPriceToMax(mMaxAppOpenAd, getBidOrWfFloorPrice());
        }
    }

    private void reportMaxValue(final PurchaseReportData purchaseReportData, final boolean mainNetWork, final String childId, final boolean reportSuccess) {
        // The record is completed 2000 ms later on the main thread, reading creativeId, rota ids
        // and second prices as they are then rather than at revenue time.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                purchaseReportData.setCreativeIdPrimary(creativeId);

                purchaseReportData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                purchaseReportData.setSecond_price_max(getMaxSecondPrice());
                purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());

                // Main networks use this adapter's creative id as the SDK id; others take the id
                // AdReporter stored for the child placement.
                if (mainNetWork) {
                    purchaseReportData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeSDKId = AdReporter.getInstance().getCreativeId(childId);
                    purchaseReportData.setCreativeIdSdk(creativeSDKId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseReportData, reportSuccess);
            }
        }, 2000L);
    }


    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int creativeFormat) {
        HashMap<String, Object> extraCreativeInfo = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(extraCreativeInfo, mPid, creativeFormat);
        // Returns null instead of an empty map when nothing was added.
        return extraCreativeInfo.isEmpty() ? null : extraCreativeInfo;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // Picks the exchange platform id by mode: 871 when bidding, 805 for waterfall.
        return      isBidding() ? 871 : 805;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }
}
