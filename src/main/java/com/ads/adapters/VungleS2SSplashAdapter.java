/*
 * Shows a Vungle interstitial as a splash ad through server-to-server bidding. preLoadBid reads
 * appId and placementId from adIdVals and builds a BidRequest with Vungle's bidding token. If
 * Vungle is not initialized, it starts init and returns null. onBidResult keeps the result and its
 * ad markup and reports the price, and receiveBidResult forwards the win or loss. startRequestAd
 * creates an InterstitialAd for the placement and loads the markup, so it needs both bid steps to
 * have run first. startShowAd plays the ad on the UI thread when it can play, and the listener
 * maps SDK events onto the base class.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdzConfig2;
import config.AdPlatConfig;
import listeners.AdViewHolder;

public class VungleS2SSplashAdapter extends BaseSplashAdapter {
    private static final String TAG = "------Vungle S2S HotSplashAdapter ";
    public static final int ADPLAT_S2S_ID = 790;
    private InterstitialAd mInterstitialAd;
    private BidResult resultBidder;
    /**
     * Stays null until preLoadBid has read at least two entries; startRequestAd relies on it being
     * set.
     */
    private String placementId = null;
    /**
     * Payload of the last bid, passed to load in startRequestAd.
     */
    private String adMarkup;

    public VungleS2SSplashAdapter(ViewGroup viewGroup, Context context, AdPlatConfig interstitialAdConfig, AdzConfig2 adzConfig, AdViewHolder adViewHolder) {
        super(viewGroup, context, interstitialAdConfig, adzConfig, adViewHolder);
    }

    private void log(String log) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    /**
     * Only logs; mInterstitialAd is kept, so isLoaded can still return true afterwards.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        // Entries are appId, placementId. "app,place" gives appId "app" and placementId "place"; a
        // single entry gets no bid.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 2) {
            return null;
        }
        placementId = adids[1];

        // Init is started with the appId and no callback, and this round bids nothing.
        if(!VungleInitManager.getInstance().isInit()){
            VungleInitManager.getInstance().initSDK(ctx, adids[0], null);
            log(" vungle s2s not init");
            return null;
        }
        String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        // Sends a fixed platform id of 7 and instl 1.
        final BidRequest bidRequest = new BidRequest()
                .setAppId(adids[0])
                .setPlacementId(placementId)
                .setPlatId(ConvertUtils.toStringOrNull(7))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin,double winnerPrice,String errReason,Map<String, Object> extraInfoMap){
        // The base class is told first; the notice URLs are sent only if a bid result was stored.
        super.receiveBidResult(isWin,winnerPrice,errReason,extraInfoMap);
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, errReason);
    }

    @Override
    public void requestTimeOut() {
        // Only logs; no loaded ad is cleared or released here.
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:"+placementId);
        AdConfig adConfig = new AdConfig();
        // Each call replaces the previous instance with a new one built from placementId.
        mInterstitialAd = new InterstitialAd(ctx,placementId, adConfig);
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
                // Readiness is checked on the UI thread just before play.
                if(isLoaded()){
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener()  {
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            // The end of the ad is reported as a close.
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad "+vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay:"+vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
            // A play failure is reported, then followed by a close so the splash flow still
            // finishes.
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");
            // The creative id is recorded before success is reported, falling back to "" for a
            // null ad.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }
    };
}
