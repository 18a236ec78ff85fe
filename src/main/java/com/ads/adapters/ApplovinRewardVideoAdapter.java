/*
 * Loads and shows an AppLovin rewarded video for one zone id, the first comma-separated entry of
 * adPlatConfig.adIdVals. startRequestAd checks that id, then initializes the SDK through
 * AppLovinSdkManager. Only after init succeeds does loadAd run, which reuses or creates the
 * incentivized interstitial and preloads it with the shared load listener. startShowAd calls show
 * on the UI thread with reward, playback, display and click listeners. Those listeners, like the
 * load listener's success path, pass events to the base class only when the ad's zone id equals
 * mPid. ctx is cast to Activity throughout, so it must be an Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.jh.utils.LogUtils;

import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

/**
 * 上下文请为 activity,否则无法展示广告
 */
public class ApplovinRewardVideoAdapter extends BaseVideoAdapter {
    /**
     * Created in loadAd and set to null by onFinishClearCache, so the load after a cache clear
     * builds a new instance.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;
    /**
     * Zone id of the instance being loaded or shown. Every zone-aware callback compares the ad's
     * zone id against it and ignores events for any other zone.
     */
    private String mPid;

    public ApplovinRewardVideoAdapter(Context context, AdPlatConfig videoAdapterContext, AdzConfig2 adzPlatConfig2, AdCallback adAdapterCallback) {
        super(context, videoAdapterContext, adzPlatConfig2, adAdapterCallback);
    }

    private void loadAd(String pid) {
        log("广告请求 ");
        // A new instance is created only when there is none or the zone id changed. Loading zone
        // "A" twice reuses the first instance and just preloads again.
        if (rewardedAd == null || !pid.equals(mPid)) {
            rewardedAd = AppLovinIncentivizedInterstitial.create(pid, AppLovinSdkManager.getInstance().getApplovinSdk(ctx));
        }
        // Updated after any re-create, so callbacks compare against the zone now loading.
        mPid = pid;
        rewardedAd.preload(listener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Applovin Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // False before the first load and after onFinishClearCache.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd != null) {
            // Only the reference is dropped; no release call is made on the instance.
            rewardedAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // With ",", split returns an empty array and the length check fails. With ",x", the first
        // entry is "" and the isEmpty check below fails.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 1) {
            return false;
        }
        String pid = adids[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // Loading starts only from the success callback. onInitFail is empty, so nothing is
        // notified from here when init fails.
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object ojb) {
                // The activity may have finished while init was running; the check comes before
                // the cast is used further on.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log(" onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object ojb) {

            }
        });


        // True only means the request was started; success or failure arrives later through the
        // load listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Guarded before casting ctx and posting work to its UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because rewardedAd may have been
                // cleared after the post.
                if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
                    rewardedAd.show(ctx, new AppLovinAdRewardListener() {

                        @Override
                        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                            // The reward listener callbacks only log. Completion and reward are
                            // reported from videoPlaybackEnded instead.
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userOverQuota");
                            }
                        }

                        @Override
                        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userRewardRejected");
                            }
                        }

                        @Override
                        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("userRewardVerified");
                            }
                        }

                        @Override
                        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("validationRequestFailed");
                            }
                        }
                    }, new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("videoPlaybackBegan:" + appLovinAd.getZoneId());
                            }
                        }

                        // Completion and reward are reported together at playback end for this
                        // zone, only when the video was fully watched.
                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("videoPlaybackEnded:" + appLovinAd.getZoneId());
                                if (b) {
                                    notifyVideoCompleted();
                                    notifyVideoRewarded("");
                                }
                            }
                        }
                    }, new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adDisplayed:" + appLovinAd.getZoneId());
                                // Display is reported as video start, and hiding as video close.
                                notifyVideoStarted();
                            }

                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adHidden:" + appLovinAd.getZoneId());
                                notifyCloseVideoAd();
                            }

                        }
                    }, new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            if (mPid.equals(appLovinAd.getZoneId())) {
                                log("adClicked:" + appLovinAd.getZoneId());
                                notifyClickAd();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Shared by every preload. adReceived ignores ads for other zones. failedToReceiveAd carries
     * no ad, so it reports failure without a zone check.
     */
    private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            if (mPid.equals(appLovinAd.getZoneId())) {
                log("adReceived:" + appLovinAd.getZoneId());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            log("failedToReceiveAd");
            notifyRequestAdFail(errorCode, "");
        }
    };
}
