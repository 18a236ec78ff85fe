/*
 * Runs Vungle rewarded video through server-to-server bidding. preLoadBid reads the app id and
 * placement id from the config and builds a BidRequest carrying a Vungle bidding token, and
 * onBidResult keeps the returned ad markup and reports its price. startRequestAd then loads a
 * RewardedAd with that markup, and startShowAd plays it when it can play. placementId and adMarkup
 * are set only by those earlier steps. The listener turns Vungle events into the base class's
 * notify calls, using Vungle's own error codes for failures.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.UserAppHelper;
import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.common.common.utils.ConvertUtils;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdCallback;

import java.util.Map;

public class VungleRewardVideoAdapter extends BaseVideoAdapter {

    public final static int ADPLAT_S2S_ID = 790;// S2S-vungle

    private String placementId = null;
    private RewardedAd mRewardedAd;
    private String adMarkup;
    private BidResult resultBidder;

    public VungleRewardVideoAdapter(Context context, AdPlatConfig adapterContext, AdzConfig2 adzConfig, AdCallback adCallback) {
        super(context, adapterContext, adzConfig, adCallback);
    }

    private void log(String message) {
        String tag = adPlatConfig.platId + "------Vungle S2S Video ";
        LogUtils.LogDByDebug(tag + message);
    }

    @Override
    public boolean isLoaded() {
        // Ready means a RewardedAd exists and Vungle reports that it can play.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is the ad markup that startRequestAd passes to load.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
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
        String[] strs = adPlatConfig.adIdVals.split(",");
        // Two entries are needed, the app id and the placement id; for example "app,place" gives
        // appid "app" and placementId "place".
        if (strs.length < 2) {
            return null;
        }

        appid = strs[0];
        placementId = strs[1];
        // 初始化 vungle
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, appid, null);
            log(" vungle s2s not init");
            return null;
        }
        // The token comes from the application context, not from ctx.
        String bidToken = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
        BidRequest bidRequest = new BidRequest().setAppId(appid).setPlacementId(placementId)
                .setPlatId(ConvertUtils.toStringOrNull(7))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(bidToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // Only the exact string "0" turns the floor off. Any other value, null included, sends the
        // configured price as a USD floor.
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
        // Without a stored bid result only the base class handles the outcome.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, winnerNurl);
    }

    @Override
    public void requestTimeOut() {
        // A timeout is only logged here and nothing is torn down.
        log("requestTimeOut ");
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Each request builds a new RewardedAd in mRewardedAd. adMarkup is whatever onBidResult
        // stored, and it is still null if no result arrived.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isLoaded checks for null and playability, so play runs only on a ready ad.
                    if (isLoaded()) {
                        mRewardedAd.play(ctx);
                    }
                }
            });
        }
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            // The end of the ad is reported as the video closing.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToLoad " + adError.getErrorMessage());
            notifyRequestAdFail(adError.getCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay ");
            // A play failure reports Vungle's error code and message, then a close, so the flow
            // still ends.
            notifyShowAdError(adError.getCode(), adError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression, not onAdStart, marks the video as started.
            notifyVideoStarted();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd arg0) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id falls back to "" when baseAd is null.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // The reward event sends both completion and reward, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdStart(@NonNull BaseAd arg0) {
        }
    };

}
