/*
 * Connects Moloco interstitial ads to the server-side bidding flow. preLoadBid first starts the
 * SDK and returns no bid; on later calls it fetches a bid token with a bounded wait and builds a
 * BidRequest. onBidResult stores the winning payload and price, and receiveBidResult sends the win
 * or loss URLs. startRequestAd creates an interstitial and loads it with that payload, and
 * startShowAd shows it on the UI thread. The two listener fields turn SDK callbacks into the base
 * class notify calls, so the calls must run in the order preLoadBid, onBidResult, startRequestAd,
 * startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import config.AdPlatConfig;
import config.AdzConfig2;
import report.BurlReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import listener.AdPlatformListener;
import bidding.BidRequest;
import bidding.BidResult;

public class MolocoS2SInterstitialAdapter extends BaseInterstitialAdapter {
    public final static int ADPLAT_S2S_ID = 415;//平台id
    /**
     * Set in preLoadBid and passed to createInterstitial in startRequestAd, so a request needs an
     * earlier preLoadBid that got past SDK init.
     */
    private MediationInfo mediationInfo;
    private InterstitialAd interstitialAd;

    /**
     * Last bid result; supplies the win/loss URLs in receiveBidResult and the burl reported after
     * a successful show.
     */
    private BidResult resultBidder;
    private String mPayload;
    private String token;

    public MolocoS2SInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig
            , AdPlatformListener eventReporter) {
        super(ctx, adPlatConfig, adzConfig, eventReporter);

    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Moloco S2S Inter ";
        LogUtils.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            log("isLoaded " + interstitialAd.isLoaded());
        }
        // True only when an ad was created and the SDK reports it loaded; null before
        // startRequestAd's callback and after onFinishClearCache.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onBidResult(BidResult t) {
        log(" onBidResult");
        resultBidder = t;
        // Ad markup that startRequestAd loads; if it is empty, startRequestAd returns false.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // With adLoadListener null, a creation callback that arrives later destroys the new ad
        // instead of loading it.
        adLoadListener = null;
        showListener = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Expects "appId,placementId"; for "a,b" appid is "a" and placementId is "b", and any
        // further entries are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appid = adIds[0];
        String placementId = adIds[1];
        if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(placementId)) {
            mediationInfo = new MediationInfo("Adv");
            // While the SDK is not initialized, this call only starts init and returns no bid;
            // later calls take the token path.
            if (!MolocoSdkManager.getInstance().isInit()) {
                MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
                MolocoSdkManager.getInstance().initSDK(ctx, appid, null);
                return null;
            } else {
                // Single-element arrays let the anonymous listener hand the token and latch to
                // this waiting thread.
                final CountDownLatch[] latch = {new CountDownLatch(1)};
                final String[] tokenHolder = new String[1];
                log("Moloco getBidToken");
                Moloco.getBidToken(mediationInfo,
                        ctx, new MolocoBidTokenListener() {
                            @Override
                            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                                if (errorType != null) {
                                    log("onBidTokenResult errorCode " + errorType.getErrorCode()
                                            + " msg " + errorType.getDescription());
                                }
                                // Only a successful result stores the token and releases the
                                // latch; on an error the wait below runs until timeout and the
                                // token stays null.
                                if (errorType == null && latch[0] != null) {
                                    tokenHolder[0] = bidToken;
                                    latch[0].countDown();
                                }
                            }
                        });

                // Wait time comes from the custom param "moloco_token_wait_time", with 150 ms as
                // the fallback passed to ConvertUtils.toInt.
                int waitMillis = ConvertUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"),
                        150);//获取时间
                try {
                    log("latch await");
                    // The boolean result is ignored; a timeout shows up as an empty token below. A
                    // token that arrives after the timeout is not used for this request.
                    latch[0].await(waitMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    log("latch await exception "+e.toString());
                    // Restores the interrupt flag that await cleared, so callers can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return null;
                }

                token = tokenHolder[0];
                if (TextUtils.isEmpty(token)) {
                    return null;
                }

                log("Moloco getBidToken success ");
                BidRequest bidRequest = new BidRequest()
                        .setAppId(appid)
                        .setPlacementId(placementId)
                        .setIdVal(adPlatConfig.adIdVals)
                        .setPlatId(ConvertUtils.toStringOrNull(168))
                        .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                        .setInstl(1)
                        .setToken(token)
                        .setzKey(adzConfig.adzCode)
                        .setAdzType(adzConfig.adzType);
                // The floor is sent unless the param is exactly "0"; a missing param (null) also
                // turns it on.
                boolean isS2S_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
                if (isS2S_return_floor_price) {
                    bidRequest.setS2s_return_floor_price(isS2S_return_floor_price);
                    bidRequest.setBidFloor(getConfigAdPrice());
                    bidRequest.setBidFloorCur("USD");
                }
                return bidRequest;

            }
        }
        return null;
    }


    @Override
    public void receiveBidResult(boolean isWinBidding, double price, String errorCode
            , Map<String, Object> ext) {
        log(" receiveBidResult " + isWinBidding + " price " + price);
        // The base class is told the outcome even when there is no stored bid result; only the URL
        // notification is skipped.
        super.receiveBidResult(isWinBidding, price, errorCode, ext);
        if (resultBidder == null) {
            return;
        }
        String nUrl = resultBidder.getNurl();
        String lUrl = resultBidder.getLurl();
        // Puts the price times 1000 into the macro; a price of 0.8 gives 800, formatted by
        // ConvertUtils. The loss URL is passed unchanged.
        if (!TextUtils.isEmpty(nUrl) && nUrl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            String targetValue = ConvertUtils.toStringOrDefault(1000 * price, "");
            nUrl = nUrl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", targetValue);
        }
        notifyDisplayWinner(isWinBidding, nUrl, lUrl, price, errorCode);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = adIds[0];
        String placementId = adIds[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId)) {
            return false;
        }
        // Requests are refused once the hosting Activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (TextUtils.isEmpty(mPayload)) {
            return false;
        }

        // Creation is asynchronous: true only means the request started, and the result arrives
        // through notifyRequestAdFail or adLoadListener.
        Moloco.createInterstitial(
                mediationInfo,
                placementId,
                null,
                new Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit>() {
                    @Override
                    public Unit invoke(InterstitialAd createdAd, MolocoAdError.AdCreateError adCreateError) {
                        if (createdAd == null) {
                            log("createInterstitial null");
                            notifyRequestAdFail(adCreateError.getErrorCode(), adCreateError.getDescription());
                        } else if (adLoadListener == null) {
                            createdAd.destroy();
                        } else {
                            interstitialAd = createdAd;
                            // Loads the bid payload; success or failure is reported through
                            // adLoadListener.
                            interstitialAd.load(mPayload, adLoadListener);
                        }
                        return Unit.INSTANCE;
                    }
                }
        );
        return true;

    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                public void run() {
                    // Checked again on the UI thread, since the ad may have been cleared between
                    // scheduling and running.
                    if (isLoaded() && interstitialAd!=null) {
                        interstitialAd.show(showListener);
                    }
                }
            });
        }
    }

    /**
     * Forwards load results to the base class request notifications.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError p0) {
            // Ad failed to load.
            log("onLoadFailed: " + p0.getErrorType().getErrorCode() + " " + p0.getDescription());
            notifyRequestAdFail(p0.getErrorType().getErrorCode(),p0.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd p0) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }
    };
    InterstitialAdShowListener showListener = new InterstitialAdShowListener() {

        @Override
        public void onAdClicked(@NonNull MolocoAd p0) {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd p0) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError p0) {
            // Ad show failed.
            log("onAdShowFailed");
            notifyShowAdError(p0.getErrorType().getErrorCode(), p0.getDescription());
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd p0) {
            // Ad is shown.
            log("onInterstitialAdShow");
            notifyShowAd();
            // The burl is reported off the UI thread only after a successful show; it is read
            // again inside the task because resultBidder may change meanwhile.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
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
    };


}
