/*
 * Turns a server-to-server bid result into an interstitial ad played by a VAST video player.
 * preLoadBid builds the OpenRTB request. onBidResult stores the response, sets the request timeout
 * and reports the price. receiveBidResult forwards the win or loss URLs. startRequestAd then loads
 * the stored VAST markup within that timeout and startShowAd plays it, with player callbacks
 * translated into the base class's notify calls. startRequestAd relies on onBidResult having run
 * first, since it reads vastXml.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import listener.AdPlatformListener;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import com.common.common.AppFlags;
import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.BidFloorUtils;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxPriceUtils;

import java.util.Map;

public class AlgorixS2SVideoInterAdapter extends BaseInterstitialAdapter {
    private static final String TAG = "------Ortb S2S Inter Video ";
    public final static int ADPLAT_S2S_ID = 3;

    private VastAds.VastRewardVideoAd mVastRewardVideo;

    /**
     * Bid response stored by onBidResult. Its nurl, lurl and burl are used later on win, loss and
     * display, and while it is null those reports are skipped.
     */
    private BidResult resultBidder;
    private String vastXml;

    public AlgorixS2SVideoInterAdapter(Context context, AdPlatConfig adPlatConfig3, AdzConfig2 adzConfig2,
                                       AdPlatformListener adEventReporter) {
        super(context, adPlatConfig3, adzConfig2, adEventReporter);
    }

    private void log(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(adPlatConfig.platId)
                .append(TAG);
        builder.append(msg);
        LogUtils.LogDByDebug(builder.toString());
    }

    /**
     * Sends the billing URL and price once the ad is shown. Nothing is sent if no bid result was
     * stored.
     */
    private void receiveBidShow(){
        if (resultBidder != null){
            notifyAdDisplay(resultBidder.getBurl(),resultBidder.getPrice());
        }
    }

    @Override
    public boolean isLoaded() {
        return mVastRewardVideo != null && mVastRewardVideo.isLoaded();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;

        // Online config value in seconds. Empty or non-numeric text keeps the default of 45.
        String timeout = AppFlags.getOnlineConfigParams("algorix_request_time");
        int request = 45;
        if (!TextUtils.isEmpty(timeout)) {
            try {
                request = Integer.parseInt(timeout);
            } catch (Exception e) {
                // keep the default timeout
            }
        }

        // The timeout is clamped to at least 10 seconds and then converted to milliseconds, so a
        // config of 5 gives 10000 ms and 60 gives 60000 ms.
        int reqTimeOut = Math.max(10, request);

        setReqOutTime(reqTimeOut * 1000);

        vastXml = resultBidder.getAdm();
        // Turns every backslash-quote pair in the ad markup into a plain quote before the markup
        // is handed to the player.
        vastXml = vastXml.replace("\\\"","\"");
        // The raw bid price is adjusted by the platform share percent before it is reported to the
        // auction.
        double realPrice = MaxPriceUtils.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(realPrice);

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");

        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    @Override
    protected BidRequest preLoadBid() {

        log(" prLoadBid");
        // Platform type and platform id are sent as strings. The floor price is added below from
        // the zone's custom params and the configured ad price.
        BidRequest bidRequest = new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setInstl(1)
                .setIdVal(adPlatConfig.adIdVals);

        double adPrice = getConfigAdPrice();

        BidFloorUtils.setBidFloor(adzConfig.customParams, bidRequest, adPrice);

        return bidRequest;
    }


    @Override
    public void receiveBidResult(boolean isWin, double losBidPrice, String lossReason, Map<String, Object> extras) {
        // The base class handles the result first. Win and loss URLs are then sent only when a bid
        // result was stored.
        super.receiveBidResult(isWin, losBidPrice, lossReason, extras);
        if (resultBidder == null) {
            return;
        }
        // The reported price comes from a different MaxPriceUtils method than the one used in
        // onBidResult.
        double bidRealPrice = MaxPriceUtils.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), bidRealPrice,lossReason);
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Each request builds a new player from the markup stored by onBidResult, replacing any
        // earlier player.
        mVastRewardVideo = new VastAds.VastRewardVideoAd(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);

        mVastRewardVideo.setAdListener(new VastAds.VastVideoAdListener() {
            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(-999, "");
            }



            @Override
            public void onDisplay() {
                log("onDisplay");
                // The display is reported before the billing notice is sent.
                notifyShowAd();

                receiveBidShow();
            }


            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();

            }

            // Completion and reward events produce no notification for this interstitial.
            @Override
            public void onComplete() {
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onReward() {
            }
        });

        // The load is bounded by the timeout set in onBidResult. Success or failure is reported
        // through the request notifications.
        mVastRewardVideo.load(new VastAds.VastAdLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                log("onAdFail ");
                notifyRequestAdFail(-999, "");
            }
        }, getReqOutTime());

        // Returns true at once. The real outcome arrives later through the load listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");

        // Calling this before startRequestAd has created the player does nothing.
        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }

    }

}
