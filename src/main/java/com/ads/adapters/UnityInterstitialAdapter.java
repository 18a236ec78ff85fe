/*
 * Loads and shows a Unity Ads interstitial. startRequestAd splits the config into an SDK key and a
 * placement id, initializes through UnityAdsInitManager, and loads the placement once
 * initialization succeeds. The adLoaded flag is set by the load listener and cleared on a new
 * load, on timeout, on show and on cleanup. The show listener maps Unity events to base-class
 * notifications, and a show failure also closes the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdPlatformListener;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 642;//平台id

    /**
     * Backs isLoaded and blocks a repeated success notification for the same request.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityInterstitialAdapter(Context ctx, AdPlatConfig cfg2, AdzConfig2 adzCfg,
                                    AdPlatformListener listener) {
        super(ctx, cfg2, adzCfg, listener);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Only the first loaded callback after a reset notifies success.
            if(!adLoaded){
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError
                error, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            // The enum ordinal serves as the error code.
            notifyRequestAdFail(error.ordinal(),message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            log("onUnityAdsShowComplete  ");
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            notifyShowAdError(error.ordinal(),message);
            // Closing after a show failure ends the display cycle as a normal close would.
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Unity Interstitial ";
        LogUtils.LogDByDebug(tag + msg);
    }

    @Override
    public int getShowOutTime() {
        // Until UNITY_IS_SHOW_FLAG is true in shared preferences, the show timeout is 60000 ms;
        // after that the base value applies.
        if(!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)){
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // If the Activity is gone, the flag is left unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String sdkKey = split[0];
        placementId = split[1];
        UnityAdsInitManager.getInstance().initSDK(ctx, sdkKey, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object value) {
                log("广告开始请求 placementId:" + placementId);
                // Reset before loading so that the next onUnityAdsAdLoaded reports success.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object msg) {
                log("onInitFail " + msg);
                // An init failure is reported with the INITIALIZE_FAILED ordinal as the code.
                notifyRequestAdFail(UnityAds.UnityAdsLoadError.INITIALIZE_FAILED.ordinal(), String.valueOf(msg));
            }
        });
        // True only means the request started; the result comes through the listeners.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:"+placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared as soon as the show is posted, before the runnable runs, so isLoaded returns
        // false from this point on.
        adLoaded = false;
    }

}
