/*
 * Serves Moloco native ads through server bidding. preLoadBid fetches a bid token from the SDK and
 * builds the BidRequest, and onBidResult stores the returned payload and price. startRequestAd
 * then creates a native ad and loads it with that payload, so it depends on both earlier steps,
 * including the MediationInfo set in preLoadBid. The load listener turns the assets into a
 * NativeAdContainer. startShowAd renders that container and hands impressions and clicks back to
 * the SDK, and an impression triggers the burl report. receiveBidResult reports the win or loss
 * urls. onFinishClearCache drops both listeners and destroys the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.ConvertUtils;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdContainer;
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
import report.BurlReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import listener.AdListener2;

public class MolocoS2SNativeAd extends MediationAdapterBase {

    public static final int ADPLAT_S2S_ID = 416;

    /**
     * Set by onBidResult; startRequestAd refuses to run while it is empty.
     */
    private String mPayload;
    private NativeAd nativeAd;
    private String token;
    /**
     * Created in preLoadBid and reused by startRequestAd for createNativeAd, so preLoadBid must
     * run first.
     */
    private MediationInfo mediationInfo;
    private NativeAdContainer natGameAdContainer;
    /**
     * Kept so that receiveBidResult and the impression callback can read nurl, lurl and burl.
     */
    private BidResult resultBidder;

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Moloco S2S Native ad " + msg);
    }

    public MolocoS2SNativeAd(RelativeLayout rootView, Context ctx, AdPlatConfig platConfig, AdzConfig2 adzConfig, AdListener2 adListener) {
        super(rootView,ctx, platConfig, adzConfig, adListener);

    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult rBidder " + result );
        resultBidder = result;

        mPayload = result.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload );
    }

    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String newCurrency, Map<String, Object> extraUrlParams) {
        log(" receiveBidResult " + isWinner + " price " + winnerPrice);
        super.receiveBidResult(isWinner, winnerPrice, newCurrency, extraUrlParams);

        // Without a stored bid result only the base class is told the outcome.
        if(resultBidder == null){
            return;
        }

        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        // The placeholder is replaced by winnerPrice times 1000; a winnerPrice of 1.5 becomes a
        // value of 1500. lurl is passed on unchanged, and both urls go to notifyDisplayWinner
        // whether or not this bid won.
        if(!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")){
            double newPrice = winnerPrice * 1000;
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", ConvertUtils.toStringOrDefault(newPrice, ""));
        }

        notifyDisplayWinner(isWinner,nurl,lurl,winnerPrice,newCurrency);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");

        BidRequest request = null;

        // At least two ids are needed, appId then pid, as in "app1,plc1".
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2){
            log("参数配置错误 ");
            return request;
        }

        String appId = adIds[0];
        String pid = adIds[1];

        log(" appid " + appId + " pid " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return request;
        }

        mediationInfo = new MediationInfo("Adv");

        // If the SDK is not initialized yet, init is started and null is returned, so a bid token
        // is only requested on a later call.
        if(!MolocoSdkManager.getInstance().isInit()){
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appId, null);

            log(" 初始化 fail ");
            return request;
        }

        // The single-element array carries the token out of the callback. The latch is released
        // only on success, so an error makes the caller wait for the full timeout.
        final String[] tokenHolder = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " +  errorType.getErrorCode() + " msg " + errorType.getDescription());

                } else {
                    tokenHolder[0] = bidToken;

                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // This blocks the calling thread for up to the custom param moloco_token_wait_time
            // milliseconds, defaulting to 500. The await result is ignored: an empty token read
            // below covers both a timeout and an error.
            latch.await(ConvertUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"), 500), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag that await cleared before giving up.
            Thread.currentThread().interrupt();
            return request;
        }

        token = tokenHolder[0];
        log("Moloco getBidToken token " + token);
        if(TextUtils.isEmpty(token)){
            return request;
        }

        // Apart from the ids, token, adz code and adz type, the request carries fixed values for
        // platId, instl and materialType.
        request = new BidRequest()
                .setAppId(appId)
                .setPlacementId(pid)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(ConvertUtils.toStringOrNull(168))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return request;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2){
            log("参数配置错误 ");
            return false;
        }

        String appId = adIds[0];
        String pid = adIds[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The payload comes from onBidResult, so this must follow a successful bid.
        if(TextUtils.isEmpty(mPayload)){
            return false;
        }

        // Creation is asynchronous, and true is returned as soon as it is requested; failure is
        // reported later through notifyRequestAdFail.
        Moloco.createNativeAd(mediationInfo, pid, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd ad, MolocoAdError.AdCreateError error) {
                if (ad == null) {
                    log("createNativeAd null");

                    notifyRequestAdFail(-999,"createNativeAd null");
                } else if (loadListener == null) {
                    ad.destroy();
                } else {
                    nativeAd = ad;
                    nativeAd.setInteractionListener(interactionListener);
                    nativeAd.load(mPayload, loadListener);
                }
                return Unit.INSTANCE;
            }
        });

        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Without a context, nothing is released here.
        if (ctx == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interactionListener != null) {
                        interactionListener = null;
                    }

                    if (loadListener != null) {
                        loadListener = null;
                    }

                    if(nativeAd != null){
                        nativeAd.destroy();
                        nativeAd = null;
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    AdLoad.Listener loadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");

            // Guards against a load callback arriving after onFinishClearCache has destroyed and
            // cleared nativeAd.
            if(nativeAd == null){
                log("nativeAd null");
                notifyRequestAdFail(-999,"nativeAd null");
                return;
            }

            // Render Ad Assets
            NativeAd.Assets assets = nativeAd.getAssets();

            if(assets == null){
                log("assets null");
                notifyRequestAdFail(-999,"assets null");
                return;
            }

            // Success or failure is reported from renderNativeView, not here.
            renderNativeView(assets);
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError moloco_ad_error) {
            MolocoAdError.ErrorType errorType = moloco_ad_error.getErrorType();

            log("onLoadFailed: " + errorType.getErrorCode() + " " + moloco_ad_error.getDescription());
            notifyRequestAdFail(errorType.getErrorCode(), moloco_ad_error.getDescription());
        }
    };

    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");

            // The show is reported before the burl request, which runs on a thread pool so the
            // callback thread is not blocked.
            notifyShowAd();

            if(resultBidder == null || TextUtils.isEmpty(resultBidder.getBurl())){
                return;
            }

            ThreadPoolUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    // Read again inside the task, after the check above.
                    String burl = resultBidder.getBurl();
                    if(TextUtils.isEmpty(burl)){
                        return;
                    }

                    BurlReporter.reportBurl(burl, 1000);
                }
            });
        }

        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");

            notifyClickAd();
        }
    };


    private void renderNativeView(NativeAd.Assets assets) {
        // An ad needs a media view or a main image; without either the load fails with an empty
        // message.
        if(assets.getMediaView() == null && assets.getMainImageUri() == null){
            notifyRequestAdFail(-999,"");
            return;
        }

        log("getTitle " + assets.getTitle());
        log("getDescription " + assets.getDescription());
        log("getMediaView " + assets.getMediaView());
        log("getIconUri " + assets.getIconUri());
        log("getCallToActionText " + assets.getCallToActionText());
        log("getMainImageUri " + assets.getMainImageUri());
        if(assets.getMainImageUri() != null) {
            log("getMainImageUri String " + assets.getMainImageUri().toString());
        }
        log("getSponsorText " + assets.getSponsorText());
        log("getRating " + assets.getRating());

        RelativeLayout adLayoutView = new RelativeLayout(ctx);

        TextView titleTextView = new TextView(ctx);
        titleTextView.setText(assets.getTitle());

        // The description is optional; when it is empty, a null view is passed to the builder.
        TextView descriptionTextView = null;
        if (!TextUtils.isEmpty(assets.getDescription())) {
            descriptionTextView = new TextView(ctx);
            descriptionTextView.setText(assets.getDescription());
        }

        TextView callToActionTextView = new TextView(ctx);
        callToActionTextView.setText(assets.getCallToActionText());

        View mediaAssets = assets.getMediaView();

        NativeAdContainer.NativeAdContainerBuilder builder = new NativeAdContainer.NativeAdContainerBuilder();
        natGameAdContainer = builder.setNativeAdLayout(adLayoutView)
                .setTitleView(titleTextView)
                .setDescView(descriptionTextView)
                .setActionView(callToActionTextView)
                .build();

        // The icon is added only when a URI is present.
        if (assets.getIconUri() != null) {
            ImageView iconImageView = new ImageView(ctx);
            iconImageView.setImageURI(assets.getIconUri());
            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            natGameAdContainer.builder.setIconView(iconImageView);
        }

        // A media view is preferred over the main image. Because of the check at the top, exactly
        // one of these branches runs and reports success.
        if (mediaAssets != null) {
            natGameAdContainer.builder.setImageView(mediaAssets);
            notifyRequestAdSuccess();
        } else if(assets.getMainImageUri() != null) {
            ImageView mainImageView = new ImageView(ctx);
            mainImageView.setImageURI(assets.getMainImageUri());

            natGameAdContainer.builder.setImageView(mainImageView);
            notifyRequestAdSuccess();
        }
    }

    @Override
    public void startShowAd(NativeAdContainer.AdLimitSize adLimitSize) {
        log(" startShowAd " );
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(natGameAdContainer != null){
                    // Renders into rootView. On close the ad is released before notifyCloseAd is
                    // called.
                    natGameAdContainer.render((Activity) ctx, adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
                        @Override
                        public void close() {
                            onFinishClearCache();
                            notifyCloseAd();
                        }

                        @Override
                        public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
                            log(" onRenderSuccess " );
                            // handle Ad Impression
                            if(nativeAd != null){
                                // Impressions are counted only after a successful render; the SDK
                                // then calls onImpressionHandled.
                                nativeAd.handleImpression();
                            }

                            // Register Ad Click Listeners
                            for (View clickView : builder.getClickView()) {
                                if (clickView != null) {
                                    clickView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            log(" handleGeneralAdClick " );
                                            // notify Ad Click
                                            if(nativeAd != null){
                                                nativeAd.handleGeneralAdClick();
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure " );
                        }
                    }, rootView);

                }

            }
        });
    }
}
