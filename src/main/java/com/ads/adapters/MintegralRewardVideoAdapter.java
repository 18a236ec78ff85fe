/*
 * Runs Mintegral rewarded video through server-to-server bidding. preLoadBid builds a BidRequest
 * from the comma-separated config and a buyer token, and onBidResult keeps the returned payload
 * and reports its price. startRequestAd then loads that payload into an MBBidRewardVideoHandler on
 * the UI thread. mUnitid is set only in preLoadBid and mPayload only in onBidResult, so the order
 * preLoadBid, onBidResult, startRequestAd, startShowAd matters. receiveBidResult forwards the
 * auction outcome with the stored result's notice urls, and the listener maps SDK events to notify
 * calls.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.common.common.utils.ConvertUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

import java.util.Map;

public class MintegralRewardVideoAdapter extends BaseVideoAdapter {

    public final static int ADPLAT_S2S_ID = 789;// s2s-Mintegral

    private String mAppid;
    private String mUnitid;
    private MBBidRewardVideoHandler mMTGRewardVideoHandler;
    private String mPayload;
    private BidResult resultBidder;

    public MintegralRewardVideoAdapter(Context context, AdPlatConfig adapterContext, AdzConfig2 adzConfig2, AdCallback adCallback) {
        super(context, adapterContext, adzConfig2, adCallback);
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Video ";
        LogUtils.LogDByDebug(tag + message);
    }

    @Override
    public boolean isLoaded() {
        // Ready means a handler exists and the SDK reports the bid ad ready to show.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // The whole result is kept because receiveBidResult later needs its nurl and lurl.
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the handler is dropped, so events from the old
            // handler no longer reach this adapter's callbacks.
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

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String appid;
        // At least three entries are needed: index 0 is the app id and index 2 the unit id, and
        // index 1 is not read. For example, "app,x,unit" gives app id "app" and unit "unit".
        String[] strs = adPlatConfig.adIdVals.split(",");
        if (strs.length < 3) {
            return null;
        }

        appid = strs[0];
        mAppid = appid;
        mUnitid = strs[2];
        // An empty unit id or a finishing activity gives no bid request. mAppid and mUnitid are
        // still overwritten first.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        if (!MintegralSdkManager.getInstance().isInit()) {
            // Init receives the whole adIdVals string. This round returns null, so no bid is made
            // until the SDK reports it is initialised.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);

            return null;
        }

        // The buyer uid from BidManager is sent as the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
                .setPlatId(ConvertUtils.toStringOrNull(15))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // Only the exact string "0" turns the floor off. Any other value, including null, sends
        // the configured price as a USD floor.
        String isReturnFloor = adzConfig.customParams.get("s2s_return_floor_price");
        boolean isReturnFloorPrice = !TextUtils.equals(isReturnFloor, "0");
        if (isReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(isReturnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    /**
     * s2s 广告竞价回调
     */
    @Override
    public void receiveBidResult(boolean isWin, double price, String winnerNurl, Map<String, Object> extaInfo) {
        super.receiveBidResult(isWin, price, winnerNurl, extaInfo);
        // Without a stored bid result only the base class handles the outcome, since there are no
        // nurl or lurl to send.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, winnerNurl);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is created on the UI thread after startRequestAd has already
                // returned. It uses the unit id that preLoadBid stored.
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                // With no payload from onBidResult no load is issued and the request is reported
                // as failed.
                if (!TextUtils.isEmpty(mPayload)) {
                    if (mMTGRewardVideoHandler != null) {
                        mMTGRewardVideoHandler.loadFromBid(mPayload);
                    }
                } else {
                    notifyRequestAdFail(-999, "payload is null");
                }
            }
        });

        // True is returned even when the payload is empty, because that failure is reported
        // asynchronously from the runnable.
        return true;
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
                // If the bid ad is not ready, nothing is shown and no error is reported.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }

        });
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:" + ids.getUnitId());
            // A load success counts only when the handler also reports the bid ready. Otherwise it
            // is reported as a failed request so the ad can be requested again.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);

                // The request id becomes the creative id, and the unit-qualified id is only
                // logged.
                setCreativeId(creativeId);
                // 加载成功
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String s) {
            log("onVideoLoadFail errorMsg = " + s);
            notifyRequestAdFail(-999, s);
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

        // A show failure reports the error and then a close, so the video flow still ends.
        @Override
        public void onShowFail(MBridgeIds ids, String s) {
            log("onShowFail");
            notifyShowAdError(-999, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            // Completion counts as the reward too: both notifications fire, with an empty reward
            // string.
            log("onVideoComplete");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow");
        }
    };
}
