/*
 * Loads and shows a FiveAd rewarded video through the BaseVideoAdapter flow. startRequestAd reads
 * an app id and a slot id from the config and initializes the SDK with that app id; loadVideo then
 * creates the FiveAdVideoReward and loads it. Load callbacks set mSuccessLoaded, which together
 * with rewardAd drives isLoaded and gates startShowAd. After a successful load, the event listener
 * maps view error, click, impression, reward and close to the base notify calls. Load results that
 * arrive after a timeout or once the Activity is finishing are dropped.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.jh.utils.LogUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;
import bridge.VideoEventBridge;

public class LineVideoRewardAdapter extends BaseVideoAdapter {

    public static final int ADPLAT_ID = 141;
    private static final String TAG = "------Line Video ";
    private String mPid;
    /**
     * True only between a successful load callback and a load error, a new request or
     * onFinishClearCache.
     */
    private boolean mSuccessLoaded;
    FiveAdVideoReward rewardAd;

    public LineVideoRewardAdapter(Context context, AdPlatConfig adaContext, AdzConfig2 adConfig, AdCallback callManager) {
        super(context, adaContext, adConfig, callManager);
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity; a missing or finishing one fails the request before any config
        // is read.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        String pid = adPlatConfig.adIdVals;
        // adIdVals needs at least two entries, the app id first and the slot id second, so
        // "app1,slot9" gives app id app1 and slot slot9.
        String[] pubIds = pid.split(",");
        if (pubIds.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appid = pubIds[0];

        mPid = pubIds[1];
        log("appid : " + appid);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Cleared before loading so an earlier ad does not count as loaded while this request
        // runs.
        mSuccessLoaded = false;
        // The load starts only after init succeeds. An init failure is reported as a request failure.
        FiveAdSdkManager.getInstance().initSDK(ctx, appid, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail " + o);
                notifyRequestAdFail(-999, "init fail " + o);
            }
        });

        return true;
    }

    private void loadVideo() {
        log("loadVideo");
        // The ad is tied to the current Activity and replaces any earlier one held in rewardAd.
        rewardAd = new FiveAdVideoReward((Activity) ctx, mPid);
        rewardAd.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // Results after a timeout or once the Activity is finishing are ignored, so
                // neither success nor failure is reported for them.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // The event listener is attached only after a successful load, so show-time events
                // come from this ad.
                rewardAd.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode fiveAdErrorCode) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + fiveAdErrorCode);
                notifyRequestAdFail(fiveAdErrorCode.value, fiveAdErrorCode.toString());
            }
        });
        rewardAd.loadAdAsync();
    }

    @Override
    public boolean isLoaded() {
        // Both the ad object and the load flag are needed; onFinishClearCache clears both.
        boolean isLoaded = rewardAd != null && (mSuccessLoaded);
        return isLoaded;
    }

    // 展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the UI thread, so an ad cleared in between is not shown.
                if (isLoaded()) {
                    rewardAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        rewardAd = null;
    }

    private FiveAdVideoRewardEventListener fiveAdInterstitialEventListener = new FiveAdVideoRewardEventListener() {

        @Override
        public void onViewError(@NonNull FiveAdVideoReward fiveAdVideoReward, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError");
            // A display error is reported and then also treated as a close.
            notifyShowAdError(fiveAdErrorCode.value, fiveAdErrorCode.toString());
            notifyCloseVideoAd();
        }

        @Override
        public void onClick(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onClick(this, fiveAdVideoReward);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onFullScreenClose(this, fiveAdVideoReward);
            log("onFullScreenClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onImpression(this, fiveAdVideoReward);
            log("onImpression");
            notifyVideoStarted();
        }

        @Override
        public void onPause(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onPause(this, fiveAdVideoReward);
            log("onPause");
        }

        @Override
        public void onPlay(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onPlay(this, fiveAdVideoReward);
            log("onPlay");
        }

        @Override
        public void onReward(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            // Completion is reported before the reward, with an empty reward string.
            log("onReward");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onViewThrough(FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onViewThrough(this, fiveAdVideoReward);
        }

        @Override
        public void onFullScreenOpen(@NonNull FiveAdVideoReward fiveAdVideoReward) {
            VideoEventBridge.onFullScreenOpen(this, fiveAdVideoReward);
        }
    };

    private void log(String msg){
        LogUtils.LogDByDebug(adPlatConfig.platId+TAG +msg);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
