/*
 * Requests and shows interstitials through the IronSource demand-only API. startRequestAd splits
 * the configured id string into an app key and an instance id, rejects bad input, a finishing
 * Activity or mediation mode, and then starts SDK init through IronSourceSdkManager. Once init
 * succeeds, the manager loads the interstitial with interstitialListener, whose callbacks drive
 * the base adapter's notify methods for load, show, close and click. isLoaded and startShowAd both
 * check readiness by the stored instance id, so they depend on a request having set mInstanceID
 * first.
 */
package com.jh.adapters;

import com.ads.adapters.*;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import config.AdzConfig2;
import config.AdPlatConfig;
import listener.AdPlatformListener;
import com.jh.utils.LogUtils;

public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Set by startRequestAd from the second comma-separated config value, then read by the init
     * callback, isLoaded and startShowAd.
     */
    private String mInstanceID;
    public static final int ADPLAT_ID = 647;

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Ironsource interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded = false;
        if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
            isLoaded = true;
        }

        return isLoaded;
    }


    public IronSourceInterstitialAdapter(Context ctx, AdPlatConfig platformConfig, AdzConfig2 adzConfig, AdPlatformListener listener) {
        super(ctx, platformConfig, adzConfig, listener);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String appKey;
        // Expects at least "appKey,instanceId": for "abc,def" the app key is abc and the instance
        // is def, while "abc" alone makes the request fail. Fields after the second are ignored.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length >= 2) {
            appKey = keys[0];
            mInstanceID = keys[1];
        } else {
            return false;
        }
        log("广告开始 pid : " + mInstanceID);
        // An empty part also fails, such as ",def", which gives an empty app key.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }
        // ctx is cast to Activity here and in startShowAd, so the adapter must be built with an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // While the manager is in mediation mode, this demand-only request is refused.
        if (IronSourceSdkManager.getInstance().isMediationMode()) {
            return false;
        }

        // True only means init was started. The load is issued after init succeeds, and an init
        // failure is reported as a request failure.
        IronSourceSdkManager.getInstance().initSDK(ctx, appKey, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求");
                IronSourceSdkManager.getInstance().loadInterstitial(mInstanceID, interstitialListener);
            }

            @Override
            public void onInitFail(Object o) {
                log("init fail");
                notifyRequestAdFail(0, "init fail");
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // A missing or finishing Activity returns without showing and without any notification.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IronSource.isISDemandOnlyInterstitialReady(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyInterstitial(mInstanceID);
                    } catch (Exception e) {
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Maps SDK events for this adapter's instance to the base adapter notifications.
     */
    IronSourceSdkManager.InterstitialListener interstitialListener = new IronSourceSdkManager.InterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:"+ error.getErrorMessage());
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:"+ error.getErrorMessage());
            // A show failure reports a show error and then a close, so the ad ends as closed as
            // well as failed.
            notifyShowAdError(error.getErrorCode(), error.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(int i, String s) {

        }

        @Override
        public void onAdFailedToShow(int i, String s) {

        }
    };

}
