/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads SDK and reports each
 * lifecycle step to the base adapter's notify methods. startRequestAd resets the per-request flags
 * and takes the first two comma-separated ids from the platform config. It then waits for SDK init
 * and loads on the UI thread. The load callback stores the ad, records its load time and attaches
 * the full-screen callbacks. isLoaded combines the loaded flag with a one-hour age check,
 * startShowAd shows the stored ad on the UI thread, and onFinishClearCache drops the ad so a later
 * request starts clean.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdPlatformListener;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 807;
    public static final int ADPLAT_ID2 = 881;
    /**
     * Set by the first onAdLoaded of a request and cleared at request start, on load failure and
     * on cache clear; while set it also stops a second onAdLoaded from replacing the stored ad.
     */
    private boolean interstialLoaded = false;
    /**
     * Keeps notifyShowAd to one call per request even if the SDK reports the ad as shown more than
     * once; reset by startRequestAd.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    private InterstitialAd mInterstitialAd;
    private String mPid;
    /**
     * Load time in seconds since the epoch; 0 means nothing has loaded yet, which isReadyShow
     * treats as not expired.
     */
    private long mInterLoadedTime = 0;
    /**
     * Largest ad age, in seconds, that isReadyShow still accepts.
     */
    private static long ONE_HOUR_TIME = 3600;

    public AdmobInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
                                    AdPlatformListener listener) {
        super(context, adPlatConfig, adzConfig, listener);
    }

    private AdRequest getRequest() {
        return (AdmobManager.getInstance()).getRequest(ctx, null, mPid);
    }

    private void log(String msg) {
        String aametName = "Interstitial";
        // Only the "INTERSTITAL3" slot code gets the "Home Interstitial" label in log lines.
        if (TextUtils.equals("INTERSTITAL3", adzConfig.adzCode)) {
            aametName = "Home Interstitial";
        }

        LogUtils.LogDByDebug(adPlatConfig.platId + "------A4g " + aametName + msg);
    }

    @Override
    public boolean isLoaded() {
        // Both must hold: a loaded ad and a load time no more than one hour old.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    // 请求超时
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private boolean isReadyShow() {
        // 根据缓存时间判断
        long curTime = System.currentTimeMillis() / 1000;
        long loadInter = curTime - mInterLoadedTime;
        LogUtils.LogE("showInterstitial time : " + loadInter);
        // Both sides are in seconds: an ad loaded at 1000 and checked at 4700 gives 3700 > 3600,
        // so it counts as expired and isLoaded returns false.
        if (mInterLoadedTime != 0 && loadInter > ONE_HOUR_TIME) {
            LogUtils.LogE("showInterstitial over time  ");
            return false;
        }

        return true;
    }

    // 开始请求
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;

        // adIdVals must hold at least two comma-separated ids; with fewer the request fails at
        // once.
        String[] platIdArray = adPlatConfig.adIdVals.split(",");
        if (platIdArray.length < 2) {
            return false;
        }

        String mPid1 = platIdArray[0];
        String mPid2 = platIdArray[1];
        // The two ids travel as one comma-joined string, both to InterstitialAd.load and to
        // AdmobManager's request builder.
        mPid = mPid1 + "," + mPid2;
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        (AdmobSdkManager.getInstance()).initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // Init can finish after the activity is gone; the load is then skipped and neither
                // success nor failure is reported.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load runs on the UI thread, and its result arrives in
                        // mInterAdLoadListener.
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                    }
                });
            }

            @Override
            public void onInitFail(Object o) { }
        });
        // true only means the request was started; success or failure comes later through the
        // notify calls.
        return true;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            if (interstialLoaded == false) {
                interstialLoaded = true;
                log(" Loaded");
                mInterstitialAd = interstitialAd;
                mInterLoadedTime = System.currentTimeMillis() / 1000;
                if (mInterstitialAd != null) {
                    String requestId = mInterstitialAd.getResponseInfo().getResponseId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                }

                // Success is reported before the full-screen callbacks are attached; those
                // callbacks only fire once startShowAd calls show.
                notifyRequestAdSuccess();
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        notifyCloseAd();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        log(" onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        log(" Opened");

                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            interstialLoaded = false;
            log("FailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());
            // The SDK's error code and message are passed through unchanged.
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }
    };


    // 展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad has loaded, or the cache was cleared, nothing is shown and nothing is
                // reported.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

}
