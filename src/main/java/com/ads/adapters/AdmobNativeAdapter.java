/*
 * Requests a single native ad through the Google Mobile Ads AdLoader, checks that it has the
 * assets needed, and wraps it in a NativeAdView inside a NativeAdContainer. The container is
 * rendered on demand. startRequestAd takes the first comma-separated id, gives up when the SDK is
 * not yet initialized, and otherwise starts the load on the UI thread. nativeAdLoadedListener
 * validates the ad and builds the views, while adListener turns SDK clicks, impressions and load
 * errors into the base adapter's notify calls. startShowAd renders the stored container into
 * rootView, and closing it clears the container and ad through onFinishClearCache.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.view.NativeAdContainer;
import com.jh.view.NativeAdContainer.AdLimitSize;
import com.jh.view.NativeAdContainer.NativeAdContainerBuilder;
import com.jh.view.NativeAdContainer.NativeAdRenderListener;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener2;

public class AdmobNativeAdapter extends MediationAdapterBase {

    public static final int ADPLAT_ID = 108;
    private String mPid;
    /**
     * Built only after a valid ad loads while the activity is alive; startShowAd renders nothing
     * while it is null.
     */
    private NativeAdContainer natGameAdContainer;
    /**
     * The ad whose assets back the views; onFinishClearCache destroys it and sets it to null.
     */
    private NativeAd mNativeAd;
    private NativeAdView nativeAdView;

    public AdmobNativeAdapter(RelativeLayout adContainer, Context context, AdPlatConfig platConfig,
                              AdzConfig2 adzConfig1, AdListener2 baseAdListener) {
        super(adContainer, context, platConfig, adzConfig1, baseAdListener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Admob Native Ad " + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        // Cleanup runs on the UI thread because it tears down views; if the activity is already
        // finishing, nothing is destroyed here.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (natGameAdContainer != null) {
                        natGameAdContainer.destory();
                        natGameAdContainer = null;
                    }

                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                        mNativeAd = null;
                    }
                }
            });
        }
    }

    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            // isTimeOut comes from the base adapter; an ad that arrives after the timeout is
            // destroyed at once and reported neither as success nor as failure.
            if (isTimeOut) {
                log(" onNativeAdLoaded timeout ");
                unifiedNativeAd.destroy();
                return;
            }
            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());
            if (unifiedNativeAd.getMediaContent() != null) {
                log("mediaView hasVideoContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
                log("mediaView getAspectRatio " + unifiedNativeAd.getMediaContent().getAspectRatio());
                log("mediaView getMainImage " + unifiedNativeAd.getMediaContent().getMainImage());
            }

            // Headline, call to action and media content are required; a missing one reports
            // failure with code -999 before the ad is stored.
            if (TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }

            if (TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }

            if (unifiedNativeAd.getMediaContent() == null) {
                log("requestNativeAds getMediaContent() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }

            log("requestNativeAds success " + unifiedNativeAd.getIcon());
            // The ad is stored before the activity check below, so if the activity is finishing it
            // stays held but no success or failure is reported.
            mNativeAd = unifiedNativeAd;
            if (unifiedNativeAd.getResponseInfo() != null) {
                String requestId = unifiedNativeAd.getResponseInfo().getResponseId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
            }

            if (ctx != null && !((Activity) ctx).isFinishing()) {
                nativeAdView = new NativeAdView(ctx);

                MediaView imageView = new MediaView(ctx);
                imageView.setMediaContent(mNativeAd.getMediaContent());
                // FIT_START keeps the image's aspect ratio and aligns it to the start of the media
                // view.
                imageView.setImageScaleType(ImageView.ScaleType.FIT_START);
                nativeAdView.setMediaView(imageView);

                NativeAd.Image icon = unifiedNativeAd.getIcon();
                ImageView iconView = null;
                // Icon and body are optional; when absent their views stay null and are handed to
                // the container builder as null.
                if (icon != null && icon.getDrawable() != null) {
                    iconView = new ImageView(ctx);
                    iconView.setBackground(icon.getDrawable());
                }

                TextView headline = new TextView(ctx);
                headline.setText(mNativeAd.getHeadline());
                // Headline, media and call to action are registered on the NativeAdView; the icon
                // and body views go only to the container builder.
                nativeAdView.setHeadlineView(headline);

                TextView body = null;
                if (!TextUtils.isEmpty(mNativeAd.getBody())) {
                    body = new TextView(ctx);
                    body.setText(mNativeAd.getBody());
                }

                TextView callToActionBtn = new TextView(ctx);
                callToActionBtn.setText(mNativeAd.getCallToAction());
                nativeAdView.setCallToActionView(callToActionBtn);

                // The ad is attached after its asset views are registered on the NativeAdView.
                nativeAdView.setNativeAd(mNativeAd);

                natGameAdContainer = new NativeAdContainerBuilder()
                        .setNativeAdLayout(nativeAdView)
                        .setImageView(imageView).setTitleView(headline)
                        .setDescView(body).setIconView(iconView)
                        .setActionView(callToActionBtn)
                        .build();

                // Success is reported only once the container exists, so a later startShowAd has
                // something to render.
                notifyRequestAdSuccess();
            }
        }
    };

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed() {
            log("onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError e) {
            // Load errors from the AdLoader arrive here rather than in nativeAdLoadedListener, and
            // their code and message are passed on.
            log("FailedToLoad = " + e.getCode());
            notifyRequestAdFail(e.getCode(), e.getMessage());
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            // An impression is what counts as the ad being shown.
            notifyShowAd();
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // An opened event is also reported as a click, in addition to onAdClicked.
            notifyClickAd();
        }
    };

    private AdRequest getRequest(Context context) {

        // Uses whatever mPid holds at call time, which startRequestAd sets before starting the
        // load.
        return (AdmobManager.getInstance()).getRequest(context, null, mPid);
    }

    // 开始请求
    @Override
    public boolean startRequestAd() {
        log(" 广告开始 ");
        String[] adIdValsArray = adPlatConfig.adIdVals.split(",");
        // Two comma-separated values are required, but only the first is used as the ad unit id.
        if (adIdValsArray.length < 2) {
            return false;
        }

        mPid = adIdValsArray[0];
        log(" pid : " + mPid);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not ready, init starts with no callback and this request fails; a later
        // startRequestAd can load once init has finished.
        if (!(AdmobSdkManager.getInstance()).isInit()) {
            log(" AdmobInitManager isInit failure ");
            (AdmobSdkManager.getInstance()).initSDK(ctx, "", null);
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" start request ");

                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                AdLoader.Builder builder = new AdLoader.Builder(ctx, mPid);
                // Options ask for landscape media, multiple images, image assets downloaded rather
                // than returned as URLs, muted video and AdChoices in the top-left corner.
                builder.forNativeAd(nativeAdLoadedListener)
                        .withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(false)
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setRequestMultipleImages(true)
                                .setVideoOptions(videoOptions)
                                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                                .build());

                AdLoader adLoader = builder.build();
                // The loaded ad goes to nativeAdLoadedListener; errors, clicks and impressions go
                // to adListener.
                adLoader.loadAd(getRequest(ctx));
            }
        });

        return true;
    }

    // 展示广告
    @Override
    public void startShowAd(final AdLimitSize limitSize) {
        log(" startShowAd natGameAdLimitSize " + limitSize);

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the activity may finish, or the cache
                // be cleared, between posting and running.
                if (natGameAdContainer == null
                        || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                // limitSize is passed straight to the container, which renders into the base
                // adapter's rootView.
                natGameAdContainer.render(
                        (Activity) ctx, limitSize, new NativeAdRenderListener() {
                            @Override
                            public void onRenderSuccess(
                                    NativeAdContainerBuilder nativeAdContainerBuilder) {
                                log(" onRenderSuccess ");
                            }

                            @Override
                            public void onRenderFailure() {
                                log(" onRenderFailure ");
                            }

                            @Override
                            public void close() {
                                log(" close ");
                                // The listener is told about the close first; onFinishClearCache
                                // then destroys the container and the ad, so the same container
                                // cannot be shown again.
                                notifyCloseAd();
                                onFinishClearCache();
                            }
                        }, rootView);

            }
        });

    }


}
