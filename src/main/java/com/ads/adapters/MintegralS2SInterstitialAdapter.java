/*
 * Server-to-server bidding interstitial built on the Mintegral bid SDK. preLoadBid reads app and
 * unit ids from the config, makes sure the SDK is initialized and builds a BidRequest carrying the
 * buyer uid. onBidResult keeps the result and its payload and reports the price; receiveBidResult
 * reports win or loss with the result's notice urls. startRequestAd then creates a bid handler on
 * the UI thread and loads from the stored payload, so preLoadBid and onBidResult must run first.
 * videoListener turns SDK callbacks into the base class's request, show, click and close
 * notifications, and startShowAd shows only when the handler reports a ready bid.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.ConvertUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdPlatformListener;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

public class MintegralS2SInterstitialAdapter extends BaseInterstitialAdapter  {
    public static final int ADPLAT_S2S_ID = 789;

    /**
     * Created anew in each startRequestAd on the UI thread and dropped by onFinishClearCache;
     * isLoaded and startShowAd both need it non-null and bid-ready.
     */
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;
    private String mUnitid;
    private String mAppid;
    /**
     * Bid payload from onBidResult; an empty value makes startRequestAd report failure instead of
     * loading.
     */
    private String mPayload;
    /**
     * Stays null until onBidResult; while null, receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;

    public MintegralS2SInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdPlatformListener adEventReporter) {
        super(ctx, adPlatConfig, adzConfig,adEventReporter);
    }

    private void log(String msg){
        String tag = adPlatConfig.platId+"------Mintegral S2S Inters ";
        LogUtils.LogDByDebug(tag+msg);
    }
    @Override
    public boolean isLoaded() {
        return mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // bidResult is dereferenced directly, so callers must pass a non-null result.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Both references are dropped, so isLoaded returns false until a new request builds a
        // handler.
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidNewInterstitialHandler != null) {
            mbBidNewInterstitialHandler = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String ids[] = adPlatConfig.adIdVals.split(",");
        // Needs at least three comma-separated values: index 0 is the app id and index 2 the unit
        // id, e.g. "a,b,c" gives app id "a" and unit id "c"; index 1 is not read here.
        if (ids.length < 3) {
            return null;
        }
        mAppid = ids[0];
        mUnitid = ids[2];
        if (!TextUtils.isEmpty(mUnitid)) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return null;
            }
            // When the SDK is not ready, init is started with the full id string and no bid is
            // made this round; a later preLoadBid can then succeed.
            if (!MintegralSdkManager.getInstance().isInit()) {
                MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
                return null;
            }
            // Buyer uid from the bid SDK is sent as the request token.
            String buyerUid = BidManager.getBuyerUid(ctx);
            log(" preLoadBid buyerid "+buyerUid);
            // Platform id is sent as the string "15" and instl as 1.
            BidRequest bidRequest = new BidRequest()
                    .setAppId(mAppid)
                    .setPlacementId(mUnitid)
                    .setPlatId(ConvertUtils.toStringOrNull(15))
                    .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                    .setInstl(1)
                    .setToken(buyerUid)
                    .setSdkVer("MAL_16.9.91")
                    .setzKey(adzConfig.adzCode)
                    .setAdzType(adzConfig.adzType);
            String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
            // Floor price is sent unless the custom param is exactly "0"; a missing key gives
            // null, which does not equal "0", so the floor is sent, priced by getConfigAdPrice in
            // USD.
            boolean isTrue = !TextUtils.equals(s2s_return_floor_price, "0");
            if (isTrue){
                bidRequest.setS2s_return_floor_price(isTrue);
                bidRequest.setBidFloor(getConfigAdPrice());
                bidRequest.setBidFloorCur("USD");
            }

            return bidRequest;
        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean success, double fPrice, String type, Map<String, Object> extra) {
        // Base handling runs first; the win or loss notice then uses the nurl and lurl of the
        // stored bid.
        super.receiveBidResult(success, fPrice, type, extra);
        if (resultBidder==null){
            return;
        }
        notifyDisplayWinner(success, resultBidder.getNurl(), resultBidder.getLurl(), fPrice, type);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends this adapter's attempt through finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The placement argument is an empty string and the unit id comes from preLoadBid;
                // the listener is attached before loading so load callbacks reach it.
                mbBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidNewInterstitialHandler.setInterstitialVideoListener(videoListener);
                if (!TextUtils.isEmpty(mPayload) && mbBidNewInterstitialHandler != null) {
                    mbBidNewInterstitialHandler.loadFromBid(mPayload);
                } else {
                    // Without a payload no load is made and failure is reported with code -999.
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
                // When no bid is ready nothing is shown and no event is reported.
                if (mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady()) {
                    mbBidNewInterstitialHandler.showFromBid();
                }
            }
        });

    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // A resource-success callback is still reported as failure when the handler is gone or
            // has no ready bid.
            if (mbBidNewInterstitialHandler==null||!mbBidNewInterstitialHandler.isBidReady()) {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            } else {
                // The handler's request id serves as the creative id.
                String creativeId = mbBidNewInterstitialHandler.getRequestId();
                log("creativeId:"+ creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
            notifyShowAdError(-999, s);
            // A show failure is also reported as a close, so the caller sees the ad end either
            // way.
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; the close is reported through onAdClose.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }
    };
}
