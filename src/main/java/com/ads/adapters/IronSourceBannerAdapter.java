/*
 * Loads and shows a demand-only IronSource banner for one ad slot. startRequestAd reads an app key
 * and an instance id from the comma-separated adIdVals. If the shared IronSourceSdkManager is not
 * initialized yet, it starts initialization and reports the request as not started. Otherwise it
 * destroys the banner instance the manager last recorded, records its own instance id, and creates
 * and loads the layout on the UI thread. The SDK listener turns load, failure, show and click
 * events into the base class's notify calls; startShowAd attaches the loaded layout and
 * onFinishClearCache detaches and drops it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

public class IronSourceBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 647;
    private static final String INSTANCE_ID = "instance_id";

    private String appKey;
    private String mInstanceID;
    /**
     * Set by load(), read on the UI thread by startShowAd and nulled by onFinishClearCache; while
     * null, startShowAd adds nothing.
     */
    ISDemandOnlyBannerLayout bannerLayout;


    public IronSourceBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig platConfig,
                                   AdzConfig2 adzConfig, AdListener3 adListener) {
        super(viewGroup, context, platConfig, adzConfig, adListener);

    }


    @Override
    public boolean canShowOrCacheLoad() {
        // Returns false in every case, whatever the load state.
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // For "key,inst" this gives appKey "key" and instance "inst"; any further entries are
        // ignored. String.split drops trailing empty strings, so "key," yields one element and the
        // request is rejected below.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        if (adIds.length < 2) {
            return false;
        }

        appKey = adIds[0];
        mInstanceID = adIds[1];
        log("广告开始 pid : " + mInstanceID + ", appKey : " + appKey);

        // Catches values the length check lets through, such as ",inst", where the first element
        // is an empty string.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        // ctx is cast to Activity here and in every SDK call below, so the adapter assumes it was
        // built with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // 初始化SDK
        if (!IronSourceSdkManager.getInstance().isInit()) {
            // Initialization is started with no callback and this request reports false; a later
            // startRequestAd call passes the isInit check and goes on to load.
            IronSourceSdkManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }
        // The manager holds a single banner instance id, so the banner last registered there is
        // destroyed before this adapter's id replaces it.
        String baInstanceId = IronSourceSdkManager.getInstance().getBannerInstanceId();
        if (baInstanceId != null) {
            IronSource.destroyISDemandOnlyBanner(baInstanceId);
        }
        IronSourceSdkManager.getInstance().setBannerInstanceId(mInstanceID);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
        return true;
    }

    private void load() {
        // If the SDK returns no layout, no listener is attached and no load is issued, so nothing
        // is notified from this method.
        bannerLayout = IronSource.createBannerForDemandOnly((Activity) ctx, ISBannerSize.BANNER);
        if (bannerLayout != null) {
            bannerLayout.setBannerDemandOnlyListener(bannerListener);
            log("开始加载");
            IronSource.loadISDemandOnlyBanner((Activity) ctx, bannerLayout, mInstanceID);
        }
    }


    @Override
    public void onPause() {
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only what load() produced; after onFinishClearCache has cleared the
                // layout, this does nothing.
                if (bannerLayout != null) {
                    addAdView(bannerLayout);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (bannerLayout != null) {
            if (rootView != null) {
                rootView.removeView(bannerLayout);
            }
            // Removing the layout from rootView, clearing its children and detaching the listener
            // before dropping the reference stops later SDK callbacks from reaching this adapter
            // through that layout.
            bannerLayout.removeAllViews();
            bannerLayout.setBannerDemandOnlyListener(null);
            bannerLayout = null;
        }
    }


    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Ironsource  Banner " + msg);
    }


    /**
     * Maps SDK events onto the base class: loaded to request success, load failure to request
     * failure with the SDK code and message, shown to show, clicked to click; leaving the
     * application is only logged.
     */
    ISDemandOnlyBannerListener bannerListener = new ISDemandOnlyBannerListener() {
        @Override
        public void onBannerAdLoaded(String instanceId) {
            log("instanceId :" + mInstanceID);
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
            String msg = "onBannerAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage() + " ErrorCode：" + error.getErrorCode();
            log(msg);
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMessage());
        }

        @Override
        public void onBannerAdShown(String instanceId) {
            log("onBannerAdShown :" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String instanceId) {
            log("onBannerAdClicked :" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onBannerAdLeftApplication(String instanceId) {
            log("onBannerAdLeftApplication :" + instanceId);
        }
    };

}
