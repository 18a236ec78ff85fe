/*
 * Plays a Unity Ads video. startRequestAd reads the app id and placement id, initializes the SDK
 * through UnityAdsInitManager and loads the placement. The load listener marks the ad loaded and
 * reports success once per load. startShowAd shows it on the UI thread, and the show listener maps
 * start, click, completion and failure to notify calls. The shared adLoaded flag is cleared on
 * each new load, on show, on timeout and on cache clear.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;
import com.common.common.utils.SharedPreferencesUtil;
import com.jh.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityVideoAdapter extends BaseVideoAdapter {
    //平台id标识
    public static final int ADPLAT_ID = 642;
    /**
     * True from the first load success until show, timeout or cache clear. It stops a second load
     * callback from reporting success again.
     */
    private boolean adLoaded = false;
    private String placementId = null;


    public UnityVideoAdapter(Context context, AdPlatConfig adAdapterContext, AdzConfig2 adzConfig, AdCallback adCallback) {
        super(context, adAdapterContext, adzConfig, adCallback);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }

    @Override
    public int getShowOutTime() {
        // The show timeout is 60000 ms unless the "UNITY_IS_SHOW_FLAG" preference is true; a
        // missing preference counts as false.
        boolean isShowFlag = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isShowFlag) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        // The loaded flag is only reset while the activity is not finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // The flag is cleared before finish(), so isLoaded reports false after a timeout.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String idVal = adPlatConfig.adIdVals;
        // adIdVals is read as "appId,placementId", and any entries after the second are ignored.
        // With "a,b" the app id is "a" and the placement is "b".
        String[] strIDs = idVal.split(",");
        // app id and placement id are both required
        if (strIDs.length < 2) {
            return false;
        }
        String appId = strIDs[0];
        placementId = strIDs[1];

        UnityAdsInitManager.getInstance().initSDK(ctx, appId, new BaseInitManager.InitCallback() {

            @Override
            public void onInitSucceed(Object value) {
                log("广告正在请求 placementId:" + placementId);
                // Reset before each load, so the next load callback can report success again.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object value) {
                log("onInitFail " + value);
                // An init failure uses the ordinal of INITIALIZE_FAILED as the error code and the
                // callback value as the message.
                notifyRequestAdFail(UnityAds.UnityAdsLoadError.INITIALIZE_FAILED.ordinal(), String.valueOf(value));
            }
        });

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
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared right away, before the posted show runs, so isLoaded is false as soon as a show
        // is requested.
        adLoaded = false;
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Only the first load callback after a reset reports success.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String err) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The enum ordinal is used as the numeric error code.
            notifyRequestAdFail(unityAdsLoadError.ordinal(), err);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String err) {
            log("onUnityAdsShowFailure error: " + err);
            notifyShowAdError(unityAdsShowError.ordinal(), err);
            // A show failure also sends a close, so the caller sees the video end.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // Only the COMPLETED state triggers completion and a reward with an empty string. Any
            // other state still closes the video.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
