/*
 * Loads an AppLovin banner and shows it inside the host's root view. startRequestAd takes the
 * first comma-separated id from the platform config and checks the Activity and the shared
 * AppLovinSdkManager. It then either starts SDK init and reports that no request was made, or
 * calls loadAd. loadAd builds the banner view on the UI thread, wires its callbacks to the base
 * class notifications, and passes the actual loadNextAd call to a GdprUtil async task. startShowAd
 * later places that same view into rootView, and onFinishClearCache detaches and destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.utils.GdprUtil;
import com.jh.utils.LogUtils;

import config.AdzConfig2;
import config.AdPlatConfig;
import listener.AdListener3;

public class AppLovinBannerAdapter extends BannerAdapterBase {

    /**
     * Platform id constants exposed by this adapter; none of them is read inside this class, and
     * log tags use the config's platId instead.
     */
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;

    /**
     * Placement id taken from the first config entry; the runnable in loadAd reads it when it
     * creates the view.
     */
    private String mPid;
    /**
     * Created by loadAd and null until the first load reaches the UI thread; the show, pause,
     * resume and cleanup paths all use it.
     */
    private AppLovinAdView bannerView;

    public AppLovinBannerAdapter(ViewGroup rootView, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
                                 AdListener3 listener) {
        super(rootView, context, adPlatConfig, adzConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // With an input of "," split drops the trailing empty strings and returns an empty array,
        // which the length check catches. With an input of "" it returns one empty string, which
        // the isEmpty check below rejects.
        String[] adListeners = adPlatConfig.adIdVals.split(",");
        if (adListeners.length < 1) {
            return false;
        }
        mPid = adListeners[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and on every UI-thread hop, so this adapter needs an
        // Activity context; a finishing Activity refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the manager says init must not happen at request time, the request is refused
        // outright.
        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // If the SDK is not ready, init is started with no callback and false is returned, so this
        // round fails and only a later request can load.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        loadAd();
        return true;
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Applovin Banner ";
        LogUtils.LogDByDebug(tag + msg);
    }

    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load creates a new view and replaces the reference that startShowAd,
                // onPause, onResume and cleanup act on.
                bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, mPid);

                bannerView.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        log("adClicked");
                        notifyClickAd();
                    }
                });
                // Display events are only logged; the show notification comes from startShowAd
                // when the view is attached.
                bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        log("adDisplayed");
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        log("adHidden");
                    }
                });
                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        log("adReceived");
                        // Success only reports readiness; the view stays detached until
                        // startShowAd adds it to rootView.
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        log("failedToReceiveAd:" + i);
                        // The SDK error code is forwarded with an empty message before the view is
                        // detached.
                        notifyRequestAdFail(i, "");
                        // 加载失败时把 view 从父布局中移除
                        if (ctx != null && !((Activity) ctx).isFinishing()) {
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The check is repeated inside the runnable because the view
                                    // may have been attached or detached between the failure and
                                    // this run.
                                    if (bannerView != null && bannerView.getParent() != null) {
                                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                                    }
                                }
                            });
                        }
                    }
                });

                // bannerView is read when the task runs, so the load applies to whichever view the
                // field holds at that moment.
                GdprUtil.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerView != null) {
                            bannerView.loadNextAd();
                        }
                    }
                });
            }
        });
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
                // The banner is 320dp wide and as tall as AppLovin's banner height in dp,
                // converted to pixels with the application's display metrics, and centred
                // horizontally.
                RelativeLayout.LayoutParams mBannederParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(UserAppHelper.getApplication(), 320), CommonUtil.dpToPx(UserAppHelper.getApplication(), AppLovinAdSize.BANNER.getHeight()));//宽高
                mBannederParams.addRule(RelativeLayout.CENTER_HORIZONTAL);//居中让其显示
                if (rootView != null) {
                    // rootView is emptied first so only this banner remains; notifyShowAd fires
                    // only when a view exists to add.
                    rootView.removeAllViews();
                    if (bannerView != null) {
                        rootView.addView(bannerView, mBannederParams);
                        notifyShowAd();
                    }
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // The view is detached from any parent before it is destroyed, so rootView no longer holds
        // it.
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
        }
        // The load listener is cleared before destroy, so this adapter's notify calls are no
        // longer attached to the view.
        if (bannerView != null) {
            bannerView.setAdLoadListener(null);
            bannerView.destroy();
        }
    }
    @Override
    public void onPause() {
        // Pause and resume are forwarded to the view only once it exists.
        if (bannerView != null) {
            bannerView.pause();
        }
    }
    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }
}
