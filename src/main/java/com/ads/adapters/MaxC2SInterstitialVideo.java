/*
 * Wraps an AppLovin MAX interstitial so the video adapter base class can serve it as a video ad.
 * startRequestAd takes the first comma-separated id, initializes the SDK, and then either reuses
 * an ad parked in MaxAdsCache or starts a fresh load. Both paths end in notifyAdLoad, which
 * records the network name and revenue and reports price data. If requestC2STimeOut fires while a
 * load is in flight, the live instance is parked in the cache under the same key, so a later
 * request can pick it up. canReportVideoComplete ties the show, display and hide callbacks
 * together, so completion and reward follow an actual display.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.ConvertUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

public class MaxC2SInterstitialVideo extends BaseVideoAdapter {
    //max的id
    public static final int ADPLAT_C2S_ID = 242;
    public static final String TAG = "------Max C2S Inters To Video ";
    private String mPid;
    private String mIntersLoadName;
    private MaxInterstitialAd interstitialAd;
    private boolean isStartLoad;
    /**
     * Written on the UI thread in startShowAd and read in SDK callbacks, hence volatile; it is
     * true only between onAdDisplayed and the next startShowAd.
     */
    private volatile boolean canReportVideoComplete = false;
    private double ecpm = 0;
    /**
     * Cleared at the start of each request and filled only by setBidPlatformId, so it is empty
     * unless the last load came from the exchange network.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private MaxAdReviewListener maxCreativeIdListener;
    /**
     * Stays empty until a loaded ad reports a non-null network name.
     */
    private String loadNetWorkName = "";
    /**
     * This one listener serves both fresh loads and instances taken from MaxAdsCache, which get it
     * through setListener. Each callback that receives an ad registers it with AdReportManager
     * before notifying the base class.
     */
    MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            app.login2.AdReportManager.getInstance().registerMaxAd(ad);
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            app.login2.AdReportManager.getInstance().registerMaxAd(ad);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            app.login2.AdReportManager.getInstance().registerMaxAd(ad);
            // Completion and reward are reported only if the ad was actually displayed since the
            // last show call. The close is reported in every case.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                // 再发放奖励
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            app.login2.AdReportManager.getInstance().registerMaxAd(ad);
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getCode(),maxError.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
            app.login2.AdReportManager.getInstance().registerMaxAd(ad);
            log(" onAdDisplayFailed :" + maxError.getMessage());
            notifyShowAdError(maxError.getCode(),maxError.getMessage());
        }
    };

    public MaxC2SInterstitialVideo(Context context, AdPlatConfig adAdapterContext, AdzConfig2 adzConfig, AdCallback adListener) {
        super(context, adAdapterContext, adzConfig, adListener);
    }

    private void log(String msg) {
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        // Reported as platformId by setBidPlatformId when the winning network is the exchange.
        return 248;
    }

    @Override
    public boolean startRequestAd() {
        // 每次初始化map
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        //加载广告
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        } else if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The request stops here unless the SDK manager's InitAtRequest reports true.
        if (!MaxSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        MaxSdkManager.getInstance().setMediationProvider("max");
        MaxSdkManager.getInstance().initSDK(ctx,"", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // Init can finish after the request has timed out or the activity has closed; in
                // that case nothing is loaded.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                log("onInitSucceed");
                // With pid "abc" and adz key "K" the key is "abc_K", the same formula that
                // requestC2STimeOut and isRequestingC2SInstanceAds use.
                String key = mPid +"_"+ getPlatAdzCodeAdzTypeKey();
                MaxAdTimeoutWrapper maxAdTimeoutWrapper = MaxAdsCache.getMaxAds(key);
                // With no cached wrapper a fresh load starts. A cached wrapper that holds a loaded
                // ad is removed from the cache and reused. A wrapper that has not finished loading
                // matches neither branch, so no new load starts.
                if (null == maxAdTimeoutWrapper) {
                    loadAd();
                } else if (maxAdTimeoutWrapper.isLoadAds() && maxAdTimeoutWrapper.getInterstitialAd() != null) {
                    MaxAdsCache.removeMaxAds(key);
                    interstitialAd = maxAdTimeoutWrapper.getInterstitialAd();
                    interstitialAd.setListener(adListener);
                    // The creative id is copied if the wrapper already has it; otherwise a
                    // listener on the wrapper sets it when it is generated.
                    if (!TextUtils.isEmpty(maxAdTimeoutWrapper.getCreativeId())) {
                        setCreativeId(maxAdTimeoutWrapper.getCreativeId());
                    } else {
                        maxAdTimeoutWrapper.setMaxAdReviewListener(new MaxAdReviewListener() {
                            @Override
                            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                                setCreativeId(s);
                            }
                        });
                    }
                    notifyAdLoad(maxAdTimeoutWrapper.getAdInfo());
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
                notifyRequestAdFail(0, "init fail: " + o);
            }
        });
        // True only means init was requested; the load outcome arrives through adListener.
        return true;
    }

    private void loadAd(){
        // Lets requestC2STimeOut know that a live instance exists to park in the cache.
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid);
        // Reset so that getSDKPrice returns 0 until this load reports revenue.
        ecpm = 0;
        interstitialAd.setListener(adListener);
        // Besides storing the creative id, this forwards it to maxCreativeIdListener.
        // requestC2STimeOut points that listener at the cache wrapper when the id was not yet
        // known.
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                log("creativeId:" + s);
                setCreativeId(s);
                if (null != maxCreativeIdListener) {
                    maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
                }
            }
        });
        // 回传bidding兜底出价
        backFloorPriceToMax(interstitialAd);
        interstitialAd.loadAd();
    }

    private void notifyAdLoad(MaxAd maxAd) {
        // A null ad is ignored, so no success or failure is reported for it.
        if (maxAd == null) {
            return;
        }
        // 延迟500ms在主线程处理加载结果
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null network name keeps the previous value.
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                    loadNetWorkName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                // Builds the price bean from the ad's revenue and the adz config. Its winning
                // platform and second prices are stored, then reported together with the placement
                // and pid.
                MaxPriceBean maxPriceBean = MaxPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(),
                        getMaxPricePlatId(null), getMaxPriceAdzPlat(null), maxAd.getRevenue());
                setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(),
                        maxPriceBean.getPriceAdzPlat());
                reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),
                        maxAd.getNetworkPlacement(), mPid);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500L);
    }

    private void setBidPlatformId(String networkName) {
        if (MaxNetworkUtils.isMaxApplovinExchange(networkName)) {
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * 回传BiddingFloor到Max
     * @param interstitialAd 插屏实例
     */
    public void backFloorPriceToMax(MaxInterstitialAd interstitialAd) {
        // Runs only when the custom param SetMaxIdPrice is "1"; a missing param defaults to "0"
        // and sends no floor.
        if (TextUtils.equals("1", ConvertUtils.toStringOrDefault(adzConfig.customParams.get("SetMaxIdPrice"), "0"))) {
            //获取兜底价
            MaxAdUtils.setIntBackFloorPriceToMax(interstitialAd, getBidOrWfFloorPrice());
        }
    }

    @Override
    public boolean isLoaded() {
        if(interstitialAd != null && interstitialAd.isReady()){
            log(" isInterstitialReady true : " );
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return ;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before showing so that onAdHidden can tell whether this show reached
                // onAdDisplayed. An ad that is not ready is not shown, and nothing is reported.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the instance keeps its listener and reference, because requestC2STimeOut
        // may have placed it in MaxAdsCache.
        if(interstitialAd != null && !isTimeOut){
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String pid = adIds[0];
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        MaxAdTimeoutWrapper maxAdTimeoutWrapper = MaxAdsCache.getMaxAds(pid+"_"+getPlatAdzCodeAdzTypeKey());
        if (null == maxAdTimeoutWrapper) {
            return false;
        }
        // True only while a cached wrapper for this pid and adz key exists and its ad has not
        // loaded yet.
        return !maxAdTimeoutWrapper.isLoadAds();
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // A negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0.0d;
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" +getPlatAdzCodeAdzTypeKey();
            MaxAdTimeoutWrapper maxAdTimeoutWrapper =  new MaxAdTimeoutWrapper(key, interstitialAd);
            // A known creative id goes onto the wrapper at once. Otherwise the wrapper becomes
            // maxCreativeIdListener and receives the id from the review listener set in loadAd.
            if (!TextUtils.isEmpty(creativeId)) {
                maxAdTimeoutWrapper.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxAdTimeoutWrapper;
            }
            MaxAdsCache.putMaxAds(key, maxAdTimeoutWrapper);
        }
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int type) {
        HashMap<String, Object> creativeInfo = new HashMap<>();
        app.login2.AdReportManager.getInstance().putExtraCreativeInfo(creativeInfo, mPid, type);
        // An empty map is returned as null.
        return creativeInfo.isEmpty() ? null : creativeInfo;
    }

}
