/*
 * Shows an AppLovin interstitial zone as a rewarded video. startRequestAd reads the zone id and
 * asks AppLovinSdkManager to init. Once init succeeds, loadAd registers a show listener for that
 * zone with the manager and requests the next ad from the SDK's ad service. The received ad and
 * the loaded flag together make isLoaded true, and startShowAd renders the ad through the
 * manager's dialog. A reward is granted on hide only if the ad was displayed after the latest
 * startShowAd, which canReportVideoComplete tracks.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

public class AppLovinRewardedInterstitialAdapter extends BaseVideoAdapter {

    public static final int ADPLAT_ID = 243;
    public static final String TAG = "------Applovin Inters To Video ";
    /**
     * Set only by a successful load; cleared at the start of each request and in cleanup.
     */
    private boolean loaded;
    /**
     * True once adDisplayed has fired since the last startShowAd. It is written from the UI-thread
     * show runnable and from SDK callbacks, and adHidden reads it to decide on the reward.
     */
    private volatile boolean canReportVideoComplete = false;
    /**
     * Lets only the first load result of each loadAd reach the base class; loadAd and a successful
     * show reset it.
     */
    private boolean mIsCallBack = false;
    private AppLovinAd interstitialAd;

    public AppLovinRewardedInterstitialAdapter(Context context, AdPlatConfig adapterContext, AdzConfig2 adzConfig,
                                               AdCallback adCallback) {
        super(context, adapterContext, adzConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        // Clearing this first is enough to make isLoaded false while the request is pending, even
        // though the previous ad object is still held.
        loaded = false;
        String[] adListeners = adPlatConfig.adIdVals.split(",");
        if (adListeners.length < 1) {
            return false;
        }
        // Captured by the init callback, which passes it to loadAd.
        String pid = adListeners[0];
        log("广告开始 pid : " + pid);

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }

        // Init is always requested with a callback, and loading waits for onInitSucceed; true is
        // returned as soon as init is requested.
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object adStatus) {
                // The init callback can arrive after the Activity has finished, and in that case
                // the load is skipped.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });
        return true;
    }

    private void loadAd(String zoneId) {
        log("loadAd");
        mIsCallBack = false;
        // The listener is handed to the manager with the zone id because the ad is shown through
        // the manager's dialog rather than by this adapter.
        AppLovinSdkManager.getInstance().addShowListener(zoneId, new AppLovinSdkManager.ShowListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                canReportVideoComplete = true;
                log("adDisplayed:" + appLovinAd.getZoneId());
                notifyVideoStarted();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                log("adHidden:" + appLovinAd.getZoneId());
                // Example: startShowAd sets the flag to false, adDisplayed sets it to true, and
                // adHidden then reports completed, rewarded and closed. If the ad is hidden
                // without being displayed, only close is reported.
                if (canReportVideoComplete) {
                    notifyVideoCompleted();
                    notifyVideoRewarded("");
                }
                notifyCloseVideoAd();
            }

            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                log("adClicked:" + appLovinAd.getZoneId());
                notifyClickAd();
            }
        });

        AppLovinSdk applovinSdk = AppLovinSdkManager.getInstance().getApplovinSdk(ctx);
        applovinSdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // A result that arrives after one has already been handled for this load is
                // ignored.
                if (mIsCallBack) {
                    return;
                }
                mIsCallBack = true;
                loaded = true;
                log("加载成功:" + appLovinAd.getZoneId());
                interstitialAd = appLovinAd;
                log("interstitialAd : " + interstitialAd);
                notifyRequestAdSuccess();
            }

            @Override
            public void failedToReceiveAd(int i) {
                if (mIsCallBack) {
                    return;
                }
                mIsCallBack = true;
                log("加载失败");
                notifyRequestAdFail(i, "");
            }
        });
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is reset before rendering, so the reward depends on this display alone.
                canReportVideoComplete = false;
                if (interstitialAd != null && loaded) {
                    log("startShowAd interstitialAd : " + interstitialAd);
                    AppLovinSdkManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                    // The result guard is reopened after the render call.
                    mIsCallBack = false;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout is handled by the base class's finish.
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Dropping the ad and the flag keeps isLoaded false until the next successful load.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        loaded = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && loaded;
    }

}
