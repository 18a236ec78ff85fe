/*
 * Runs a server-to-server bid for a Moloco banner, then loads and shows the winning creative.
 * preLoadBid fetches a bid token, waiting a bounded time, and builds the BidRequest. The bidding
 * layer answers through onBidResult, which keeps the payload and price, and through
 * receiveBidResult, which reports the win or loss URLs. startRequestAd creates a banner and loads
 * the stored payload, with loadListener reporting the outcome; startShowAd attaches the banner,
 * and showListener reports the show and fires the burl. mediationInfo from preLoadBid and mPayload
 * from onBidResult must both exist before startRequestAd, and onFinishClearCache tears everything
 * down.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import listener.AdListener3;
import report.BurlReporter;

public class MolocoS2sBannerAdapter extends BannerAdapterBase {

    //渠道固定id
    public static final int ADPLAT_S2S_ID = 415;

    /**
     * Creative payload from the bid result. startRequestAd refuses to run while it is empty.
     */
    private String mPayload;
    /**
     * Last bid result. Its win, loss and burl URLs are read later by receiveBidResult and
     * showListener.
     */
    private BidResult resultBidder;
    private Banner adView;
    /**
     * Set in preLoadBid and reused by createBanner, so preLoadBid must run first.
     */
    private MediationInfo mediationInfo;
    private String token;
    public MolocoS2sBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig2, AdListener3 adListener3) {
        super(viewGroup, context, adPlatConfig, adzConfig2, adListener3);
    }

    private void log(String log) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Moloco S2S Banner " + log);
    }

    /**
     * 上层收到bid请求，返回价格，payload参数
     */
    @Override
    public void onBidResult(BidResult result) {
        // Keeps the payload for startRequestAd and passes the bid price upward.
        log(" onBidResult");
        resultBidder = result;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());//返回竞价价格
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * 竞价结果回调，上报赢/输回调地址
     */
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String lossReason, Map<String, Object> extraParams) {
        log(" receiveBidResult "+isWin +" price "+secondPrice);
        // The base handling runs first. Without a stored bid result, nothing else is reported.
        super.receiveBidResult(isWin, secondPrice, lossReason, extraParams);
        if (resultBidder == null) {
            return;
        }

        String winUrl = resultBidder.getNurl();//赢回调地址
        String lossUrl = resultBidder.getLurl();//输回调地址
        // Only a win URL that contains the macro is rewritten, using the second price scaled by
        // 1000. For example, 1.25 becomes 1250 in the URL. The loss URL is passed on unchanged.
        if (!TextUtils.isEmpty(winUrl) && winUrl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            String winPrice = ConvertUtils.toStringOrDefault(secondPrice * 1000, "");
            winUrl = winUrl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", winPrice);
        }
        notifyDisplayWinner(isWin, winUrl, lossUrl, secondPrice, lossReason);
    }

    /**
     * 获取bid token并构建竞价请求
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String idVals = adPlatConfig.adIdVals;
        String[] ids = idVals.split(",");
        // Needs at least two comma-separated ids, such as "g1,u1": the game account id first, then
        // the ad unit id.
        if (ids.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String gameAccountId = ids[0];//游戏id
        String adUnitId = ids[1];//广告id
        if(TextUtils.isEmpty(gameAccountId) || TextUtils.isEmpty(adUnitId)){
            return null;
        }
        // A new MediationInfo is built on each call. Both the token request and createBanner use
        // this one.
        mediationInfo =new MediationInfo("Adv");
        // When the SDK is not initialised, initialisation is started and no bid is made this
        // round.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, gameAccountId, null);
            return null;
        }

        // The token arrives through a callback, so a one-slot array and a latch carry it back to
        // this thread.
        final String[] tokenHolder = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo,ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String result,@Nullable MolocoAdError.ErrorType error) {
                // An error never counts the latch down. The wait below then runs to its timeout
                // and the token stays null.
                if(error != null){
                    log("onBidTokenResult errorCode "+error.getErrorCode() + " msg "+error.getDescription());
                }
                if(error==null){
                    if(latch!=null){
                        tokenHolder[0] = result;
                        latch.countDown();
                    }
                }
            }
        });
        try {
            log("latch await");
            // The wait time comes from the moloco_token_wait_time custom param and is 150 ms when
            // unset. The calling thread blocks for up to that long.
            long timeOut = ConvertUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150);
            latch.await(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            // Restores the interrupt flag and skips the bid.
            Thread.currentThread().interrupt();
            return null;
        }

        // The array is read once, right after the wait, so a token that arrives later is not seen.
        // An empty token means no bid.
        token = tokenHolder[0];
        if(TextUtils.isEmpty(token)){
            return null;
        }
        log("Moloco getBidToken success ");
        // The request carries the full id string plus the zone code and type for the bidding
        // layer.
        BidRequest bidRequest = new BidRequest().setAppId(gameAccountId).setPlacementId(adUnitId)
                        .setIdVal(adPlatConfig.adIdVals)
                        .setPlatId(ConvertUtils.toStringOrNull(168))
                        .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                        .setInstl(0)//0非插屏 1插屏
                        .setToken(token)
                        .setzKey(adzConfig.adzCode)
                        .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    /**
     * Reports load results for the banner created in startRequestAd. onFinishClearCache nulls this
     * field.
     */
    AdLoad.Listener loadListener = new AdLoad.Listener() {

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }
    };

    /**
     * On a successful show, any burl is reported on a pool thread, keeping the network call off
     * the callback thread.
     */
    BannerAdShowListener showListener = new BannerAdShowListener() {
            @Override
            public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
                log("onAdShowSuccess");
                notifyShowAd();
                if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                    ThreadPoolUtils.runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the URL again inside the task and skips an empty one.
                            String burl = resultBidder.getBurl();
                            if (!TextUtils.isEmpty(burl)) {
                                BurlReporter.report(burl, 1000);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
                log("onAdShowFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
                notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
            }

            @Override
            public void onAdClicked(@NonNull MolocoAd molocoAd) {
                log("onAdClicked");
                notifyClickAd();
            }

            @Override
            public void onAdHidden(@NonNull MolocoAd molocoAd) {
                log("onAdHidden");
            }
    };

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Repeats preLoadBid's id checks before using the ad unit id.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String gameAccountId = ids[0];//游戏id
        String adUnitId = ids[1];//广告id
        if(TextUtils.isEmpty(gameAccountId) || TextUtils.isEmpty(adUnitId)){
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Without a payload from onBidResult there is nothing to load.
        if(TextUtils.isEmpty(mPayload)){
            return false;
        }

        // Banner creation is asynchronous and reports through this callback.
        Moloco.createBanner(mediationInfo, adUnitId,null,new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(Banner banner, MolocoAdError.AdCreateError error) {
                // A null banner is reported as a failed request, using the creation error's code
                // and description.
                if (banner == null) {
                    log("createBanner null");
                    notifyRequestAdFail(error.getErrorCode(), error.getDescription());
                    return Unit.INSTANCE;
                }
                // onFinishClearCache nulls both listeners. If cleanup ran before creation
                // finished, the new banner is destroyed and no result is reported.
                if (showListener == null || loadListener == null) {
                    banner.destroy();
                    return Unit.INSTANCE;
                }
                adView = banner;

                adView.setAdShowListener(showListener);
                // Loads the creative from the bid payload rather than requesting a fresh ad.
                adView.load(mPayload, loadListener);
                return Unit.INSTANCE;
            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Nulling the listeners makes a late createBanner callback discard its banner.
        showListener = null;
        loadListener = null;
        // The banner is detached from rootView when there is one, then destroyed.
        if (adView != null) {
            if (rootView != null) {
                rootView.removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // ctx must be an Activity. The view work is posted to its UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing() ) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // A view can have only one parent, so any previous parent lets go of it before
                    // addAdView.
                    if(adView.getParent() != null){
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }
            }
        });
    }

}
