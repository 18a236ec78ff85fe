/*
 * Loads and shows a Five SDK banner ad. startRequestAd reads the app and placement ids and starts
 * SDK init on the first call; on later calls it runs loadBanner, which creates a 320 dp wide
 * FiveAdCustomLayout and loads it asynchronously. A successful load attaches the event listener,
 * and startShowAd later wraps the ad view in a centered 50 dp high container handed to addAdView.
 * adView and containerLayout are shared across these calls and released by onFinishClearCache.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.jh.utils.LogUtils;

import listener.AdListener3;
import config.AdPlatConfig;
import config.AdzConfig2;

public class LineBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 141;
    /**
     * Placement id from the second adIdVals entry, set in startRequestAd and read by loadBanner.
     */
    private String mPid;
    private static final String TAG = "------Line Banner ";
    /**
     * Current ad view; null before a load and after onFinishClearCache, which the load callback
     * and startShowAd check.
     */
    FiveAdCustomLayout adView;
    /**
     * Wrapper created in startShowAd around adView, removed from rootView on cache clearing.
     */
    RelativeLayout containerLayout;
    private static final int BANNER_DEFAULT_WIDTH = 320;   // 广告宽 320 dp

    public LineBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adConfig2, AdListener3 adListener) {
        super(viewGroup, context, adPlatConfig, adConfig2, adListener);
    }

    private void loadBanner() {
        // The 320 dp width is converted to pixels; on a screen with density 3 this gives 960 px.
        int iWidth = CommonUtil.dpToPx(ctx, BANNER_DEFAULT_WIDTH);
        adView = new FiveAdCustomLayout(ctx, mPid, iWidth);
        adView.enableSound(false);  //关闭视频自动播放是否有声的设置
        adView.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
                // adView may have been cleared before the async load completes; then the success
                // is ignored.
                if (adView == null) {
                    return;
                }
                log("onFiveAdLoad");
                notifyRequestAdSuccess();
                // The event listener is attached only after a successful load, so impressions and
                // clicks are reported only for loaded ads.
                adView.setEventListener(fiveAdCustomLayoutEventListener);
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode errorCode) {
                log("onFiveAdLoadError: " + errorCode);
                notifyRequestAdFail(errorCode.value, errorCode.toString());
            }
        });
        adView.loadAdAsync();
    }


    /**
     * Maps the SDK's view events to the base notify calls; each interface default method is still
     * invoked first.
     */
    private FiveAdCustomLayoutEventListener fiveAdCustomLayoutEventListener = new FiveAdCustomLayoutEventListener() {
        @Override
        public void onImpression(@NonNull FiveAdCustomLayout ad) {
            FiveAdCustomLayoutEventListener.super.onImpression(ad);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onClick(@NonNull FiveAdCustomLayout ad) {
            FiveAdCustomLayoutEventListener.super.onClick(ad);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onRemove(@NonNull FiveAdCustomLayout ad) {
            FiveAdCustomLayoutEventListener.super.onRemove(ad);
            log("onClose");
            notifyCloseAd();
        }

        // A view error is reported as a show error and then as a close.
        @Override
        public void onViewError(@NonNull FiveAdCustomLayout ad, @NonNull FiveAdErrorCode errorCode) {
            log("onViewError: " + errorCode);
            notifyShowAdError(errorCode.value, errorCode.toString());
            notifyCloseAd();
        }
    };

    private void log(String meg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + meg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Views are detached and fields cleared only when all three are non-null; otherwise
        // nothing changes.
        if (rootView != null && containerLayout != null && adView != null) {
            containerLayout.removeView(adView);
            rootView.removeView(containerLayout);
            adView = null;
            containerLayout = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Returns false for a missing context, a finishing activity, fewer than two ids, empty
        // ids, or an uninitialised SDK.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String adsIds = adPlatConfig.adIdVals;
        String[] adIds = adsIds.split(",");
        if (adIds.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appid = adIds[0];
        mPid = adIds[1];
        log("appid : " + appid);
        log(" pid : " + mPid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }

        // The first call only starts SDK init and reports false; a later call loads once isInit()
        // is true.
        if (!FiveAdSdkManager.getInstance().isInit()) {
            FiveAdSdkManager.getInstance().initSDK(this.ctx, appid, null);
            return false;
        }
        loadBanner();
        return true;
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
                // Nothing is shown if no ad view exists; otherwise the container is 50 dp high and
                // centered in its parent.
                if (adView != null) {
                    containerLayout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dpToPx(ctx, 50));
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    containerLayout.addView(adView, lp);
                    addAdView(containerLayout);
                }
            }
        });
    }
}
