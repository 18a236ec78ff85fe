/*
 * Loads a TradPlus interstitial as a client-side bid. startRequestAd reads the app key and pid,
 * initialises the SDK, and then either loads a new TPInterstitial or takes over one that
 * requestC2STimeOut left in TradplusAdsCache. Cache entries are keyed by pid plus the adz key, and
 * isRequestingC2SInstanceAds reports whether such an entry is still loading. notifyAdLoad turns
 * load info into a per-impression price, sets reporting flags from virtual ids and notifies
 * success. The listener forwards clicks, closes, failures and impressions, and reportAdRevenue
 * sends the impression price to the purchase and price reporters.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import listener.AdPlatformListener;
import com.common.common.utils.ConvertUtils;
import com.jh.report.AdReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.PurchaseReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;

import java.util.HashMap;
import java.util.UUID;

/**
 * Tradplus 插屏广告c2s
 */
public class TradplusC2sInterstitial extends BaseInterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 284;
    private TPInterstitial tpInterstitial;
    /**
     * Set by loadAd. requestC2STimeOut caches the instance only when this is true.
     */
    private boolean isStartLoad;

    private String mPid;

    private VirtualIdConfig mVirIds;
    private String mediationUniqueId;
    private boolean isCacheInstance;
    /**
     * Stays empty until getFloorPrice sets it to network id "1" or "2". getAdNetworkName returns
     * it.
     */
    private String adNetWorkName = "";
    /**
     * Set in notifyAdLoad from the load info. It is used when saving bidding prices and reporting
     * filled values.
     */
    private String childPlacementId;
    private String loadNetWorkName = "";
    /**
     * Cleared at the start of each request and filled by setBidPlatformId for networks that are
     * not main networks.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public TradplusC2sInterstitial(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdPlatformListener adCallback) {
        super(context, adPlatConfig, adzConfig, adCallback);
    }

    @Override
    public boolean isLoaded() {
        return tpInterstitial != null && tpInterstitial.isReady();
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // True when a cached instance exists for this placement and adz key but has not finished
        // loading. The key uses the pid of this config.
        log("isRequestingC2SInstanceAds");
        String adIdVal = adPlatConfig.adIdVals;
        String ids[] = adIdVal.split(",");

        // The pid sits at index 1, so fewer than two values means there can be no cached request.
        if (ids.length < 2) {
            return false;
        }
        String pId = ids[1];
        log("pid : " + pId);
        if (TextUtils.isEmpty(pId)) {
            return false;
        }

        // Must match the key that requestC2STimeOut stores. For example, pid "123" with adz key
        // "k" gives "123_k".
        String key = pId + "_" + getPlatAdzCodeAdzTypeKey();
        TradplusAdCache tradplusAdCache = TradplusAdsCache.getTradplusAds(key);
        if (tradplusAdCache == null) {
            return false;
        } else {
            // True means a cached instance exists but has not finished loading.
            return !tradplusAdCache.isLoadAds();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Clearing here stops parameters from an earlier load from carrying over into this one.
        extraReportParameter.clear();
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String adIdVal = adPlatConfig.adIdVals;
        String ids[] = adIdVal.split(",");

        if (ids.length < 2) {
            return false;
        }
        String appkey = ids[0];
        final String pId = ids[1];
        log("appkey : " + appkey);
        log("pid : " + pId);
        // Stored before the emptiness check. loadAd and the cache keys read it.
        mPid = pId;
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pId)) {
            return false;
        }

        TradPlusInitManager.getInstance().initSDK(ctx, appkey, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                // A late init callback after a timeout or a finishing activity does nothing.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");

                String key = pId + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdCache tradplusAdCache = TradplusAdsCache.getTradplusAds(key);
                // With no cache entry, a fresh load starts. A loaded entry that holds an instance
                // is reused. An entry still loading is left in place, and nothing is loaded or
                // reported from here.
                if (tradplusAdCache == null) {
                    loadAd();
                } else {
                    if (tradplusAdCache.isLoadAds()) {
                        if (tradplusAdCache.getTpInterstitial() != null) {
                            useCachedMaterial(key, tradplusAdCache);
                        }
                    }
                }

            }

            // An init failure reports nothing from this adapter.
            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }


    private void loadAd() {
        log("start load");
        // Marks that a load started, so a timeout can hand this instance to the cache.
        isStartLoad = true;
        tpInterstitial = new TPInterstitial(ctx, mPid);
        tpInterstitial.setAdListener(adListener);
        // The request time and the bid-request reports are recorded before tpInterstitial.loadAd()
        // is called.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        tpInterstitial.loadAd();
        mediationUniqueId = UUID.randomUUID().toString();

    }

    private void useCachedMaterial(String key, TradplusAdCache tradplusAdCache) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        // Removing the entry keeps other requests from taking the same instance. The new owner
        // keeps the original request start time, reattaches the listener to receive callbacks, and
        // reports the cached load info at once.
        TradplusAdsCache.removeTradplusAds(key);
        setStartRotaRequestTime(tradplusAdCache.getStartRotaRequestTime());
        tpInterstitial = tradplusAdCache.getTpInterstitial();
        tpInterstitial.setAdListener(adListener);
        TPAdInfo adInfo = tradplusAdCache.getAdInfo();
        notifyAdLoad(adInfo);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // The bidding price is saved under the child placement from the last load before showing.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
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
    protected int getMediationType() {
        return 6;
    }

    @Override
    protected VirtualIdConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private static final String TAG = "------Tradplus C2S Inter ";

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private double getFloorPrice(String adSourceId, double adcieePrice) {
        double price = adcieePrice;
        String bidId = adSourceId;
        // Only network ids "1" and "2" are changed: they report the filled value at the original
        // price, take floorPrice instead and record the id as the network name. Any other id, such
        // as "3" at 0.0004, keeps its price.
        if ("2".equalsIgnoreCase(bidId) || "1".equalsIgnoreCase(bidId)) {
            reportFilledValueEvent(bidId, childPlacementId, adcieePrice);
            price = floorPrice;
            adNetWorkName = adSourceId;
        }

        return price;
    }

    private double getChildPrice(TPAdInfo tpAdInfo) {
        double price = 0;
        String adSourceId = tpAdInfo.adNetworkId;
        // Only network id "2" takes a child price from AdReporter, looked up by its source
        // placement. Every other network yields 0.
        if ("2".equalsIgnoreCase(adSourceId)) {
            String sourcePid = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            price = AdReporter.getInstance().getChildPrice(sourcePid, mPid);
        }

        return price;
    }

    private void setBidPlatformId(String bidId) {
        // Main networks only enable canReportData. Any other network disables it, sets
        // canReportBidding when virtual ids exist with bidding equal to 1, and adds those ids to
        // the extra report parameters.
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(bidId)) {
            canReportData = true;
            return;
        }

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

    private void notifyAdLoad(TPAdInfo info) {
        if (info == null) { // 这里结果是真正的失败
            notifyRequestAdFail(-999, "");
            return;
        }
        log(" onAdLoaded"
                + " adSourceName " + info.adSourceName
                + " adSourceId " + info.adSourceId
                + " ecpm " + info.ecpm
                + " isBiddingNetwork " + info.isBiddingNetwork);

        // The child placement is resolved first, because the virtual-id lookup is keyed by it and
        // by mPid.
        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
        mVirIds = BiddingReportHelper.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

        // Takes the larger of the parsed ecpm (0 if it does not parse) and the child price, then
        // divides by 1000. For example, ecpm "2.5" with child price 3.0 gives 0.003.
        double price = Math.max(ConvertUtils.toDouble(info.ecpm, 0), getChildPrice(info));
        price = price / 1000.0f; //千次展示价格转单次价格
        //价格不高于底价时，交由 getFloorPrice 处理
        if (price <= floorPrice) {
            price = getFloorPrice(info.adNetworkId, price);
        }
        loadNetWorkName = info.adSourceName;
        // Report flags and extra parameters are set before success is notified.
        setBidPlatformId(info.adSourceName);
        notifyRequestAdSuccess(price);
        reportUnionBidRequestSuccess(price);
    }

    InterstitialAdListener adListener = new InterstitialAdListener() {
        /**
         * 广告点击
         */
        @Override
        public void onAdClicked(TPAdInfo info) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdClosed(TPAdInfo info) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        /**
         * 广告请求失败
         */
        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log(" onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg());
            notifyRequestAdFail(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }

        /**
         * 广告展示
         */
        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression ");
            notifyShowAd();
            // The impression price is ecpm divided by 1000. A zero, negative or unparsable ecpm
            // falls back to getAdPrice().
            double tempPrice = ConvertUtils.toDouble(tpAdInfo.ecpm, 0);
            double newcpm = tempPrice / 1000.0f;
            if (!(newcpm > 0)) {
                newcpm = getAdPrice();
            }
            reportAdRevenue(tpAdInfo, newcpm);

        }

        /**
         * 广告加载成功
         */
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        /**
         *  广告视频结束
         */
        @Override
        public void onAdVideoEnd(TPAdInfo info) {

        }

        /**
         * 广告视频失败
         */
        @Override
        public void onAdVideoError(TPAdInfo info, TPAdError error) {
            log("onAdVideoError");
            // Records whether the failing network is a main network before the error is notified.
            setShowFailMainPlat(MaxNetworkUtils.isTradPlusMainNetworkNames(info.adSourceName));
            notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
        }

        /**
         * 广告视频开始
         */
        @Override
        public void onAdVideoStart(TPAdInfo info) {

        }
    };

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpInterstitial " + tpInterstitial);
        // Only an instance from loadAd is cached, whether or not it has finished loading. Its
        // isLoadAds state later decides whether it is reused. It keeps the request start time for
        // the next owner.
        if (isStartLoad) {
            if (tpInterstitial != null) {
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdCache tradplusAdCache = new TradplusAdCache(key, tpInterstitial);
                tradplusAdCache.setStartRotaRequestTime(getStartRotaRequestTime());
                TradplusAdsCache.putTradplusAds(key, tradplusAdCache);
            }
        }
    }

    public void reportAdRevenue(TPAdInfo tpAdInfo, double astSellPrice) {
        // A missing info or a price that is not positive reports nothing.
        if (tpAdInfo == null || astSellPrice <= 0) {
            return;
        }
        String adNetworkName = tpAdInfo.adSourceName;
        PurchaseReporter.PurchaseReportData purchaseReportData = new PurchaseReporter.PurchaseReportData(astSellPrice, adPlatConfig.platId, adzConfig.adzCode, adNetworkName);
        purchaseReportData.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        purchaseReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        purchaseReportData.setSecond_price_max(getMaxSecondPrice());

        purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
        PurchaseReporter.getInstance().reportTradplusAppPurchase(purchaseReportData);
        // The price is scaled by one million for the price reports, so 0.003 becomes about 3000.
        double tupPrice = astSellPrice * 1000000;
        String astSellPriceTxt = ConvertUtils.toStringOrNull(tupPrice);

        // Main networks report through reportAdvPrice, and names other than "Max" report per
        // source placement and mPid. "Max" gets neither report, but every network gets the union
        // report.
        if (MaxNetworkUtils.isTradPlusMainNetworkNames(adNetworkName)) {
            reportAdvPrice(astSellPriceTxt, 1);
        } else if (!TextUtils.equals(adNetworkName, "Max")) {

            String sourcePid = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            AdReporter.getInstance().reportPrice(sourcePid, astSellPriceTxt, mPid);

        }
        //联盟带量上报
        reportUnionAdvPrice(astSellPriceTxt);
    }

}
