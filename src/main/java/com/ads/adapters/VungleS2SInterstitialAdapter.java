/*
 * Server-to-server bidding interstitial built on the Vungle ads SDK. preLoadBid reads the app id
 * and placement id from the config, makes sure the SDK is initialized and builds a BidRequest
 * carrying a bidding token. onBidResult stores the returned markup and reports the price, and
 * receiveBidResult sends the win or loss notice. startRequestAd then loads an InterstitialAd from
 * that markup, so preLoadBid and onBidResult must come first. mInterstitialAdListener maps SDK
 * events to the base class's notifications, and startShowAd plays only when isLoaded holds.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.UserAppHelper;
import com.common.common.utils.ConvertUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdPlatformListener;
import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

/**
 * s2s
 */
public class VungleS2SInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 790;
    /**
     * Set from the config in preLoadBid; startRequestAd uses it to build the ad.
     */
    private String placementId = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Markup from the bid result, passed to load in startRequestAd.
     */
    private String adMarkup;
    /**
     * Null until onBidResult; receiveBidResult sends no notice while it is null.
     */
    private BidResult resultBidder;
    public VungleS2SInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdPlatformListener adEventReporter) {
        super(ctx, adPlatConfig, adzConfig,adEventReporter);
    }

    private void log(String msg){
        String tag = adPlatConfig.platId+"------Vungle S2S Interstitial ";
        LogUtils.LogDByDebug(tag+msg);
    }

    @Override
    public boolean isLoaded() {
        // Loaded means an ad object exists and the SDK says it can be played.
        return mInterstitialAd!=null&&mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // The payload of the winning bid is the markup the ad is later loaded from.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        // Only logs; the ad object and bid data are kept.
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        String log = " preLoadBid:" + adPlatConfig.adIdVals;
        log(log);
        String ids[] = adPlatConfig.adIdVals.split(",");
        // Needs at least two values: index 0 is the app id and index 1 the placement id, e.g.
        // "app,plc".
        if (ids.length < 2) {
            return null;
        }
        placementId = ids[1];
        // When the SDK is not ready, init is started with the app id and no bid is made this
        // round.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx,ids[0],null);
            log(" vungle s2s not init");
            return null;
        }
        // Token is taken with the application context, so it does not depend on ctx being an
        // Activity.
        String biddingToken = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
        // Platform id is sent as the string "7" and instl as 1.
        BidRequest bidRequest = new BidRequest()
                .setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId(ConvertUtils.toStringOrNull(7))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(1)
                .setToken(biddingToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
        // Floor price is sent unless the custom param is exactly "0"; a missing key gives null, so
        // the floor is sent, priced by getConfigAdPrice in USD.
        boolean isTrue = !TextUtils.equals(s2s_return_floor_price, "0");
        if (isTrue){
            bidRequest.setS2s_return_floor_price(isTrue);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean success, double fPrice, String type, Map<String, Object> extra) {
        // Base handling runs first; the notice then uses the stored bid's nurl and lurl.
        super.receiveBidResult(success, fPrice, type, extra);
        if (resultBidder==null){
            return;
        }
        notifyDisplayWinner(success, resultBidder.getNurl(), resultBidder.getLurl(), fPrice, type);
    }

    @Override
    public void requestTimeOut() {
        // Only logs; no cleanup or finish is done on timeout.
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 ");
        // Each request builds a new ad on the calling thread, replacing the previous one; the
        // listener is set before load so load results reach it.
        mInterstitialAd = new InterstitialAd(ctx,placementId,new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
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
                // Readiness is checked again on the UI thread just before playing; if it fails
                // nothing is played or reported.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });

    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            // End of the ad is reported as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            // The SDK's own error code and message are passed on, unlike the fixed -999 codes used
            // elsewhere.
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            // A play failure is also reported as a close, so the caller sees the ad end either
            // way.
            notifyCloseAd();

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression callback is the one reported as the show.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Falls back to an empty creative id when no ad object is given.
            String creativeId = "";
            if (baseAd!=null){
                creativeId = baseAd.getCreativeId();
            }
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

}
