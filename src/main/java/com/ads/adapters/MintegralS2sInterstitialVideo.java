/*
 * Runs a server-to-server bid flow for a Mintegral interstitial video. preLoadBid builds a
 * BidRequest from the comma-separated ids and the buyer uid, and onBidResult keeps the returned
 * payload and price. startRequestAd then creates a handler on the UI thread and loads from that
 * payload, and startShowAd shows it once the bid is ready. The expected call order is preLoadBid,
 * then onBidResult, then startRequestAd, then startShowAd. The listener turns SDK callbacks into
 * notify calls. The shared canReportVideoComplete flag decides whether a close also reports
 * completion and reward.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import listener.AdCallback;
import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import config.AdPlatConfig;
import config.AdzConfig2;

import java.util.Map;

/**
 * @Title: MintegralS2sInterstitialVideo
 */
public class MintegralS2sInterstitialVideo extends BaseVideoAdapter {

    public static final int ADPLAT_S2S_ID = 240;

    /**
     * Set by onAdShow and cleared by startShowAd and onShowFail. onAdClose reports completion and
     * reward only while it is true. Volatile makes each write visible to whichever thread reads it
     * next.
     */
    private volatile boolean canReportVideoComplete = false;

    private String mAppid;
    private String mUnitid;
    /**
     * Bid payload taken from onBidResult. When it is empty, startRequestAd reports a failure
     * instead of loading.
     */
    private String mPayload;
    private BidResult resultBidder;

    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;

    public MintegralS2sInterstitialVideo(Context context, AdPlatConfig adapterContext, AdzConfig2 adzConfig, AdCallback adCallback) {
        super(context, adapterContext, adzConfig, adCallback);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Inters To Video " + msg);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when a handler exists and the SDK says its bid is ready.
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // bidResult must not be null, since it is dereferenced on the next line. It is kept so
        // that receiveBidResult can later pass its win and loss URLs.
        this.resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Only the references are dropped, and no method is called on the handler.
        if (interstitialListener != null) {
            interstitialListener = null;
        }

        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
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
        String adIdVal = adPlatConfig.adIdVals;
        // Needs at least three comma-separated values: index 0 is the app id, index 2 is the unit
        // id, and index 1 is not read. For example, "a,b,c" gives app id a and unit c, while "a,b"
        // returns null.
        String ids[] = adIdVal.split(",");

        if (ids.length < 3) {
            return null;
        }

        mAppid = ids[0];
        mUnitid = ids[2];

        // ctx is cast to Activity, so it must be one.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialised yet, this starts initialisation and returns null, so no
        // bid is sent this round. A later call can bid once isInit is true.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid goes into the bid request as its token.
        String buyid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyid);
        // The floor is sent unless the custom param is exactly "0". A missing key also enables it,
        // because TextUtils.equals(null, "0") is false.
        boolean s2sReturnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ConvertUtils.toStringOrNull(15))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(1)
                .setToken(buyid)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        if (s2sReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(s2sReturnFloorPrice);
            // The floor comes from the configured ad price and is stated in USD.
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;

    }

    /**
     * 返回竞价结果
     *
     * @param isWinner      是否竞胜
     * @param winnerPrice   胜利者的价格
     * @param winnerPlat    胜利者的平台
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String winnerPlat, Map<String, Object> lossNotifyMap) {
        super.receiveBidResult(isWinner, winnerPrice, winnerPlat, lossNotifyMap);
        // With no bid result there are no nurl or lurl to notify, so only the base class handles
        // the outcome.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, winnerPlat);

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returning true only means loading was scheduled, and the outcome arrives later through
        // the listener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh handler is built for every request, bound to the unit id from
                // preLoadBid. The listener is set before loadFromBid so that load callbacks reach
                // it.
                mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);

                // With an empty payload nothing is loaded and the request is reported as failed.
                if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                } else {
                    notifyRequestAdFail(-999, "payload is null");
                }

            }
        });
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
                // Cleared before showing, so completion counts only after this show's onAdShow.
                canReportVideoComplete = false;
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });

    }

    /**
     * Created with the instance. startRequestAd attaches it to each new handler.
     */
    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {
        /** 广告 点击
         */
        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        /** 广告 关闭
         */
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            log(" onAdClose 广播广告 " + ids);
            // Completion and reward are reported together, and only after a show with no failure
            // since. The close itself is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        /** 广告 关闭
         */
        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
            // Logged only, and no notify call follows.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }

        /** 广告 展示
         */
        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }


        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids);
        }

        /** 广告报错
         * @param errorMsg 错误说明
         */
        @Override
        public void onResourceLoadFail(MBridgeIds id, String errorMsg) {
            log("id: " + id + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(-999, errorMsg);
        }

        /** 广告返回成功，判断 mbBidInterstitialVideoHandler.isBidReady() 广告才是真成功
         */
        @Override
        public void onResourceLoadSuccess(MBridgeIds id) {
            log("onResourceLoadSuccess 请求成功" + id);
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                // The handler's request id is recorded as the creative id before success is
                // notified.
                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onShowFail(MBridgeIds id, String errorMsg) {
            log("id: " + id + " onShowFail 展示失败" + errorMsg);
            // A show failure clears the flag, reports the error and also reports the ad as closed.
            canReportVideoComplete = false;
            notifyShowAdError(-999, errorMsg);
            notifyCloseVideoAd();
        }

        /** 广告 播放完成
         */
        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete" + ids);
        }
    };
}
