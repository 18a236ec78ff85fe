/*
 * Runs a server-side bidding flow for Moloco native banners. preLoadBid gets a Moloco bid token
 * and builds a BidRequest. onBidResult stores the winning payload and price, and receiveBidResult
 * sends the win or loss URLs. startRequestAd creates a NativeAd and loads it with that payload. On
 * load, the assets are rendered into a NativeBannerView that is cached, and startShowAd adds it to
 * the banner container and triggers the impression, which fires the burl. The calls must run in
 * that order, since each step depends on fields set by the one before.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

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

/**
 * 描述：Moloco 原生横幅
 */
public class MolocoNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 416;

    /**
     * Set only by onBidResult; startRequestAd refuses to load while it is empty, so a bid result
     * must arrive before the request.
     */
    private String mPayload;
    /**
     * Created in preLoadBid and passed to Moloco.createNativeAd in startRequestAd, so preLoadBid
     * must have run first.
     */
    private MediationInfo mediationInfo;
    private NativeAd nativeAd;
    private String token;
    /**
     * Kept for receiveBidResult, which reads its nurl and lurl, and for the impression callback,
     * which reads its burl.
     */
    private BidResult resultBidder;
    /**
     * Set only in onRenderSuccess; startShowAd adds nothing while it is null.
     */
    private NativeBannerView cacheNativeBannerView;

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+mPayload);

    }

    public MolocoNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig2, AdListener3 adListener3) {
        super(viewGroup, context, adPlatConfig, adzConfig2, adListener3);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Setting adLoadListener to null also makes a pending createNativeAd callback destroy the
        // new ad instead of loading it.
        if (interactionListener != null) {
            interactionListener = null;
        }
        if (adLoadListener != null) {
            adLoadListener = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }

    }



    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            // startRequestAd stores the ad in this field before calling load, so null here means
            // the cache was cleared while the load was running.
            if (nativeAd == null){
                log("nativeAd null");
                notifyRequestAdFail(-999,"nativeAd null");
                return;
            }
            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null){
                log("assets null");
                notifyRequestAdFail(-999,"assets null");
                return;
            }
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderBannerView(assets);
                }
            });
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode()+ " "+molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(),molocoAdError.getDescription());
        }
    };

    private void renderBannerView(NativeAd.Assets assets){
        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        if (assets.getMainImageUri() != null){
            log("getMainImageUri String " + assets.getMainImageUri().toString());

        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());

        NativeBannerView.Builder builder = new NativeBannerView.Builder();

        RelativeLayout layout = new RelativeLayout(ctx);

        NativeBannerView nativeBannerView;
        // An ad with a MediaView uses render type 1 with a 100x56 dp media area. Otherwise the
        // main image URI is used with render type 0, and if that is also missing the request
        // fails.
        if (assets.getMediaView() != null){
            nativeBannerView = builder.setRenderType(1).setNativeAdLayout(layout)
                    .setMediaView(assets.getMediaView())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .setMediaLayoutType(1)
                    .setMediaH(CommonUtil.dpToPx(ctx,56.0F))
                    .setMediaW(CommonUtil.dpToPx(ctx,100.0F))
                    .build(ctx);
        }else {
            if (assets.getMainImageUri() == null){
                notifyRequestAdFail(-999,"");
                return;
            }
            nativeBannerView = builder.setRenderType(0).setNativeAdLayout(layout)
                    .setMediaUrl(assets.getMainImageUri().toString())
                    .setTitle(assets.getTitle())
                    .setDesc(assets.getDescription())
                    .setCtaText(assets.getCallToActionText())
                    .build(ctx);
        }

        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderFail(String s) {
                log("onRenderFail: " + s);
                notifyRequestAdFail(-999,"onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess");
                cacheNativeBannerView = nativeBannerView;
                // A click on the cached view is passed to nativeAd.handleGeneralAdClick. The SDK
                // then calls onGeneralClickHandled, which sends the click notification.
                cacheNativeBannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeAd.handleGeneralAdClick();
                    }
                });
                notifyRequestAdSuccess();
            }
        });

    }


    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            notifyClickAd();
        }

        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");

            notifyShowAd();

            // The burl is reported on the thread pool rather than the calling thread, and it is
            // checked again inside the task before BurlReporter is called.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())){
                ThreadPoolUtils.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)){
                            BurlReporter.report(burl,1000);
                        }
                    }
                });
            }

        }
    };

    private void log(String msg){
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Moloco S2S NativeBanner " + msg);
    }


    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals must hold "appId,placement", for example "app1,pl1"; fewer than two parts or an
        // empty part means no bid request.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appId = strings[0];
        String placement = strings[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placement)) {
            return null;
        }

        mediationInfo = new MediationInfo("Adv");
        // When the SDK is not yet initialized, this call only starts initialization and returns
        // null, so there is no bid this round; later calls can get a token.
        if (!MolocoSdkManager.getInstance().isInit()){
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx,appId,null);
            return null;
        }

        // The latch blocks the calling thread until a token arrives or the wait ends. The callback
        // counts down only when there is no error, so an error or a late token leaves tokenHolder
        // empty and the method returns null.
        CountDownLatch latch = new CountDownLatch(1);
        final String[] tokenHolder = new String[1];
        log("Moloco getBidToken");

        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null){
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
                }
                if (errorType == null && latch != null) {
                    tokenHolder[0] = bidToken;
                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // The wait comes from the moloco_token_wait_time custom parameter in milliseconds,
            // with ConvertUtils.toInt falling back to 150.
            latch.await(ConvertUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 150), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // The interrupt flag is restored so code further up the call stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        token = tokenHolder[0];
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        return (new BidRequest()).setAppId(appId)
                .setPlacementId(placement)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(ConvertUtils.toStringOrNull(168))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean success, double price, String message, Map<String, Object> extras) {
        log(" receiveBidResult " + success +" price " + price);
        // The base class handles the result first; the win or loss URLs are sent only when
        // onBidResult has stored a bid.
        super.receiveBidResult(success,price,message,extras);
        if (resultBidder == null){
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        // The auction macro is replaced with 1000 times the price; for example, a price of 0.0025
        // gives 2.5. Without the macro, nurl is sent unchanged.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")){
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", ConvertUtils.toStringOrDefault(Double.valueOf(1000.0 * price),""));
        }

        notifyDisplayWinner(success,nurl,lurl,price,message);

    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = strings[0];
        String placement = strings[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placement)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        if (TextUtils.isEmpty(mPayload)){
            return false;
        }

        // The native ad is created asynchronously. If creation returns null, the request fails. If
        // the cache was cleared, meaning adLoadListener is null, the new ad is destroyed.
        // Otherwise it is stored, given the interaction listener, and loaded with the bid payload.
        Moloco.createNativeAd(mediationInfo, placement, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd nativeAd, MolocoAdError.AdCreateError adCreateError) {
                if (nativeAd == null){
                    log("createNativeAd null");
                    notifyRequestAdFail(-999,"createNativeAd null");
                }else if (adLoadListener == null) {
                    nativeAd.destroy();
                }else {
                    MolocoNativeBannerAdapter.this.nativeAd = nativeAd;
                    nativeAd.setInteractionListener(interactionListener);
                    nativeAd.load(mPayload,adLoadListener);
                }
                return Unit.INSTANCE;
            }
        });


        // True only means the request has started; the outcome comes from the create, load and
        // render callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cacheNativeBannerView != null){
                    // The banner fills the width, wraps its height and is centered in the
                    // container.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView,layoutParams);
                    // The impression is reported only after the view is added. The SDK then calls
                    // onImpressionHandled, which sends the show notification and the burl.
                    if (nativeAd != null){
                        nativeAd.handleImpression();
                    }
                }
            }
        });
    }
}
