/*
 * Adapts a Vungle native ad to the mediation base class. startRequestAd reads an app id and a
 * placement id from the config, starts SDK init and fails this attempt when the SDK is not ready,
 * and otherwise creates and loads a NativeAd on the UI thread. The listener reports load success
 * (unless the mediation timeout has passed), impressions, clicks and failures to the base class.
 * startShowAd builds a NativeAdContainer from the ad's title, body, call-to-action and a
 * MediaView, renders it, and registers the views for interaction once rendering succeeds. The
 * close callback and onFinishClearCache destroy the container and unregister the ad; mNativeAd and
 * natGameAdContainer carry state between these steps.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdContainer;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener2;

public class VungleNativeAd extends MediationAdapterBase {
    public static final int ADPLAT_ID = 196;
    private static final String TAG = "------Vungle Native Ad ";

    private NativeAd mNativeAd;
    private String placementId;
    private NativeAdContainer natGameAdContainer;

    public VungleNativeAd(RelativeLayout rootContainer, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener2 adListener) {
        super(rootContainer, context, adPlatConfig, adzConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        // At least two comma-separated values are needed: "app,place" works, a lone "app" fails,
        // and any further values are ignored.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }

        String appId = adIdVals[0];
        placementId = adIdVals[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // When the SDK is not ready, init is started with the app id and this attempt returns
        // false, so a later request can load after init.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx,adIdVals[0],null);
            log(" vungle not init");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
        return true;
    }

    private void loadAd() {
        // Each load replaces mNativeAd, so show and cleanup always work on the latest ad.
        mNativeAd = new NativeAd(ctx, placementId);
        // The adListener field is initialized during construction, so it is set before any load
        // runs.
        mNativeAd.setAdListener(adListener);
        mNativeAd.load(null);
    }

    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // A load that finishes after the mediation timeout is ignored and not reported at all.
            if (!isTimeOut) {
                log(" onAdLoaded ");
                // An empty creative id is stored if the SDK passes no ad object.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log(" onAdStart ");
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log(" onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log(" onAdEnd ");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log(" onAdLeftApplication ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log(" onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());

        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A play failure is reported as a show error, not as a request failure.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }
    };

    @Override
    public void startShowAd(final NativeAdContainer.AdLimitSize adLimitSize) {
        log(" startShowAd natGameAdLimitSize " + adLimitSize);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderNatGameAdView(adLimitSize);
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Nothing is released once the Activity is finishing or the context is missing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is destroyed before the ad's views are unregistered.
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }
                if (mNativeAd != null) {
                    mNativeAd.unregisterView();
                }

            }
        });

    }

    private void renderNatGameAdView(final NativeAdContainer.AdLimitSize adLimitSize) {
        // Nothing is shown until a NativeAd has been created by loadAd.
        if (mNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        FrameLayout relativeLayout = new FrameLayout(ctx);
        // The MediaView goes into the container's image slot and is passed again as the media view
        // when registering.
        MediaView imageView = new MediaView(ctx);
        TextView titleView = new TextView(ctx);
        titleView.setText(mNativeAd.getAdTitle());
        TextView desView = null;
        // A description view is created only when the ad has body text; otherwise the builder gets
        // null.
        if (!TextUtils.isEmpty(mNativeAd.getAdBodyText())) {
            desView = new TextView(ctx);
            desView.setText(mNativeAd.getAdBodyText());
        }
        TextView actionView = new TextView(ctx);
        actionView.setText(mNativeAd.getAdCallToActionText());

        natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
                .setNativeAdLayout(relativeLayout)
                .setCloseButtonLocation(9)
                .setImageView(imageView)
                .setTitleView(titleView)
                .setDescView(desView)
                .setActionView(actionView)
                .build();

        natGameAdContainer.render((Activity) ctx, adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
            @Override
            public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
                log(" onRenderSuccess ");
                // Views are registered only after a successful render, with the builder's click
                // view as the clickable view.
                mNativeAd.registerViewForInteraction(relativeLayout, imageView, null, builder.getClickView());
            }

            @Override
            public void onRenderFailure() {
                // A render failure is only logged; no show error is reported to the base class.
                log(" onRenderFailure ");
            }

            @Override
            public void close() {
                // Views are released before the close is reported to the base class.
                onFinishClearCache();
                notifyCloseAd();
            }
        }, rootView);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
