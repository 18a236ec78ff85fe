/*
 * Wraps a single AppLovin MAX app-open ad as a singleton that loads, shows and reloads a "hot
 * splash" ad. initSplash supplies the main-thread Handler and the Activity context. loadHotSplash
 * stores the ad unit id and queues a load through TimeTaskManager, which ends in loadAd with
 * HotSplashAdListener. showHotSplash shows a ready ad over a full-screen overlay while
 * AdShowMonitor runs. Closing through the SDK, a display failure or a touch on the overlay removes
 * both and reposts a reload, and a failed load or an unready show retries after 60 seconds. Load,
 * display, creative-id and revenue events are forwarded to the listeners the caller sets.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.common.common.UserAppHelper;
import com.jh.utils.AdShowMonitor;
import com.jh.utils.FullScreenViewUtil;

public class AppOpenAdManager {
    private static final String TAG = "MaxAppOpenAdManager ";
    private AdReviewListener adViewListener;
    private AdRevenueListener mRevenueListener;
    private MaxAppOpenAd mAppOpenAd;
    private Context mContext;
    private Handler mHandler;
    private com.jh.utils.FullScreenViewUtil fullScreenViewUtil = null;
    private AppOpenSplashListener mAppOpenSplashListener;
    /**
     * Set to true when showAd is called and back to false on close or display failure, so callers
     * can tell that an ad activity may be in front.
     */
    private volatile boolean isPossiblyShowActivity = false;
    /**
     * Guards closeSplash so the SDK hidden event and an overlay touch tear down only once per
     * show; it is reset to false just before each show.
     */
    private boolean isHotSplashClose;//是否是广告关闭
    /**
     * True from the start of loadAd until either load callback arrives.
     */
    private volatile boolean isRequestHotSplash = false;
    /**
     * Network name of the last loaded ad, passed to AdShowMonitor at show time; it is only updated
     * while an AppOpenSplashListener is set.
     */
    private volatile String mLoadHotSplashName="";
    /**
     * Unit id stored by loadHotSplash and reused by every later reload.
     */
    private String mHotSplashPid;
    /**
     * Reload task posted on mHandler after a close, a display failure, a failed load or a failed
     * show; it repeats loadHotSplash's checks inside the timer callback because the context or the
     * id may have changed by then.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            com.jh.utils.TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(),new com.jh.utils.TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    // The cast means mContext must be an Activity.
                    if(mContext == null || ((Activity)mContext).isFinishing() || mHotSplashPid == null) {
                        return;
                    }
                    com.jh.utils.LogUtils.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                    loadAd(mHotSplashPid,HotSplashAdListener);
                }
            });
        }
    };
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // The flag is cleared before the listener check, so isRequestHotSplash turns false
            // even when no listener is set.
            isRequestHotSplash = false;
            log("HotSplash onAdLoaded ");
            if(mAppOpenSplashListener != null) {
                mLoadHotSplashName = (ad != null) ? ad.getNetworkName() : "";
                mAppOpenSplashListener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            isRequestHotSplash = false;
            String errorMsg = error.getMessage();
            int errorCode = error.getCode();
            log("HotSplash onAdLoadFailed errorCode: " + errorCode + "errorMsg: " + errorMsg);
            if(mHandler != null){
                // Removing before posting keeps at most one reload pending; two failures within a
                // minute leave a single queued run.
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable,60_000);
            }
            if(mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId,errorCode,errorMsg);

            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("HotSplash onAdClicked ");
            if(mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);

            }
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if(mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);

            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("HotSplash onAdHidden ");
            // Shares the teardown with the overlay touch; closeSplash ignores whichever of the two
            // arrives second.
            closeSplash(ad);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            // Repeats closeSplash's teardown without its isHotSplashClose check, and reports
            // onAdDisplayFailed instead of onAdHidden.
            isPossiblyShowActivity = false;
            AdShowMonitor.getInstance().stopMonitor();
            isHotSplashClose = true;
            removeFullScreenView();
            if(mHandler != null){
                mHandler.removeCallbacks(loadHotSplashRunnable);
                // Posted with no delay, unlike the 60-second retry after a failed load.
                mHandler.post(loadHotSplashRunnable);
            }
            if(mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());

            }
        }
    };
    public interface AppOpenSplashListener {
        void onAdClicked(MaxAd ad);

        void onAdDisplayed(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int error, String message);

        void onAdHidden(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int error, String message);

        void onAdLoaded(MaxAd ad);
    }

    /**
     * Must run before loadHotSplash or showHotSplash, which return early while mContext is null.
     * On a repeat call it drops every pending callback, including queued reloads; otherwise it
     * creates a Handler on the main looper, so the reload task starts on the UI thread.
     */
    public void initSplash(Context context){
        log("init splash");
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }else{
            mHandler = new Handler(Looper.getMainLooper());
        }
        mContext = context;
    }

    public boolean isPossiblyShowActivity(){
        return isPossiblyShowActivity;
    }

    public boolean isRequestHotSplash(){
        return isRequestHotSplash;
    }

    /**
     * Returns silently when the context is missing or finishing. A null pid is still stored, which
     * also stops later reload runs at their own null check.
     */
    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mHotSplashPid = pid;
        if(mHotSplashPid == null){
            return;
        }

        com.jh.utils.TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(),new com.jh.utils.TimeTaskManager.TimeTaskListener() {
            @Override
            public void taskTimeDown() {
                if(mContext == null || ((Activity)mContext).isFinishing() || mHotSplashPid == null) {
                    return;
                }
                com.jh.utils.LogUtils.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                loadAd(mHotSplashPid,HotSplashAdListener);
            }
        });
    }

    private static volatile AppOpenAdManager instance;
    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized(AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    private AppOpenAdManager() {

    }

    /**
     * Destroys the previous ad before creating a new one, so only one MaxAppOpenAd is held.
     * isRequestHotSplash is set before loadAd so the flag is already true when a callback arrives.
     */
    private void loadAd(String pid, MaxAdListener listener) {
        log("loadAd");
        if (mAppOpenAd != null) {
            mAppOpenAd.destroy();
        }
        mAppOpenAd = new MaxAppOpenAd(pid);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(revenueListener);
        // Reads adViewListener when each creative id arrives, so a listener set after the load
        // still receives it.
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                if(adViewListener != null){
                    adViewListener.onCreativeIdGenerated(creativeId, ad);
                }
            }
        });

        isRequestHotSplash = true;
        mAppOpenAd.loadAd();
    }

    private boolean adIsReady() {
        // Ready only if the SDK from AppLovinSdkManager reports initialized and an ad object
        // exists.
        if (AppLovinSdkManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null) {
            return mAppOpenAd.isReady();
        }
        return false;
    }

    /**
     * Returns false when there is no context or the ad is not ready, and then schedules a reload
     * 60 seconds later.
     */
    public boolean showHotSplash(){
        log("showHotSplash ");
        if(mContext != null && showHotSplashAdIfReady()){
            return true;
        }else{
            if(mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60_000);
            }
            return false;
        }
    }
    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.TouchCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            // The monitor starts before showAd and is stopped in closeSplash or onAdDisplayFailed.
            com.jh.utils.AdShowMonitor.getInstance().startMonitor(UserAppHelper.getApplication(),
                    760,"SPLASH2" ,mLoadHotSplashName);
            isPossiblyShowActivity = true;
            mAppOpenAd.showAd();
            return true;
        }
        log("splash is not ready");
        return false;
    }

    /**
     * Runs at most once per show through isHotSplashClose. When an overlay touch triggers it, ad
     * is null, so onAdHidden receives null.
     */
    private void closeSplash(MaxAd ad){
        if(isHotSplashClose){
            return;
        }
        isPossiblyShowActivity = false;
        AdShowMonitor.getInstance().stopMonitor();
        isHotSplashClose = true;
        removeFullScreenView();
        if(mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            mHandler.post(loadHotSplashRunnable);
        }
        if(mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }
    private void removeFullScreenView(){
        if(fullScreenViewUtil != null){
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * Created once from mContext at the first show; a later initSplash with another context keeps
     * the existing overlay helper.
     */
    private com.jh.utils.FullScreenViewUtil getFullScreenView(){
        if(fullScreenViewUtil == null){
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void log(String var){
    }

    public void setAdReviewListener(AdReviewListener listener){
        this.adViewListener= listener;
    }

    public interface AdReviewListener{
        void onCreativeIdGenerated(String var, MaxAd ad);
    }

    public void setAdListener(AppOpenSplashListener appOpenSplashListener) {
        this.mAppOpenSplashListener = appOpenSplashListener;
    }

    public void setRevenueListener(AdRevenueListener listener){
        this.mRevenueListener = listener;
    }

    public interface AdRevenueListener{
        void onAdRevenuePaid(MaxAd ad);
    }

    /**
     * One revenue listener is shared by every MaxAppOpenAd created in loadAd and forwards to
     * whatever mRevenueListener is set at that moment.
     */
    MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if(mRevenueListener!=null){
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };
}
