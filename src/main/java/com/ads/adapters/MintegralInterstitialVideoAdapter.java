/*
 * Adapts a Mintegral interstitial video unit to the base video adapter flow. startRequestAd takes
 * the third comma-separated id as the unit id and starts the Mintegral SDK. On init success, load
 * runs on the UI thread and reuses the handler while the unit id is unchanged, or builds a new one
 * with the shared listener. A handler that is already ready reports success at once; otherwise
 * onVideoLoadSuccess does so after checking readiness. canReportVideoComplete ties completion and
 * reward to a real display of the current show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialVideoAdapter extends BaseVideoAdapter {
    public static final int ADPLAT_ID = 241;
    private  String mPid;
    private  static String TAG = "------Mintegral Inters To Video ";
    private  MBInterstitialVideoHandler videoHandler = null;

    /**
     * Written on the UI thread by startShowAd and by SDK callbacks; it is true only between
     * onAdShow and the next show attempt or show failure.
     */
    private volatile boolean canReportVideoComplete = false;


    public MintegralInterstitialVideoAdapter(Context context, AdPlatConfig adContext,
                                             AdzConfig2 adzConfig, AdCallback callback) {
        super(context,adContext,adzConfig,callback);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        // The listener is detached and the handler dropped, so the next load constructs a new
        // handler.
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three ids are required, for example "a,b" is refused while "a,b,c" uses "c" as
        // the unit; the full string is still passed to initSDK.
        if (ids.length < 3) {
            return false;
        }
        final String unitId = ids[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(unitId)||ctx==null ||((Activity) ctx).isFinishing()) {
            return false;
        }
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object data) {
                load(unitId);
            }

            @Override
            public void onInitFail(Object data) {
                log("onInitFail " + data);
                // Init failures surface as request failures with code -999 and the callback data
                // as text.
                notifyRequestAdFail(-999, String.valueOf(data));
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx==null || ((Activity) ctx).isFinishing()) {
            return ;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before showing so a display from an earlier show cannot trigger completion
                // for this one.
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    private void load(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built when none exists or the unit changed; mPid is updated
                // afterwards, so the comparison uses the previous unit.
                if (videoHandler == null || !unitId.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = unitId;
                // A handler that is already ready reports success without loading again, using its
                // request id as the creative id.
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String requestId = videoHandler.getRequestId();
                    log("creativeId:"+requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // The SDK's success is trusted only if the handler is actually ready; otherwise it
            // becomes a -999 failure.
            if (videoHandler != null && videoHandler.isReady()) {
                String requestId = videoHandler.getRequestId();
                log("creativeId:"+requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999,"虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail:" + s);
            notifyRequestAdFail(-999,s);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail:" + s);
            canReportVideoComplete = false;
            notifyShowAdError(-999,s);
            // A failed show is followed by a close notification, so callers see the ad end after
            // the error.
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete: " + mBridgeIds.getUnitId());

        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds,RewardInfo rewardInfo) {
            log("onAdClose:" + rewardInfo.isCompleteView());
            // Completion and an empty-named reward are reported only if onAdShow fired since the
            // last show call; rewardInfo's complete-view value is only logged.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());
        }
    };

}
