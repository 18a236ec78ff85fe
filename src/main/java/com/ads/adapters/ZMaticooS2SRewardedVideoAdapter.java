/*
 * Connects zMaticoo rewarded video to the server-side bidding flow. preLoadBid starts the SDK on
 * its first call and returns no bid; on later calls it records the placement and builds a
 * BidRequest with a timestamped bidding token. onBidResult keeps the bid id, which startRequestAd
 * needs to load the ad. The SDK is addressed by placement id through static calls, and one
 * listener field forwards its callbacks to the base class notify methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;
import bidding.BidRequest;
import bidding.BidResult;

public class ZMaticooS2SRewardedVideoAdapter extends BaseVideoAdapter {
    public static final int ADPLAT_S2S_ID = 256;
    private final static String TAG = "------ZMaticoo S2S Video ";
    /**
     * Empty until preLoadBid passes SDK init; isLoaded, loading, showing and onFinishClearCache
     * all use it as the SDK key.
     */
    private String placementId = "";
    /**
     * Bid id from onBidResult; startRequestAd refuses to load without it, and loadAd receives it.
     */
    private String requestId;
    private BidResult resultBidder;
    private boolean isReportShowError = false;

    public ZMaticooS2SRewardedVideoAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig
            , AdCallback callBack) {
        super(ctx, adPlatConfig, adzConfig, callBack);

    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is attached before loadAd so that load callbacks for this placement reach
        // this adapter.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        LogUtils.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult t) {
        log(" onBidResult");
        resultBidder = t;
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        // While the SDK is not initialized, this call only starts init and returns no bid.
        if (!ZMaticooInitManager.getInstance().isInit()) {
            ZMaticooInitManager.getInstance().initSDK(ctx, adIds[0], null);
            return null;
        } else {
            placementId = adIds[1];
            // The same timestamp goes into the token and the request, so both carry one value.
            long timestamp = System.currentTimeMillis();
            String adToken = MaticooAds.getBiddingToken(placementId, timestamp);
            BidRequest bidRequest = new BidRequest()
                    .setAppId(adIds[0])
                    .setPlacementId(adIds[1])
                    .setPlatId("163")
                    .setAdzTag("" + adPlatConfig.platId)
                    .setToken(adToken)
                    .setTimestamp(timestamp)
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);

            // The floor is sent unless the param is exactly "0"; a missing param also turns it on.
            boolean isS2S_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
            if (isS2S_return_floor_price) {
                bidRequest.setS2s_return_floor_price(isS2S_return_floor_price);
                bidRequest.setBidFloor(getConfigAdPrice());
                bidRequest.setBidFloorCur("USD");
            }
            return bidRequest;
        }
    }


    @Override
    public void receiveBidResult(boolean isWinBidding, double price, String errorCode
            , Map<String, Object> ext) {
        super.receiveBidResult(isWinBidding, price, errorCode, ext);
        if (resultBidder == null) {
            return;
        }
        String nUrl = resultBidder.getNurl();
        String lUrl = resultBidder.getLurl();
        // Unlike the Moloco adapter, the URLs are passed on with no macro replaced.
        notifyDisplayWinner(isWinBidding, nUrl, lUrl, price, errorCode);
    }

    @Override
    public boolean startRequestAd() {
        // Loading needs a live Activity and a bid id from an earlier onBidResult.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }

        log("startRequestAd ");
        loadVideo();//加载视频广告
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Reset for each show, so the first show failure of this show gets reported.
        isReportShowError = false;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread because readiness can change before the task
                    // runs.
                    if (isLoaded()) {
                        RewardedVideoAd.showAd(placementId);
                    }
                }
            });
        }
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdClicked(MaticooIds adIds) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds adIds) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds adIds) {

        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds adIds, ComponentError subType) {
            String errorString = "";
            if (subType != null) {
                int code = subType.getErrorCode();
                String message = subType.getMessage();
                errorString = "errcode: " + code + " errMsg: " + message;
            }
            log("onRewardedVideoAdLoadFailed " + errorString);

            // A null error is reported with code -999 and an empty message.
            notifyRequestAdFail(subType != null ? subType.getErrorCode() : -999, subType != null ? subType.getMessage() : "");
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds adIds) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdRewarded(MaticooIds adIds, MaticooRewardInfo rewardInfo) {
            log("onRewardedVideoAdRewarded ");
            // Reward and completion are both notified from this callback; the completed callback
            // above does nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds adIds, ComponentError subType) {
            log("onRewardedVideoAdShowFailed ");
            // Only the first show failure of each show is reported; startShowAd resets the flag.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(subType.getErrorCode(),subType.getMessage());
        }

        @Override
        public void onRewardedVideoAdShowed(MaticooIds adIds) {

        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds adIds) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();

        }
    };

}
