/*
 * Runs a server-to-server bidding flow for a Vungle native banner. preLoadBid reads the app id and
 * placement id from adIdVals and builds a bid request carrying the SDK's bidding token.
 * onBidResult stores the markup and reports the price. startRequestAd creates a NativeAd for the
 * stored placement and loads that markup, and adListener turns SDK callbacks into request, show,
 * click and error notifications. Rendering waits until startShowAd, which builds the banner layout
 * on the UI thread, registers it with the ad for interaction and adds it to the root.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import listener.AdListener3;
import config.AdPlatConfig;
import config.AdzConfig2;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleS2SNativeBanner  extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 195;
    /**
     * Layout handed to the banner builder; onFinishClearCache removes its parent from rootView.
     */
    private FrameLayout mBannerLayout;
    private NativeAd mNativeAd;
    private static final String TAG = "------Vungle S2S Native Banner ";

    private BidResult resultBidder;
    /**
     * Bid markup from onBidResult, passed to NativeAd.load.
     */
    private String adMarkup;
    /**
     * Second part of adIdVals, set by preLoadBid and used when startRequestAd creates the ad.
     */
    private String placementId = null;


    public VungleS2SNativeBanner(ViewGroup viewGroup, Context context,AdPlatConfig platConfig, AdzConfig2 adzConfig, AdListener3 listener) {
        super(viewGroup, context, platConfig, adzConfig, listener);
    }

    private void log(String msg){
        LogUtils.LogDByDebug(adPlatConfig.platId+TAG+msg);
    }


    /**
     * Drops the listener field and removes the rendered banner from rootView when one was built.
     * Then unregisters the ad from its views before releasing it.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        adListener = null;
        if(rootView != null && mBannerLayout != null){
            // the layout sits in the NativeBannerView that was added to the root
            rootView.removeView((View) mBannerLayout.getParent());
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        String adidStr = adPlatConfig.adIdVals;
        log( " preLoadBid:"+adidStr);
        // adIdVals holds the app id and then the placement id, comma-separated; fewer than two
        // parts gives no bid, so "app" alone returns null.
        String[] adids = adidStr.split(",");
        if (adids.length < 2) {
            return null;
        }

        placementId = adids[1];
        // Before the SDK is initialised, this only starts init and returns null, so the round has
        // no bid, though placementId is already stored.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adids[0], null);
            log( " vungle s2s not init");
            return null;
        }

        // The bidding token comes from the application context, not from ctx.
        String token =  VungleAds.getBiddingToken(com.common.common.UserAppHelper.getApplication().getApplicationContext());

        BidRequest bidRequest = new BidRequest().setAppId(adids[0]).setPlacementId(placementId)
                .setPlatId(ConvertUtils.toStringOrNull(7)).setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0).setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);

        return bidRequest;
    }


    @Override
    public void onBidResult(BidResult bidResult) {
        log( " onBidResult");
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }


    /**
     * Forwards the win/loss notice with the stored nurl and lurl; without a bid result only the
     * base class handles it.
     */
    @Override
    public void receiveBidResult(boolean isWin, double platPrice, String loss, Map<String, Object> ext) {
        super.receiveBidResult(isWin, platPrice, loss, ext);
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), platPrice, loss);
    }


    /**
     * Relies on placementId from preLoadBid and adMarkup from onBidResult. Returning true means
     * the load started, and its outcome arrives through adListener.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if( ctx != null && !((Activity)ctx).isFinishing() ) {
            mNativeAd = new NativeAd(ctx, placementId);
            mNativeAd.setAdListener(adListener);
            mNativeAd.load(adMarkup);
            return true;
        }
        return false;
    }

    /**
     * Renders only at show time, on the UI thread, and only when the ad has a non-empty title;
     * otherwise nothing is shown and nothing is reported.
     */
    @Override
    public void startShowAd(){
        log( " startShowAd ");
        if( ctx != null && !((Activity)ctx).isFinishing() ) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ( mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                        renderBannerView();
                    }
                }
            });
        }
    }
    /**
     * Builds a banner with a media view 100 dp wide and 56 dp high, converted to pixels. After a
     * successful render, the whole layout is registered with the ad as its only clickable view,
     * then the banner is added. A render failure is reported as a request failure with -999.
     */
    private void renderBannerView() {
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        NativeBannerView mNativeBannerView = builder
                .setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(CommonUtil.dpToPx(ctx, 56.0f))
                .setMediaW(CommonUtil.dpToPx(ctx, 100.0f))
                .build(ctx);
        mNativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log( "onRenderSuccess ");
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mBannerLayout);
                mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                addAdView(nativeBannerView);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                log( "onRenderFail ");
                notifyRequestAdFail(-999, errorMsg);
            }
        });
    }


    /**
     * Maps SDK callbacks onto base notifications: load becomes request success, impression becomes
     * show, click becomes click, and failures become request or show errors.
     */
    NativeAdListener adListener = new NativeAdListener() {

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log( "onAdLoaded ");
            // Stores the creative id before reporting success; a null ad gives an empty id.
            setCreativeId(baseAd != null ? baseAd.getCreativeId():"");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            // Ad playback has started
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log( "onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            // Ad playback has completed
            log( "onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log( "onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            // Ad click left the application
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A failure that arrives after the request timed out, or after the activity has gone,
            // is not reported.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( "onAdFailedToLoad "+ vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        // A playback failure is reported as a show error with the SDK's code and message.
        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }
    };
}
