/*
 * Rewarded-video adapter that drives a Mintegral MBRewardVideoHandler and passes its callbacks on
 * as the base adapter's notify events. startRequestAd takes the unit id from the third
 * comma-separated entry of adIdVals and initializes the SDK through MintegralSdkManager. On
 * success, loadVideo reuses or rebuilds the handler on the UI thread. Load success is reported at
 * once if an ad is cached, otherwise later from onVideoLoadSuccess. onFinishClearCache drops the
 * handler so the next request builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.jh.utils.LogUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

public class MintegralRewardVideoAdapter2 extends BaseVideoAdapter {

    public static final int ADPLAT_ID = 661;
    private MBRewardVideoHandler mMTGRewardVideoHandler = null;
    /**
     * log rebuilds this from platId on every call, so the initial value is only a placeholder.
     */
    private static String TAG = "661------Mintegral Video ";
    /**
     * Unit id the current handler was built for; loadVideo compares against it.
     */
    private String mPid;

    public MintegralRewardVideoAdapter2(Context context, AdPlatConfig adAdapterContext, AdzConfig2 adzConfig, AdCallback adCallback) {
        super(context, adAdapterContext,adzConfig, adCallback);
    }

    /**
     * One listener is shared by every handler this adapter creates.
     */
    RewardVideoListener rewardVideoListener = new RewardVideoListener() {

        @Override
        public void onShowFail(MBridgeIds ids, String errorMsg) {
            log("onShowFail");
            // A failed show is also reported as a close, so the caller's show flow ends.
            notifyShowAdError(-999, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // Success is checked again with isReady; a handler that is not ready is reported as a
            // failure so the caller can request again.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()) {
                String creativeId =mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId =mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" +creativeIdWithUnitId );

                // The request id is what gets passed to setCreativeId; the unit-qualified creative
                // id is only logged.
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail(-999, errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log("onAdClose");

            notifyCloseVideoAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete");
            // The reward is granted here on completion with an empty label; the RewardInfo in
            // onAdClose is not used.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

    };


    /**
     * Runs on the UI thread and assumes ctx is an Activity. A handler is built only when none
     * exists or the unit id changed, so repeated requests for the same id reuse any cached ad.
     */
    private void loadVideo(final String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler == null || !pid.equals(mPid)) {
                    mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", pid);
                    mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                }

                mPid = pid;

                // When an ad is already cached, no load callback follows, so success is reported
                // here with the same steps as onVideoLoadSuccess.
                if (mMTGRewardVideoHandler.isReady()) {
                    log("广告已经缓存，可以直接播放");
                    String creativeId =mMTGRewardVideoHandler.getRequestId();
                    String creativeIdWithUnitId =mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    log(" creativeIdWithUnitId:" +creativeIdWithUnitId );

                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("广告已经没有缓存，重新load");
                    mMTGRewardVideoHandler.load();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is removed before the handler is dropped so the old handler stops
            // sending callbacks here.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Video ";
        LogUtils.LogDByDebug( TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");

        // A timeout ends the request through finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始" );

        String adzoneId = adPlatConfig.adIdVals;
        String[] adzoneIdArr = adzoneId.split(",");

        // For example, "x,y,z" gives unit id "z". With fewer than three entries, no request is
        // made and false is returned.
        if (adzoneIdArr.length < 3) {
            return false;
        }


        String unitid = adzoneIdArr[2];
        log(" unitid: " +unitid);

        if (TextUtils.isEmpty(unitid)) {
            return false;
        }
        // A missing or finishing Activity aborts before init.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The whole adIdVals string goes to init, and loading starts only after init succeeds.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.InitCallback() {

            @Override
            public void onInitSucceed(Object data) {

                loadVideo(unitid);

            }

            // Init failure is reported as a request failure, since true has already been returned.
            @Override
            public void onInitFail(Object msg) {
                log("onInitFail msg = " + msg);
                notifyRequestAdFail(-999, String.valueOf(msg));
            }
        });

        // true only means the request started; the result arrives later through the notify
        // callbacks.
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Loaded means a handler exists and the SDK reports a cached ad.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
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
                if (mMTGRewardVideoHandler != null) {
                    // If the ad is not ready, nothing is shown and no error is reported.
                    if (mMTGRewardVideoHandler.isReady()) {
                        mMTGRewardVideoHandler.show();
                    }
                }
            }
        });
    }

}
