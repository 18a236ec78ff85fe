/*
 * Loads and shows a full-screen interstitial through the FiveAd SDK. startRequestAd needs an app
 * id and a slot id as the first two comma-separated config entries, and it initializes
 * FiveAdSdkManager with the app id. On success, loadInter builds a FiveAdInterstitial and starts
 * an async load. A successful load sets mSuccessLoaded and attaches the shared event listener,
 * which forwards impression, click, close and view errors to the base class and passes all events
 * except view errors to InterstitialEventReporter. startShowAd shows the ad on the UI thread only
 * while isLoaded holds, and onFinishClearCache drops the instance.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.jh.utils.LogUtils;

import config.AdzConfig2;
import config.AdPlatConfig;
import adevent.InterstitialEventReporter;
import listener.AdPlatformListener;

public class LineInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 141;
    private static final String TAG = "------Line Interstitial ";
    private String mPid;
    /**
     * Created by loadInter on each init success and set to null by cleanup.
     */
    FiveAdInterstitial interstitial;
    /**
     * True only after a load succeeded in time; together with a non-null interstitial it makes
     * isLoaded true.
     */
    private boolean mSuccessLoaded;


    public LineInterstitialAdapter(Context context, AdPlatConfig adPlatformConfig, AdzConfig2 adzConfig,
                                   AdPlatformListener adPlatformListener) {
        super(context, adPlatformConfig, adzConfig, adPlatformListener);
    }

    @Override
    public boolean startRequestAd() {
        // The Activity is checked before the config, because loadInter later constructs the ad
        // with ctx cast to Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        String[] adListeners = adPlatConfig.adIdVals.split(",");
        // Example: "app1,slot1" gives appId "app1" and mPid "slot1", while "app1" alone is refused
        // as a config error.
        if (adListeners.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appId = adListeners[0];
        mPid = adListeners[1];
        log("appid : " + appId);
        log(" pid : " + mPid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Reset before init so a previous load cannot make isLoaded true during this request.
        mSuccessLoaded = false;
        FiveAdSdkManager manager = FiveAdSdkManager.getInstance();
        manager.initSDK(ctx, appId, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object adStatus) {
                loadInter();
            }

            @Override
            public void onInitFail(Object obj) {
                log("onInitFail " + obj);
                // An init failure is reported with code -999 and the init error object in the
                // message.
                notifyRequestAdFail(-999, "init fail " + obj);
            }
        });
        return true;
    }

    private void loadInter() {
        log("loadInter");
        // Each call builds a new instance for mPid, replacing the one that show and cleanup act
        // on.
        interstitial = new FiveAdInterstitial((Activity) ctx, mPid);
        interstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
                // isTimeOut comes from the base class; results arriving after a timeout or after
                // the Activity finishes are dropped without any notification.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;
                log("onFiveAdLoad");
                // The event listener is attached only after a successful load, so show events come
                // only from a loaded ad.
                interstitial.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode code) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // A failed load clears the flag and forwards the SDK's numeric code and its text
                // form.
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + code);
                notifyRequestAdFail(code.value, code.toString());
            }
        });
        interstitial.loadAdAsync();
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again inside the runnable, because cleanup may have cleared
                // the instance before it runs.
                if (isLoaded()) {
                    interstitial.showAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return interstitial != null && mSuccessLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        // After this, isLoaded stays false until the next successful loadInter.
        interstitial = null;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout is handled by the base class's finish; late SDK results are then filtered by
        // isTimeOut.
        finish();
    }

    /**
     * One listener instance is shared by every loaded ad; inside it, this is the listener, and
     * that is what is passed to the reporter.
     */
    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onPlay(FiveAdInterstitial ad) {
            InterstitialEventReporter.reportPlay(this, ad);
        }

        @Override
        public void onFullScreenOpen(FiveAdInterstitial ad) {
            InterstitialEventReporter.reportFullScreenOpen(this, ad);
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial ad) {
            // Closing the full-screen view is the adapter's close signal.
            InterstitialEventReporter.reportClose(this, ad);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial ad) {
            InterstitialEventReporter.reportImpression(this, ad);
            log("onImpression");
            // The impression, not the full-screen open, is reported as the show.
            notifyShowAd();
        }

        @Override
        public void onClick(@NonNull FiveAdInterstitial ad) {
            InterstitialEventReporter.reportClick(this, ad);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onPause(FiveAdInterstitial ad) {
            InterstitialEventReporter.reportPause(this, ad);
        }

        @Override
        public void onViewThrough(FiveAdInterstitial ad) {
            InterstitialEventReporter.reportViewThrough(this, ad);
        }

        @Override
        public void onViewError(@NonNull FiveAdInterstitial ad, @NonNull FiveAdErrorCode code) {
            log("onViewError: " + code);
            // A view error is reported as a show error and then as a close, so the caller sees the
            // ad as finished.
            notifyShowAdError(code.value, code.toString());
            notifyCloseAd();
        }

    };
}
