/*
 * Plays AdVanta video ads for the base video adapter and reports their lifecycle back through the
 * base notify methods. startRequestAd takes the first comma-separated id as the key and has
 * AdVantaInitManager initialize the SDK. When init succeeds, it creates the AdVantaVideoAd if
 * needed and loads it. The shared adVantaListener turns SDK events into request, show, click,
 * completion and reward notifications. startShowAd shows the loaded ad on the UI thread, and
 * onFinishClearCache destroys the ad so the next request builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.advanta.ad.video.AdVantaVideoAd;
import com.adv.advanta.listener.AdVantaAdListener;
import com.jh.utils.LogUtils;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

/**
 * 描述：AdVanta 视频广告 渲染广告
 */
public class AdVantaVideoAdapter extends BaseVideoAdapter {
    public static final int ADPLAT_ID = 998;

    /**
     * Created only in the init-success callback and reused across requests until
     * onFinishClearCache destroys it and sets it to null; while null, isLoaded returns false and
     * startShowAd does nothing.
     */
    private AdVantaVideoAd mVideoView;

    public AdVantaVideoAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdCallback callback) {
        super(context, adPlatConfig, adzConfig,callback);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------AdVanta Video " + msg);
    }


    @Override
    public double getSDKPrice() {
        // Only a positive SDK price overrides the configured one: with no ad object yet, or
        // getAdPrice() returning 0, adPlatConfig.price is returned.
        if (mVideoView != null && mVideoView.getAdPrice() > 0){
            return mVideoView.getAdPrice();
        }

        return  adPlatConfig.price;
    }

    @Override
    public boolean isLoaded() {
        if (mVideoView != null) {
            return mVideoView.isLoad();
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVideoView != null){
            mVideoView.destroy();
            mVideoView = null;
        }
    }



    /**
     * 广告开始
     */
    @Override
    public boolean startRequestAd() {
        // Clear the creative and request ids first so values from the previous request are not
        // reported with this one.
        setCreativeId("");
        setAdvantaAdId("");
        setFailAdvantaCreativeId("");
        String[] strings = adPlatConfig.adIdVals.split(",");
        log(" 广告开始 adIdVals " + adPlatConfig.adIdVals);

        // For example, "abc,def" uses "abc" as the key, while a value starting with a comma gives
        // an empty first element and the request is refused.
        if (strings.length < 1 || TextUtils.isEmpty(strings[0])) {
            return false;
        }
        // ctx is cast to Activity here and in the callbacks, so the adapter must be built with an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        String keyCode = strings[0];
        // Loading waits for SDK init. An init failure is notified as a request failure.
        AdVantaInitManager.getInstance().initSDK(ctx, keyCode, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log(" onInitSucceed ");
                if (mVideoView == null) {
                    mVideoView = new AdVantaVideoAd(ctx, adzConfig.adzCode, adzConfig.adzType, adVantaListener);
                }

                mVideoView.load(keyCode);
            }

            @Override
            public void onInitFail(Object o) {
                log(" onInitFail ");
                notifyRequestAdFail(-999, "init fail");
            }
        });

        // True only means the request has started; success or failure arrives later through
        // adVantaListener or onInitFail.
        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.show((Activity) ctx);
                }
            }
        });
    }


    AdVantaAdListener adVantaListener = new AdVantaAdListener() {

        @Override
        public void onAdLoadSuccess() {
            log(" 请求成功  isTimeOut " + isTimeOut);
            // A load result that arrives after the base timeout flag is set is dropped, so the
            // base class never gets a late success.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            notifyRequestAdSuccess();

        }

        @Override
        public void onAdLoadFailure(String error) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求失败 " + error);
            notifyRequestAdFail(-999, error);
        }

        @Override
        public void onAdShow(boolean isOnline, String requestId) {
            log(" 展示视频  ");
            // The online-install flag and the request id are stored before notifyVideoStarted, so
            // they are already set when the start notification runs.
            setCanOnlineInstall(isOnline);
            setShowErrorMsg(requestId);
            notifyVideoStarted();
        }

        @Override
        public void onAdClose() {
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClick() {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onAdCompleted() {
            notifyVideoCompleted();
            //播放完成才奖励
            notifyVideoRewarded("");
        }

        @Override
        public void onAdPlay() {
            //广告播放
            log(" onAdPlay ");
            // Playable play and end-card events are reported as click notifications carrying extra
            // map keys, with is_playable set to 1.
            HashMap<String, Object> map = new HashMap<>();
            map.put("is_playable", 1);
            notifyClickAd(map);
        }

        @Override
        public void onPlayChallengeStarted() {
            //Playable挑战开始，不应用于奖励用户
            log(" onPlayChallengeStarted ");
            //Playable 激励上报 用户首次触摸
            adsOnNewPlayableFirstTouchEvent();

        }

        @Override
        public void onPlayEndCardShown(boolean completed) {
            log(" onPlayEndCardShown ");
            HashMap<String, Object> map = new HashMap<>();
            // The end-card result becomes "win" when completed is true and "lose" otherwise.
            map.put("playable_level_complete", completed ? "win" : "lose");
            map.put("is_playable", 1);
            notifyClickAd(map);
        }

        @Override
        public void onAdShowFailure(String error) {
            notifyShowAdError(-999, error);
        }

        @Override
        public void onAdCreativeId(String creativeId, String requestId) {
            // The creative id and request id are kept for reporting; startRequestAd resets them to
            // empty for each new request.
            setCreativeId(creativeId);
            setAdvantaAdId(requestId);
        }

        @Override
        public void onFailAdvantaCreativeId(String s) {
            setFailAdvantaCreativeId(s);
        }
    };



}
