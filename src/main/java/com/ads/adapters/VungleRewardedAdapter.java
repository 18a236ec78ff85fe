/*
 * Loads and plays a Vungle rewarded video. startRequestAd reads an app id and a placement id from
 * adIdVals and asks VungleInitManager to initialize the SDK. The success callback creates and
 * loads a RewardedAd, and the failure callback reports a request failure, so true only means the
 * request was started. startShowAd plays the ad on the UI thread while isLoaded() holds. The
 * listener maps SDK events onto the base class: impression to video started, reward to completed
 * and rewarded, end to closed, and play failure to a show error followed by a close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

public class VungleRewardedAdapter extends BaseVideoAdapter {

    public static final int ADPLAT_ID = 111;

    /**
     * Set by startRequestAd before initialization and read by loadAd when the init callback fires.
     */
    private String placementId = null;
    /**
     * Stays null until the first successful init; each load replaces it with a new RewardedAd.
     */
    private RewardedAd mRewardedAd;

    public VungleRewardedAdapter(Context context, AdPlatConfig config, AdzConfig2 adzConfig, AdCallback callback) {
        super(context, config, adzConfig,callback);
    }

    @Override
    public boolean startRequestAd() {
        // "appId,placement" gives the two ids; fewer than two non-trailing elements rejects the
        // request.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        if (adIds.length < 2) {
            return false;
        }

        String appId = adIds[0];
        placementId = adIds[1];

        log("广告开始 appId：" + appId + " placementId:" + placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Loading is chained to the init callback, so this method returns true before the SDK is
        // ready, and the result arrives through the listener.
        VungleInitManager.getInstance().initSDK(ctx, appId, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // 加载
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail " + o);
                notifyRequestAdFail(0, "init fail " + o);
            }
        });

        return true;
    }

    private void loadAd() {

        AdConfig adConfig = new AdConfig();
        mRewardedAd = new RewardedAd(ctx, placementId, adConfig);
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Requires both an ad object and the SDK's own canPlayAd() check.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check is repeated on the UI thread, so play is skipped if the ad cannot play
                // by the time the runnable runs.
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }

            }
        });
    }

    @Override
    public void requestTimeOut() {
        // A timeout is only logged; no failure is sent to the callback from here.
        log("requestTimeOut 请求超时");
    }

    @Override
    public void onFinishClearCache() {
        // Only logs; mRewardedAd and its listener are kept.
        log("onFinishClearCache");

    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // Completion is notified before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            String content = vungleError.getErrorMessage();
            log("onAdFailedToLoad " + content);
            notifyRequestAdFail(vungleError.getCode(), content);
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            String content = vungleError.getErrorMessage();
            log("onAdFailedToPlay " + content);
            notifyShowAdError(vungleError.getCode(), content);
            // After a play failure, a close notice is sent as well as the show error.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd ad) {
            log("onAdLoaded ");
            // Stores the creative id of the loaded ad, or an empty string when no ad object is
            // given, before notifying success.
            setCreativeId(ad != null ? ad.getCreativeId() : "");
            notifyRequestAdSuccess();
        }
    };

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Vungle Video " + msg);
    }
}
