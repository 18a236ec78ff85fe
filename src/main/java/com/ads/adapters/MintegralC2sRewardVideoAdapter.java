/*
 * Runs a Mintegral client-side bid for a rewarded video and then loads and shows the winning ad.
 * isPreLoadBid returns true, and preLoadBid reads the placement id from the third config entry,
 * makes sure the SDK is initialized, and sends a bid. The bid response is kept in responsed and
 * its price is reported through notifyBidPrice. startRequestAd loads from the stored bid token, so
 * it only acts after a successful bid. The RewardVideoListener maps load, show, click, completion
 * and close events onto the base class notifications, and receiveBidResult sends a win or loss
 * notice for the stored response.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

public class MintegralC2sRewardVideoAdapter extends BaseVideoAdapter {
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Set by preLoadBid and read when startRequestAd first creates the handler.
     */
    String placementId;
    /**
     * Last valid bid response; it is null after a failed bid or a response without token or price.
     */
    private BidResponsed responsed;
    /**
     * Created on the first request, reused afterwards, and dropped in cleanup.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;

    public MintegralC2sRewardVideoAdapter(Context context, AdPlatConfig adapterContext, AdzConfig2 adzConfig,
                                          AdCallback adCallback) {
        super(context, adapterContext, adzConfig, adCallback);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler keeps the placementId it was built with until cleanup clears it.
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", placementId);
                    mMTGRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
                }
                // When no bid is stored nothing is loaded, while true is still returned.
                if (responsed != null && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });
        return true;
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral C2S Video ";
        LogUtils.LogDByDebug(tag + msg);
    }

    RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load counts as a success only when the handler also reports a ready bid; its
            // request id becomes the creative id.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                // it returned success , but it actually failed , so re-request
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        // The SDK's show event is reported as the start of the video.
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            // A show failure is reported as an error and then as a close.
            log("onShowFail");
            notifyShowAdError(-999, s);
            // has err or opened closed.
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            // Completion reports both the completed and the rewarded event, with an empty reward
            // name.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            // The end card is only logged.
            log("onEndcardShow");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            log("onVideoLoadFail errorMsg = " + s);
            // A load failure is forwarded with code -999 and the SDK's message.
            notifyRequestAdFail(-999, s);
        }
    };

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adListeners = adPlatConfig.adIdVals.split(",");
        // Example: "a,b,c" gives placementId "c"; fewer than three entries returns null, and no
        // bid is made.
        if (adListeners.length < 3) {
            return null;
        }
        placementId = adListeners[2];
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized, init is started with the whole config string and null is
        // returned, so this round has no bid.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        BidManager bidManager = new BidManager("", placementId);
        bidManager.setBidListener(new BidListennning() {
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A missing response, token or price is treated as a bid of 0, and any stored
                // response is cleared.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    responsed = null;
                    notifyBidPrice(0);
                } else {
                    // The price string is divided by 1000, so "2500" is reported as 2.5.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }
            }

            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                responsed = null;
                notifyBidPrice(0);
            }
        });
        bidManager.bid();
        // A new BidRequest is returned right away, while the price arrives later through
        // notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String loseReason, Map<String, Object> extInfo) {
        // The base class handles the result first; the SDK is notified only when a valid response
        // is stored.
        super.receiveBidResult(isWin, price, loseReason, extInfo);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is sent as "price not highest", whatever loseReason says.
            BidLossCode code = BidLossCode.bidPriceNotHighest();
            responsed.sendLossNotice(ctx, code);
        }
    }

    @Override
    protected boolean isPreLoadBid() {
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
                // The ad is shown only when the handler reports a ready bid at the moment the
                // runnable runs.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The listener is detached and the handler dropped, so the next request builds a new
        // handler with the current placementId.
        if (mMTGRewardVideoHandler != null) {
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
    public boolean isLoaded() {
        // Readiness is taken from the handler's bid state, not from any flag in this adapter.
        if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
            return true;
        }
        return false;
    }

}
