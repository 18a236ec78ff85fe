/*
 * Requests and shows a TradPlus banner in either waterfall or bidding mode, as isBidding()
 * decides, and reports prices for it. startRequestAd reads an init config and a placement id from
 * adIdVals. If TradPlusInitManager is not ready, it starts initialization and reports false.
 * Otherwise it builds a TPBanner whose load callback works out ecpm and may raise it to a floor,
 * notifies success, and chooses whether reports go under this platform or under a virtual
 * sub-platform described in extraReportParameter. Per-request fields filled there (ecpm,
 * adNetWorkName, childPlacementId, mVirIds) are read later by the getters, startShowAd and
 * reportAdRevenue. Each impression sends revenue reports through PurchaseReporter and the ad
 * reporters.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.utils.ConvertUtils;
import com.jh.report.AdReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.PurchaseReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;
import listener.AdListener3;

import java.util.HashMap;

public class TradPlusBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 744;
    public static final int ADPLAT_C2S_ID = 284;

    /**
     * Set only in getFloorPrice, when a floor replaces the loaded price; reset to "" at the start
     * of each load and returned by getAdNetworkName.
     */
    private String adNetWorkName = "";
    /**
     * Holds the loaded price divided by 1000 (an ecpm of "1500" is stored as 1.5); reset to 0 per
     * load and exposed through getSDKPrice.
     */
    private double ecpm = 0d;
    private TPBanner tpBanner;
    private String mPid;
    private String childPlacementId;
    private VirtualIdConfig mVirIds;
    // 额外参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public TradPlusBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig platConfig,
                                 AdzConfig2 adzConfig, AdListener3 adListener) {
        super(viewGroup, context, platConfig, adzConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Clearing first keeps virtual-platform entries from the previous load out of this
        // request's reports.
        extraReportParameter.clear();

        // Same layout as the other adapters: "config,pid" gives the init config and the placement
        // id that is loaded, and fewer than two elements rejects the request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }

        String mInitConfig = adIds[0];
        String mHigh_pid = adIds[1];

        log("appkey : " + mInitConfig);
        log("pid : " + mHigh_pid);

        // mPid is assigned before the emptiness check, so it takes the new value even when the
        // request is then rejected.
        mPid = mHigh_pid;

        if (TextUtils.isEmpty(mInitConfig) || TextUtils.isEmpty(mHigh_pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 初始化
        if (!TradPlusInitManager.getInstance().isInit()) {
            // Starts initialization with no callback and reports false; a later request proceeds
            // once isInit() is true.
            TradPlusInitManager.getInstance().initSDK(ctx, mInitConfig, null);
            return false;
        }

        log("start load");

        adNetWorkName = "";
        ecpm = 0d;

        // A new TPBanner and listener are built for each request; the listener captures mHigh_pid
        // for the virtual-id lookup.
        tpBanner = new TPBanner((Activity) ctx);
        tpBanner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                log(" onAdImpression ");
                notifyShowAd();
                // The ecpm string is parsed with a default of 0 and divided by 1000, so "2500"
                // becomes 2.5. A zero or unparsable value falls back to getAdPrice(), and
                // reportAdRevenue skips a price that is not positive.
                double ecpmPrice = ConvertUtils.toDouble(tpAdInfo.ecpm,0) / 1000;

                reportAdRevenue(tpAdInfo,ecpmPrice > 0 ? ecpmPrice : getAdPrice());
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // A load callback without ad info is reported as a failure with code -999 and an
                // empty message.
                if (tpAdInfo == null){
                    notifyRequestAdFail(-999, "");
                    return;
                }
                log(" onAdLoaded adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId +
                        " ecpm " + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);

                // childPlacementId is later used by getFloorPrice's report and by startShowAd's
                // saveBiddingPrice.
                childPlacementId = TradPlusInitManager.getInstance()
                        .getTpPlacementId(tpAdInfo, adzConfig.adzType);
                mVirIds = BiddingReportHelper.getInstance()
                        .getTpVirIdsByUnionId(childPlacementId, mHigh_pid);

                // Takes the larger of the reported ecpm and the child price, then divides by 1000.
                // With ecpm "800" and a child price of 1200 the result is 1.2.
                double price = Math.max(ConvertUtils.toDouble(tpAdInfo.ecpm,0), getChildPrice(tpAdInfo));
                ecpm = price / 1000d;

                if (isBidding()) {
                    // At or below the floor, the price is raised to floorPrice only for network
                    // ids "2" and "1". With floorPrice 1.0 and ecpm 0.6, network "1" gives 1.0
                    // while any other id keeps 0.6.
                    if (ecpm <= floorPrice) {
                        ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                    }
                    setBidPlatformId(tpAdInfo.adSourceName);
                    // Bidding passes the price with the success notice; the waterfall branch below
                    // notifies without one, though ecpm is still kept for getSDKPrice.
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);

                } else {
                    if (ecpm <= adPlatConfig.price) {
                        ecpm = getFloorPrice(tpAdInfo.adNetworkId, ecpm);
                    }
                    setWFPlatformId(tpAdInfo.adSourceName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                String msg = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                log(msg);
                // In waterfall mode a failed load is also counted as a request before the failure
                // is passed on; bidding skips that report.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                log(" onAdClosed ");
            }

            @Override
            public void onBannerRefreshed() {
                log(" onBannerRefreshed ");
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                log(" onAdShowFailed ");
                // Records whether the failing source is one of TradPlus's main networks before the
                // show error is passed on.
                setShowFailMainPlat(MaxNetworkUtils.isTradPlusMainNetworkNames(tpAdInfo.adSourceName));

                notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
            }
        });

        // Bidding sends child and union bid-request reports, and waterfall a union request report;
        // both are sent before loadAd is called.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        log("isOpenAutoRefresh : " + tpBanner.isOpenAutoRefresh());

        setRotaRequestTime();
        tpBanner.loadAd(mHigh_pid);
        return true;
    }

    /**
     * Only network id "2" has a child price, looked up in AdReporter by TradPlus placement id and
     * mPid. Every other id returns 0, so Math.max in onAdLoaded keeps the reported ecpm.
     */
    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0;

        if (!"2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            return childPrice;
        }

        String tpPlacementId = TradPlusInitManager.getInstance()
                .getTpPlacementId(tpAdInfo, adzConfig.adzType);
        AdReporter reporter = AdReporter.getInstance();
        childPrice = reporter.getChildPrice(tpPlacementId, mPid);
        return childPrice;
    }

    /**
     * The floor is floorPrice when bidding and the configured adPlatConfig.price otherwise. It
     * replaces ecpm only for network ids "2" and "1", after reporting the original value and
     * recording the id in adNetWorkName; any other id gets ecpm back unchanged.
     */
    private double getFloorPrice(String adNetworkId, double ecpm) {
        double floor;
        if (isBidding()) {
            floor = floorPrice;
        } else {
            //非竞价给配置的兜底价格
            floor = adPlatConfig.price;
        }
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            reportFilledValueEvent(adNetworkId, childPlacementId, ecpm);
            adNetWorkName = adNetworkId;
            ecpm = floor;
        }
        return ecpm;
    }

    /**
     * Main networks report as this platform, and canReportBidding is left as it was. Any other
     * source turns off direct reporting; with no virtual-id config, bidding reports are also
     * turned off and the extra parameters stay empty. With a config, bidding reports follow
     * mVirIds.bidding == 1 and the virtual platform ids are added to extraReportParameter.
     */
    private void setBidPlatformId(String adSourceName) {
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 6);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * In waterfall mode only a main-network fill turns on direct reporting and counts the request
     * here; other sources turn direct reporting off.
     */
    private void setWFPlatformId(String adSourceName) {
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    protected int getMediationType() {
        return 6;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * 透传三方平台的价格，获取不到价格则返回0
     */
    @Override
    public double getSDKPrice() {
        // Negative values are also returned as 0.
        if (ecpm > 0) {
            return ecpm;
        }
        return 0;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Saves the bid prices under the placement id from the last load before the banner is
        // posted for display.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showBannerView");
                if (tpBanner != null) {
                    // An Android View can have only one parent, and adding one that already has a
                    // parent throws, so the banner is detached from any earlier container before
                    // addAdView.
                    ViewGroup viewParent = (ViewGroup) tpBanner.getParent();
                    if (viewParent != null) {
                        viewParent.removeView(tpBanner);
                    }
                    addAdView(tpBanner);
                }
            }
        });
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 上报广告价值
     *
     * @param tpAdInfo 回调的广告实体类
     */
    public void reportAdRevenue(TPAdInfo tpAdInfo, double price) {
        // The !(price > 0) form also rejects NaN, not only zero and negative prices.
        if (tpAdInfo == null || !(price > 0)) {
            return;
        }

        String adNetWork = tpAdInfo.adSourceName;

        PurchaseReporter.PurchaseReportData apReportData = new PurchaseReporter.PurchaseReportData(price,
                adPlatConfig.platId, adzConfig.adzCode, adNetWork);
        apReportData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        apReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        apReportData.setSecond_price_max(getMaxSecondPrice());
        apReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
        PurchaseReporter.getInstance().reportTradplusAppPurchase(apReportData);

        // The price is scaled by 1,000,000 before it is turned into a string, so 0.0025 becomes
        // 2500.
        String priceStr = ConvertUtils.toStringOrNull(price * 1000000);
        // Main networks report as this platform, and "Max" only through the union report. All
        // other sources report through AdReporter under their TradPlus placement id.
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(adNetWork)) {
            reportAdvPrice(priceStr, 1);

        } else if (!TextUtils.equals(adNetWork, "Max")) {
            String tpPlacementId = TradPlusInitManager.getInstance()
                    .getTpPlacementId(tpAdInfo, adzConfig.adzType);
            AdReporter reporter = AdReporter.getInstance();
            reporter.reportPrice(tpPlacementId, priceStr, mPid);
        }
        // The union price report is sent for every source, including "Max".
        reportUnionAdvPrice(priceStr);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The banner is removed and destroyed only when both rootView and tpBanner are set;
        // tpBanner itself is not cleared.
        if (rootView != null && tpBanner != null) {
            rootView.removeView(tpBanner);
            tpBanner.onDestroy();
        }
    }

    private void log(String msg) {
        // The log tag shows whether this instance runs in bidding (C2S) or waterfall mode.
        String mark = isBidding() ? "Tradplus C2S Banner " : "Tradplus Banner ";
        LogUtils.LogDByDebug(adPlatConfig.platId + "------" + mark + msg);
    }
}
