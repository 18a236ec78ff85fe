/*
 * Bids for a Moloco rewarded interstitial through a server-to-server auction, then loads and shows
 * the winning ad. preLoadBid either starts SDK initialization or blocks briefly for a bid token
 * and builds a BidRequest. onBidResult keeps the returned BidResult and its payload, and
 * receiveBidResult fills the win price into the win URL before reporting the outcome.
 * startRequestAd creates the ad and loads that payload, so it depends on preLoadBid and
 * onBidResult having run first. The show listener forwards display events and posts the bid's burl
 * once display succeeds.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;
import report.BurlReporter;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoS2sRewardedAdapter extends BaseVideoAdapter {

    public static final int ADPLAT_S2S_ID = 415;

    private RewardedInterstitialAd videoAd; //视频对象
    /**
     * Last bid result; receiveBidResult reads its win and loss URLs, and onAdShowSuccess reads its
     * burl.
     */
    private BidResult resultBidder; //竞价返回的结果

    /**
     * Ad payload from the bid; startRequestAd refuses to load while it is empty.
     */
    private String mPayload;
    private String token;
    /**
     * Built only in preLoadBid and reused by createRewardedInterstitial, so it stays null until
     * preLoadBid has reached a valid id pair.
     */
    private MediationInfo mediationInfo;
    public MolocoS2sRewardedAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdCallback callback) {
        super(ctx, adPlatConfig, adzConfig, callback);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Moloco S2S Video ";
        LogUtils.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        if(videoAd != null){
            log("isLoaded " + videoAd.isLoaded());
        }
        return videoAd != null && videoAd.isLoaded();
    }


    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is expected as "appId,placementId"; with fewer than two parts no bid is made.
        String[] aryPers = adPlatConfig.adIdVals.split(",");
        if (aryPers.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appId = aryPers[0];
        String placementId = aryPers[1];
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
            mediationInfo = new MediationInfo("Adv");
            // When the SDK is not yet initialized, this call only starts initialization and falls
            // through to return null, so this round makes no bid and a later call takes the token
            // path.
            final boolean isInit = MolocoSdkManager.getInstance().isInit();
            if (!isInit) { //未初始化，先初始化返回

                MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
                MolocoSdkManager.getInstance().initSDK(ctx,appId,null);
            }else {

                // The token callback may arrive on another thread, so the result is handed over
                // through a one-slot array and a latch.
                CountDownLatch latch = new CountDownLatch(1);
                final String[] tokenHolder = new String[1];
                log("Moloco getBidToken");

                Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
                    @Override
                    public void onBidTokenResult(@NonNull String tokenVal, @Nullable MolocoAdError.ErrorType error) {
                        if(error!=null){
                            log("onBidTokenResult errorCode "+error.getErrorCode()+" msg "+error.getDescription());
                        }

                        // On error the latch is never counted down, so await runs to its timeout
                        // and the token stays null, which makes preLoadBid return null.
                        if(error==null&&latch!=null){
                            tokenHolder[0] = tokenVal;
                            latch.countDown();
                        }
                    }
                });

                try {
                    log("latch await");
                    // Waits at most moloco_token_wait_time milliseconds, falling back to 150; a
                    // token arriving later is ignored for this bid.
                    int waitTime = ConvertUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150);
                    latch.await(waitTime, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    log("latch await exception "+e.toString());
                    // Restores the interrupt flag before giving up on the bid.
                    Thread.currentThread().interrupt();
                    return null;
                }

                token = tokenHolder[0];
                if(TextUtils.isEmpty(token)){
                    return null;
                }

                log("Moloco getBidToken success ");
                // 初始化完成后，进行竞价请求
                BidRequest bidRequest = new BidRequest().setAppId(appId)
                        .setPlacementId(placementId)
                        .setIdVal(adPlatConfig.adIdVals)
                        .setPlatId(ConvertUtils.toStringOrNull(168))
                        .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                        .setInstl(0)
                        .setToken(token)
                        .setzKey(adzConfig.adzCode)
                        .setAdzType(adzConfig.adzType);
                String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
                // The floor is sent unless the custom parameter is exactly "0"; a missing
                // parameter counts as enabled, since TextUtils.equals(null, "0") is false.
                boolean s2sReturnFloorPrice = !TextUtils.equals(s2s_return_floor_price,"0");
                if(s2sReturnFloorPrice){
                    bidRequest.setS2s_return_floor_price(s2sReturnFloorPrice);
                    bidRequest.setBidFloor(getConfigAdPrice());
                    bidRequest.setBidFloorCur("USD");
                }

                return bidRequest;
            }

        }
        return null;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String winnerPlatform, Map<String, Object> extra) {
        log(" receiveBidResult " + isWinner + " price "+winnerPrice);
        super.receiveBidResult(isWinner, winnerPrice, winnerPlatform, extra);

        // Without a stored bid result there are no URLs to report.
        if(resultBidder == null){
            return;
        }

        String winUrl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();

        // The macro is filled with the price times 1000; for example, winnerPrice 0.5 becomes
        // 500.0 in the win URL.
        if (!TextUtils.isEmpty(winUrl)&&winUrl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            winUrl = winUrl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", ConvertUtils.toStringOrDefault(Double.valueOf(1000.0 * winnerPrice), ""));
        }

        notifyDisplayWinner(isWinner,winUrl, lurl,winnerPrice,winnerPlatform);

    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload kept here is what startRequestAd later passes to load.
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = split[0];
        String placementId = split[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Loading requires a live Activity as context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // No payload means no bid result has been stored, so there is nothing to load.
        if(TextUtils.isEmpty(mPayload)){
            return false;
        }
        // Creation is asynchronous; returning true only means the request started, and success or
        // failure arrives through the callback or adLoadListener.
        Moloco.createRewardedInterstitial(mediationInfo, placementId, null,
                new Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit>() {
                    @Override
                    public Unit invoke(RewardedInterstitialAd rewardedInterstitialAd,
                                       MolocoAdError.AdCreateError adCreateError) {
                        if (rewardedInterstitialAd == null) {
                            log("createRewardedInterstitial null");
                            notifyRequestAdFail(adCreateError.getErrorCode(),adCreateError.getDescription());
                        } else if (adLoadListener == null) {
                            rewardedInterstitialAd.destroy();
                        } else {
                            videoAd = rewardedInterstitialAd;
                            videoAd.load(mPayload, adLoadListener);
                        }
                        return Unit.INSTANCE;
                    }
                });


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Showing runs on the UI thread, and isLoaded is checked again there because state may
        // change before the runnable runs.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()&&videoAd!=null){
                    videoAd.show(showListener);
                }
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Clearing adLoadListener makes any creation callback still pending destroy its ad rather
        // than load it.
        adLoadListener=null;
        showListener=null;
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }

    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode()+" "+molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(),molocoAdError.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }
    };

    RewardedInterstitialAdShowListener showListener = new RewardedInterstitialAdShowListener() {
        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(),molocoAdError.getDescription());
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            notifyVideoStarted();

            // The burl is posted on a worker thread and read again inside the task.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) { //获取burl上报
                ThreadPoolUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)) {
                            BurlReporter.report(burl, 1000);
                        }
                    }
                });
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull MolocoAd molocoAd) {
            log("onRewardedVideoCompleted");
        }

        @Override
        public void onRewardedVideoStarted(@NonNull MolocoAd molocoAd) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onUserRewarded(@NonNull MolocoAd molocoAd) {
            // Reward and completion are both reported here; onRewardedVideoCompleted only logs.
            log("onUserRewarded");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };


}
