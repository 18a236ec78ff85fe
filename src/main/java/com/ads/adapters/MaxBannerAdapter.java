/*
 * Loads and shows an AppLovin MAX adaptive banner inside the host layout, and reports load,
 * display, click and revenue outcomes to the reporting helpers. startRequestAd checks the first
 * configured id and the SDK state. It then either reloads the existing MaxAdView for the same id
 * or builds a new one with its listeners. startShowAd later attaches that view on the UI thread,
 * using the height computed at request time. The load listener, the delayed revenue runnable,
 * onAdDisplayed and reportJhAdvPrice share isLoadBack, maxRevenueAd and the base-class show and
 * revenue flags, so each request notifies only once and ZMaticoo revenue waits for a display.
 * Bidding or waterfall mode decides which request and success reports are sent and which platform
 * ids go into extraReportParameter.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReporter;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.utils.PlatIdUtils;
import com.jh.utils.PurchaseReporter;

import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;
import listener.AdListener3;
import app.login2.AdReportManager;

import java.util.HashMap;

public class MaxBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_ID = 760;
    public final static int ADPLAT_C2S_ID = 859;
    private MaxAdView bannerAdView;
    /**
     * Reset to false by each startRequestAd and set by whichever of onAdLoaded or onAdLoadFailed
     * arrives first, so later load callbacks are ignored until the next request.
     */
    private boolean isLoadBack;
    private String mPid;
    /**
     * Pixel height from the adaptive dp height, computed only when a new view is built; a reused
     * view keeps the old value, and showBannerView sizes the layout with it.
     */
    private int mBannerHeight;
    private VirtualIdConfig mVirIds = null;
    /**
     * Revenue of the loaded ad, possibly raised to the floor by isErrorMetaPrice; reset to 0 per
     * request and returned by getSDKPrice.
     */
    private double ecpm = 0;
    private String mBannerLoadName = "";
    /**
     * Filled only when the loaded price was corrected or was not positive, otherwise left empty;
     * returned by getAdNetworkName.
     */
    private String adNetWorkName = "";
    /**
     * Last ad passed to the revenue runnable; reportJhAdvPrice reads it when a display happens
     * after revenue.
     */
    private MaxAd maxRevenueAd = null;
    private String childPlacementId; // 二级广告得 placementId
    private String ZMaticooNetWorkName = "ZMaticoo";// 对应与Zmaticoo广告

    /**
     * Cleared at the start of every request and filled by setBidPlatformId or setWFPlatformId;
     * getExtraReportParameter hands out this same map, not a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig config,
                            AdzConfig2 distribConfig, AdListener3 listener) {
        super(viewGroup, context, config, distribConfig, listener);
    }

    @Override
    public void onPause() {
        // Only hides the view; the loaded ad and its listeners stay in place, and onResume shows
        // it again.
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        if (isBidding()) {
            return 871;
        }
        return 805;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    /**
     * The listener is detached before destroy so no further callbacks reach this adapter, and the
     * field is nulled so the next startRequestAd builds a fresh view.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        if (rootView != null && bannerAdView != null) {
            rootView.removeView(bannerAdView);
        }
        if (bannerAdView != null) {
            bannerAdView.setListener(null);
            bannerAdView.destroy();
            bannerAdView.removeAllViews();
            bannerAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Cleared first so platform ids from the previous load are not reported with this one.
        extraReportParameter.clear();
        String adValueIds = adPlatConfig.adIdVals;
        // 最外层的 ids
        String[] adValueIdstrings = adValueIds.split(",");
        if (adValueIdstrings.length < 1) {
            return false;
        }
        // 外层的 pid
        String pid = adValueIdstrings[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // The context is cast to Activity here and in startShowAd, so the adapter needs an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // 调用 MaxAdView 过程中，判断是否需要初始化SDK，如果SDK没有初始化，就激活SDK初始化过程
        if (!MaxSdkManager.getInstance().InitAtRequest()) return false;
        if (!MaxSdkManager.getInstance().isInit()) {
            MaxSdkManager.getInstance().setMediationProvider("max");
            MaxSdkManager.getInstance().initSDK(ctx, "",null);
            return false;
        }
        // Per-request state is reset before loading so that this load's callbacks start from clean
        // values.
        setCreativeId("");
        isLoadBack = false;
        ecpm = 0;
        adNetWorkName = "";
        // Reuse path: same pid and a live view, so only the floor price is reapplied before
        // reloading; listeners and mBannerHeight are kept from the earlier build.
        if(bannerAdView!= null && TextUtils.equals(pid, mPid)){
            backFloorPriceToMax(bannerAdView);
            bannerAdView.loadAd();
        }else {
            mPid = pid;
            int heightDp = 0;
            MaxAdViewConfiguration maxAdViewConfiguration = null;
            // Portrait uses the adaptive height for the activity's full width; landscape fixes the
            // width at 360 dp, the same width showBannerView uses for landscape.
            if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){// 竖屏
                heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
                maxAdViewConfiguration = MaxAdViewConfiguration.builder()
                        .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                        .build();
            }else {
                heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360,ctx).getHeight();
                maxAdViewConfiguration = MaxAdViewConfiguration.builder()
                        .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                        .setAdaptiveWidth(360)
                        .build();
            }

            mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);
            bannerAdView = new MaxAdView(pid, maxAdViewConfiguration);
            // The creative id stored here is later read as this.creativeId in reportAdsRevenue and
            // in the price report for non-MAX networks.
            bannerAdView.setAdReviewListener(new MaxAdReviewListener() {
                @Override
                public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd ad) {
                    log("creativeId:" + s);
                    setCreativeId(s);
                }
            });
            bannerAdView.setListener(new MaxAdViewAdListener() {

                @Override
                public void onAdExpanded(MaxAd ad) {
                    log(" Banner onAdExpanded : ");

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    log(" Banner onAdCollapsed : ");
                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    log(" Banner onAdLoaded : ");
                    // Registration happens before the isLoadBack guard, so even ignored load
                    // callbacks register their ad.
                    AdReportManager.getInstance().registerMaxAd(ad);
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    if (ad.getNetworkName() != null) {
                        mBannerLoadName = ad.getNetworkName();
                    }
                    log(" Banner Loaded name : " + mBannerLoadName + " pid " + ad.getNetworkPlacement());
                    // max 二级广告 platid
                    childPlacementId = BiddingReportHelper.getInstance().getMaxBiddingReportPid(mBannerLoadName, ad.getNetworkPlacement(), adzConfig, mPid, isBidding());
                    // 虚拟 id
                    mVirIds = BiddingReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                    // 价格(ecpm)
                    ecpm = ad.getRevenue();
                    // isErrorMetaPrice runs first and may raise ecpm. Example: Facebook revenue
                    // 0.3 under floor 0.5 sets ecpm to 0.5, and the filled-value event still
                    // carries the raw 0.3. A non-Facebook load with revenue 0 also takes this
                    // branch.
                    if (isErrorMetaPrice() || ecpm <= 0){
                        reportFilledValueEvent(mBannerLoadName, childPlacementId, ad.getRevenue());
                        adNetWorkName = mBannerLoadName;
                    }
                    MaxPriceBean maxPriceBean;
                    // The platform-id helper runs before notifyRequestAdSuccess, so canReportData
                    // and the extra parameters are already set when it runs. Only bidding passes
                    // ecpm to the success call.
                    if (isBidding()) {
                        setBidPlatformId(mBannerLoadName);
                        // The price bean is built from the raw revenue, not from the possibly
                        // corrected ecpm.
                        maxPriceBean = getMaxPriceBean(ad, mVirIds, ad.getRevenue());
                        setMaxPriceMessage(maxPriceBean);
                        notifyRequestAdSuccess(ecpm);
                        // 相对于多层级来说的 bid
                        reportUnionBidRequestSuccess(ecpm);
                    } else {
                        setWFPlatformId(mBannerLoadName);
                        maxPriceBean = getMaxPriceBean(ad, mVirIds, ad.getRevenue());
                        setMaxPriceMessage(maxPriceBean);
                        notifyRequestAdSuccess();
                    }
                    reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    log(" Banner onAdLoadFailed code: " +  error.getCode() + " msg: " + error.getMessage());
                    if (isLoadBack) {
                        return;
                    }
                    isLoadBack = true;
                    // Waterfall failures report the request here; a waterfall success reports it
                    // inside setWFPlatformId, and only for MAX's own networks.
                    if (!isBidding()) {// 非竞价
                        reportRequestAd();
                    }
                    notifyRequestAdFail(error.getCode(), error.getMessage());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    log(" Banner onAdDisplayed : ");
                    AdReportManager.getInstance().registerMaxAd(ad);
                    // The show flag is set before reportJhAdvPrice so that revenue that arrived
                    // before the display can be reported now.
                    setSdkShowCallback(true);
                    reportJhAdvPrice();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    log(" Banner onAdHidden : ");
                    AdReportManager.getInstance().registerMaxAd(ad);
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    log(" Banner onAdClicked : ");
                    AdReportManager.getInstance().registerMaxAd(ad);
                    notifyClickAd();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdReportManager.getInstance().registerMaxAd(ad);

                    log(" Banner onAdDisplayFailed : ");
                    // Marked as a main-platform failure when the failing network is MAX itself or
                    // its exchange.
                    setShowFailMainPlat(MaxNetworkUtils.isMaxApplovin(ad.getNetworkName()) || MaxNetworkUtils.isMaxApplovinExchange(ad.getNetworkName()));
                    notifyShowAdError(error.getCode(), error.getMessage());
                }
            });

            // Banner 收益的监听回调
            bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull final MaxAd maxAd) {
                    AdReportManager.getInstance().registerMaxAd(maxAd);
                    log("onAdRevenuePaid " + maxAd);
                    // The delay runs on mHandler. The revenue flag and maxRevenueAd are set before
                    // branching so that a later display can still report a deferred ZMaticoo
                    // revenue through reportJhAdvPrice.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSdkRevenueCallback(true);
                            maxRevenueAd = maxAd;
                            if(maxAd != null){
                                if(!TextUtils.equals(maxAd.getNetworkName(),ZMaticooNetWorkName)){ // zmaticoo 以外的渠道收益
                                    log("缓存平台非Zmaticoo 直接上报价格新事件") ;
                                    reportAdsRevenue(maxAd);
                                }else {
                                    if(isSdkShowCallback()){
                                        reportJhAdvPrice();
                                    }
                                }
                            }
                        }
                    }, 2 * 1000);


                }
            });
            bannerAdView.setExtraParameter("adaptive_banner", "true");
            // Floor price and the Amazon banner hook are applied before loadAd so they take effect
            // for this first load.
            backFloorPriceToMax(bannerAdView);
            MaxAmazonManager.getInstance().addMaxAmazonBanner(ctx,adzConfig,bannerAdView);
            bannerAdView.loadAd();
        }
        // Runs on both paths, so auto-refresh stays off and new loads come only from
        // startRequestAd.
        stopBannerRefresh();
        if (isBidding()) {// 竞价
            // 相对于多层级来说的 bid
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        setRotaRequestTime();
        return true;
    }

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The bidding price is saved under childPlacementId before the view is attached.
        AdReporter.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerView();
            }
        });
    }

    private void showBannerView() {

        RelativeLayout.LayoutParams layoutParams;
        // 横竖屏适配
        if(ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // 竖屏
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);

        }else {
            // 360 dp matches the adaptive width set for landscape at request time, so the view
            // fits the size the ad was loaded for.
            float width =  360; // 横屏宽度
            layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(ctx,width), mBannerHeight);

        }

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Admob 底部留出边距
        if  ("Google Admob".equalsIgnoreCase(mBannerLoadName) || "Google Ad Manager".equalsIgnoreCase(mBannerLoadName)) {
            // Applied only when the loaded network name is one of these two, compared
            // case-insensitively.
            layoutParams.bottomMargin = MaxPriceUtils.getAdmobBannerBottomMargin();
        }
        // 必须要先移除
        if(bannerAdView != null && bannerAdView.getParent() != null){
            ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
        }
        addAdView(bannerAdView, layoutParams);
        notifyShowAd();
        tryReportApiAdsShow();

    }

    /**
     * 当前多层级下展示,上报展示
     */
    private void tryReportApiAdsShow() {
        // Reports only when the virtual ids resolve to real platform id 528 and both the child and
        // outer ids are non-empty.
        if (mVirIds != null && PlatIdUtils.getRealPlatId(mVirIds.platformId) == 528) {
            String adzCode = childPlacementId;
            String adUnitId = mPid;
            if (TextUtils.isEmpty(adzCode) || TextUtils.isEmpty(adUnitId)) {
                return;
            }
            log(" tryReportApiAdsShow childPlacementId " + adzCode + " pid " + adUnitId);
            AdReporter.getInstance().reportShowAd(adzCode, "", adUnitId);
        }
    }

 

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }


    /**
     * MAX itself and its exchange allow price reporting, and the exchange also gets its own
     * platform id. Any other network turns canReportData off and gets its virtual ids and bidding
     * flag (1 means true); with no virtual ids nothing is added and bidding reporting is off.
     */
    private void setBidPlatformId(String mBannerLoadName) {
        if (MaxNetworkUtils.isMaxApplovin(mBannerLoadName)) {
            canReportData = true;// max标准渠道 的ecpm 上报修改
        } else if(MaxNetworkUtils.isMaxApplovinExchange(mBannerLoadName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            canReportData = true;// max ex 渠道 的ecpm 上报修改
        }else {
            canReportData = false;
            // 构造给花括号的数据 platformId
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
            extraReportParameter.put("adIdVals", mVirIds.virId);// 二级id场景 虚拟id
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * In waterfall mode only MAX and its exchange report the request and allow price reporting;
     * other networks add no extra parameters.
     */
    private void setWFPlatformId(String mBannerLoadName) {
        if (MaxNetworkUtils.isMaxApplovin(mBannerLoadName)) {// max标准渠道 的ecpm 上报修改
            canReportData = true;
            reportRequestAd();
        } else if(MaxNetworkUtils.isMaxApplovinExchange(mBannerLoadName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        }else {
            canReportData = false;
        }
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int showType) {
        HashMap<String, Object> map = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(map, mPid, showType);
        // Callers get null instead of an empty map when nothing was added.
        return map.isEmpty() ? null : map;
    }

    @Override
    protected String getAdNetworkName(){
        return adNetWorkName;
    }


    /**
     * An explore price of zero or more wins. Otherwise a floor is set only when customParams
     * SetMaxIdPrice equals "1"; for example, an explore price of -1 with "1" uses
     * getBidOrWfFloorPrice. A missing key leaves no floor.
     */
    public void backFloorPriceToMax(MaxAdView bannerAdView){
        double floorPrice = getExplorePrice();
        if (floorPrice >= 0) {
            log(" 横幅 探价设置底价 explorePrice " + floorPrice);
            MaxAdUtils.setBannerBackFloorPriceToMax(bannerAdView,floorPrice);
        }else {// 流量控制中，配置进行控制
            String isOutLinePrice = adzConfig.customParams.get("SetMaxIdPrice");
            if(TextUtils.equals(isOutLinePrice,"1") ){
                double idPrice = getBidOrWfFloorPrice();
                MaxAdUtils.setBannerBackFloorPriceToMax(bannerAdView,idPrice);
            }
        }
    }

    @Override
    public void reportJhAdvPrice() {
        log("reportJhAdvPrice isSdkRevenueCallback " + isSdkRevenueCallback() + " isSdkShowCallback " + isSdkShowCallback() + " maxRevenueAd " + maxRevenueAd);
        // Acts only while the revenue flag is still set, so one revenue callback is reported at
        // most once, and only ZMaticoo revenue is reported from here.
        MaxAd maxAd = maxRevenueAd;
        boolean isSdkCallBack = isSdkRevenueCallback();
        if(isSdkCallBack && (maxAd != null)){
            setSdkRevenueCallback(false);
            if (TextUtils.equals(maxAd.getNetworkName(), ZMaticooNetWorkName)) {
                reportAdsRevenue(maxAd);
            }
        }
    }

    /**
     * 将自己聚合的 ecpm 上报价格新事件
     */
    private void reportAdsRevenue(MaxAd ad) {
        // The revenue flag is cleared first so reportJhAdvPrice cannot report this same ad again.
        setSdkRevenueCallback(false);
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
        String adNetWorkName = ad.getNetworkName();
        boolean isGoodPrice = MaxPriceUtils.canReportPurchase(ad.getRevenue(), MaxPriceUtils.getAdzPlatByName(adNetWorkName), adzConfig.priceFilterMap);
        // 对应max 的渠道做区分
        boolean maxMainNetWorkName = MaxNetworkUtils.isMaxMainNetWorkName(adNetWorkName);
        // Non-ZMaticoo revenue always counts as shown; ZMaticoo counts only once a display
        // callback has been seen.
        boolean isShowReport = isSdkShowCallback() || !TextUtils.equals(ZMaticooNetWorkName, adNetWorkName);

        String reportPid = AdRevenueUtil.getReportPid(ad, adzConfig, isBidding());
        if (isGoodPrice && ad.getRevenue() > 0) {
            // 上报 SDK 相关事件
            String sPrice = ConvertUtils.toStringOrNull((ad.getRevenue() * 1000000));
            if (!isShowReport) {
                sPrice = "0";
            }
            // MAX's main networks go through the shared price report; other networks are reported
            // under reportPid with the outer pid.
            if (maxMainNetWorkName) {// 以max 的渠道做聚合
                reportAdvPrice(sPrice, 1);
            } else {
                AdReporter.getInstance().reportPrice(reportPid, sPrice, mPid, creativeId);
            }
            reportUnionAdvPrice(sPrice);
        }
        PurchaseReporter.PurchaseReportData purchaseReportData = new PurchaseReporter.PurchaseReportData(ad.getRevenue(),
                adPlatConfig.platId, adzConfig.adzCode, adNetWorkName);// 必须传播正确的 adNetWorkName
        // Revenue is marked invalid when no display was seen for this ad.
        purchaseReportData.setInvalidRevenue(!isSdkShowCallback());
        purchaseReportData.setPrecisionTypeStr(ad.getRevenuePrecision());
        purchaseReportData.setCreativeIdPrimary(creativeId);
        purchaseReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        purchaseReportData.setSecond_price_max(getMaxSecondPrice());
        purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
        purchaseReportData.setShowType(getShowType());
        // This local shadows the field; the field (this.creativeId, from the review listener) is
        // used below for MAX's main networks.
        String creativeId = ad.getCreativeId();
        if(creativeId != null){
            purchaseReportData.setCreativeId(creativeId);// 非max的创意ID
        }
        if(maxMainNetWorkName){
            purchaseReportData.setCreativeIdSdk(this.creativeId);
        }else {
            purchaseReportData.setCreativeIdSdk(AdReporter.getInstance().getCreativeId(reportPid));
        }
        // The data is always built, but the purchase is reported as valid only when the ad was
        // shown and its price passed the filter.
        PurchaseReporter.getInstance().reportMaxAppPurchase(purchaseReportData, isShowReport && isGoodPrice); // 有展示的时候才进行purchase上报
        // The show flag is cleared so the next revenue needs a fresh display callback.
        setSdkShowCallback(false);

    }

    private boolean isErrorMetaPrice() {
        // Only Facebook is corrected: when ecpm is below the floor, ecpm is overwritten with the
        // floor and true is returned.
        double price = getBidOrWfFloorPrice();
        if (ecpm < price && "Facebook".equalsIgnoreCase(mBannerLoadName)){
            ecpm = price;
            return true;
        }
        return false;
    }

    private void stopBannerRefresh() {
        if(bannerAdView == null) return;
        // This extra parameter is set before stopAutoRefresh is called.
        bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        bannerAdView.stopAutoRefresh();
    }


    private void log(String msg) {
    }
}
