/*
 * Loads and shows a Pangle interstitial in either waterfall or client-side bidding mode, depending
 * on isBidding. startRequestAd parses "appkey,pid" and waits for PangleInitManager. On init
 * success it resets the per-request state, starts the load and sends the request reports for the
 * current mode. loadListener checks the loaded ad's winning eCPM info and records its placement,
 * price and virtual-id config. The platform-id setters then decide which reports are allowed and
 * fill extraReportParameter before success is announced. The interaction callback forwards show,
 * click, close, show-failure and revenue events, and startShowAd shows the ad once it is ready.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import com.common.common.utils.ConvertUtils;
import com.jh.utils.BiddingReportHelper;
import com.jh.utils.LogUtils;
import com.jh.utils.PurchaseReporter;

import config.AdzConfig2;
import config.AdPlatConfig;
import config.VirtualIdConfig;
import listener.AdPlatformListener;

import java.util.HashMap;

public class PangleInterstitialAdapter extends BaseInterstitialAdapter {

    //平台id
    static public final int ADPLAT_ID = 393;
    static public final int ADPLAT_C2S_ID = 439;

    /**
     * Latest loaded ad; isLoaded and startShowAd both check it and ask it whether it is ready.
     */
    private PAGInterstitialAd pagInterstitialAd;
    /**
     * Winning revenue parsed as a double, with 0 when it cannot be parsed. It is reset on each
     * init success.
     */
    private double ecpm = 0;
    private String childPlacementId;
    /**
     * pid of the current request; combined with the winning placement to look up virtual ids.
     */
    private String jhId;
    private VirtualIdConfig mVirIds = null;
    /**
     * Cleared on each init success and filled by setBidPlatformId or setWFPlatformId. The same map
     * instance is returned by getExtraReportParameter.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    //插屏ad加载监听器
    private PAGInterstitialAdLoadCallback loadListener = new PAGInterstitialAdLoadCallback() {
        @Override
        public void onError(@NonNull PAGErrorModel pagErrorModel) {//请求失败
            // Late callbacks after a timeout, or with a finishing Activity, are dropped without
            // any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String log = "onError";
            if (pagErrorModel != null) {
                log = " onAdLoadFailed 请求失败 code:" +  pagErrorModel.getErrorCode() + " msg " + pagErrorModel.getErrorMessage();
            }
            log( log);
            // In waterfall mode the request report is sent only once the outcome is known. In
            // bidding mode startRequestAd has already sent the bid request reports.
            if(!isBidding()){
                reportRequestAd();
            }
            notifyRequestAdFail( pagErrorModel.getErrorCode(), pagErrorModel.getErrorMessage());
        }

        @Override
        public void onAdLoaded(PAGInterstitialAd ad) {//请求成功
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" onAdLoaded ");
            if (ad == null) {
                log(" ad is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ad is null");
                return;
            }

            pagInterstitialAd = ad;
            // The interaction callback is attached before the revenue checks below.
            pagInterstitialAd.setAdInteractionCallback(new PAGInterstitialAdInteractionCallback() {
                @Override
                public void onAdShowed() {
                    log(" onAdShowed ");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked() {
                    log( "onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdDismissed() {
                    log( "onAdDismissed");
                    notifyCloseAd();
                }

                @Override
                public void onAdShowFailed(@NonNull PAGErrorModel pagErrorModel) {//展示失败
                    String logStr = "onAdShowFailed";
                    // The code stays 0 when no error model is given.
                    int code = 0;
                    if (pagErrorModel != null) {
                        code = pagErrorModel.getErrorCode();
                        logStr = " onAdShowFailed " + pagErrorModel.getErrorCode() + " msg " + pagErrorModel.getErrorMessage();
                    }

                    log( logStr);
                    notifyShowAdError(code, logStr);
                }

                @Override
                public void onAdReturnRevenue(PAGAdEcpmInfo pagAdEcpmInfo) {
                    log(  " onAdReturnRevenue " + pagAdEcpmInfo);
                    if(null == pagAdEcpmInfo){
                        return;
                    }
                    // A revenue that parses to 0 or less falls back to getAdPrice(). For example,
                    // a revenue of "0" reports getAdPrice() instead.
                    double cpm = ConvertUtils.toDouble(pagAdEcpmInfo.getRevenue(),0);
                    reportAdRevenue(pagAdEcpmInfo,(cpm > 0) ? cpm : getAdPrice());
                }
            });

            // A load without revenue info or a winning eCPM is treated as failed, because the
            // price and the network name both come from there.
            PAGRevenueInfo revenueInfo = pagInterstitialAd.getPAGRevenueInfo();
            if(revenueInfo == null){
                log(" revenueInfo is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "revenueInfo is null");
                return;
            }
            PAGAdEcpmInfo ecpmInfo  = revenueInfo.getWinEcpm();
            if(ecpmInfo == null){
                log(" ecpmInfo is null");
                if(!isBidding()){
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ecpmInfo is null");
                return;
            }

            log( " onAdLoaded adSourceName " + ecpmInfo.getAdnName() + " adSourceId " + ecpmInfo.getPlacement() + " ecpm " + ecpmInfo.getRevenue() + " isBiddingNetwork " + ecpmInfo.getBiddingType() + " jhID " + ecpmInfo.getAdUnit());
            log( " onAdLoaded getCpm " + ecpmInfo.getCpm() + " getCurrency " + ecpmInfo.getCurrency()
                    + " getAdFormat " + ecpmInfo.getAdFormat() + " getPrecision " + ecpmInfo.getPrecision());

            childPlacementId = ecpmInfo.getPlacement();
            // Virtual-id config for the winning placement and the requested pid; it may be null.
            mVirIds = BiddingReportHelper.getInstance().getPangleVirIdsByUnionId(childPlacementId, jhId);
            // For example, a revenue of "1.25" gives an ecpm of 1.25.
            ecpm = ConvertUtils.toDouble(ecpmInfo.getRevenue(),0);

            // Bidding success carries the price; waterfall success does not.
            if(isBidding()){

                setBidPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }else{
                setWFPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess();
            }

        }
    };

    /**
     * Sets the reporting flags for bidding mode. A winning network named "pangle" always allows
     * data reports. When no virtual ids exist, canReportBidding keeps its previous value. Any
     * other network blocks data reports, and canReportBidding is false unless virtual ids exist
     * with bidding == 1. Whenever virtual ids exist, extraReportParameter is filled from them.
     */
    private void setBidPlatformId(String platformId){
        if(TextUtils.equals(platformId,"pangle")){
            if(mVirIds == null){
                canReportData = true;
            }else{
                canReportData = true;
                if(mVirIds.bidding == 1){
                    canReportBidding = true;
                }else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }else{
            canReportData = false;
            if(mVirIds == null){
                canReportBidding = false;
            }else {
                if(mVirIds.bidding == 1){
                    canReportBidding = true;
                }else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat",  getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    /**
     * Sets the reporting flags for waterfall mode. Only a winning network named "pangle" allows
     * data reports and sends the request report, after filling the extras when virtual ids exist.
     * Any other network blocks data reports and sends nothing here.
     */
    private void setWFPlatformId(String platformId){
        if(TextUtils.equals(platformId,"pangle")){
            if(mVirIds == null){
                canReportData = true;
                reportRequestAd();
            }else{
                canReportData = true;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
            }
        }else{
            canReportData = false;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected int getMediationType() {
        // This value is also stored as isSubPlat in the extra report parameters.
        return 581;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public double getSDKPrice() {
        // Never negative; 0 means no price is known.
        return (ecpm > 0) ? ecpm : 0;
    }

    public PangleInterstitialAdapter(Context context, AdPlatConfig cfg, AdzConfig2 adzConfig, AdPlatformListener adapterListener) {
        super(context, cfg, adzConfig, adapterListener);

    }

    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache" );
        if (pagInterstitialAd != null) {
            pagInterstitialAd = null;
        }

    }


    /**
     * Reports only a positive cpm. The purchase report carries the platform, the adz and rota ids,
     * and the second prices. The price is sent in millionths, so a cpm of 1.25 gives 1.25 ×
     * 1000000. The advertiser price report goes out only when the network is "pangle", while the
     * union price report is sent every time.
     */
    public void reportAdRevenue(PAGAdEcpmInfo adEcpmInfo,double cpm){
        if(adEcpmInfo == null){
            return;
        }

        if (cpm > 0){
            String dAdNetworkName = adEcpmInfo.getAdnName();
            PurchaseReporter.PurchaseReportData purchaseReportData = new PurchaseReporter.PurchaseReportData(cpm,
                    adPlatConfig.platId,adzConfig.adzCode,dAdNetworkName);
            purchaseReportData.setPrecisionTypeStr(adEcpmInfo.getPrecision());
            purchaseReportData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            purchaseReportData.setSecond_price_max(getMaxSecondPrice());
            purchaseReportData.setSecond_price_backup(getMaxSecondPriceBackUp());
            PurchaseReporter.getInstance().reportPangleAppPurchase(purchaseReportData);
            String mPrice = ConvertUtils.toStringOrNull(cpm * 1000000);
            if(TextUtils.equals(dAdNetworkName,"pangle")){
                reportAdvPrice(mPrice,1);
            }
            reportUnionAdvPrice(mPrice);
        }
    }

    /// 继承父类方法
    @Override
    public boolean startRequestAd() {
        log(  " 广告开始");
        String adIdVal = adPlatConfig.adIdVals;
        String[] adIdVals = adIdVal.split(",");

        // At least "appkey,pid" is required, for example "key,123". Extra values are ignored.
        if (adIdVals.length < 2) {
            return false;
        }
        String appkey = adIdVals[0];
        String pid = adIdVals[1];
        log( "appkey : " + appkey);
        log( "pid : " + pid);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Loading waits for init success. An init failure is reported as a request failure.
        PangleInitManager.getInstance().initSDK(ctx, appkey, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object p0) {
                log( "start load");
                // Per-request state is reset so that the price, the virtual ids and the extras
                // from a previous load do not leak into this one's reports. mVirIds is resolved
                // again in onAdLoaded.
                extraReportParameter.clear();
                ecpm = 0;
                jhId = pid;
                mVirIds = null;
                PAGInterstitialRequest request = new PAGInterstitialRequest(ctx);
                PAGInterstitialAd.loadAd(pid,request, loadListener);
                // Bidding sends the child and union bid request reports. Waterfall sends the union
                // request report and leaves its plain request report to the load result.
                if(isBidding()){
                    reportChildBidRequest();
                    reportUnionBidRequest();
                }else{
                    reportUnionRequest();
                }

                setRotaRequestTime();
            }

            @Override
            public void onInitFail(Object p0) {
                log( "init fail " + p0);
                notifyRequestAdFail(-999, "init fail");
            }
        });
        // Returns true once init has started; an init failure arrives later through
        // notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log( " startShowAd" );
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // If the ad is missing or not ready, nothing is shown and nothing is reported.
                if (pagInterstitialAd != null && pagInterstitialAd.isReady()) {
                    log( " showInterstitial ");
                    pagInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if (pagInterstitialAd != null && pagInterstitialAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    private void log(String msg) {
        // The log prefix tells bidding (C2S) requests apart from waterfall ones.
        String log =  (isBidding()) ? adPlatConfig.platId + "------PangleJH C2S Inter " : adPlatConfig.platId + "------PangleJH Inter ";
        LogUtils.LogDByDebug(log + msg);
    }
}
