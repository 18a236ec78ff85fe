/*
 * Wraps one preloaded TradPlus interstitial or rewarded ad stored under a key and tracks whether
 * it loaded before a 50-second deadline. Each constructor attaches this class's own load listener
 * and posts the deadline runnable on the main looper. A successful load cancels the deadline,
 * keeps the ad info and marks the entry loaded. A failure, a null ad info or the deadline firing
 * first removes the entry from TradplusAdsCache by its key; after the deadline, load callbacks are
 * ignored. Callers read isLoadAds, getAdInfo and the ad getters to decide what to show.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import com.jh.utils.LogUtils;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class TradplusAdCache {
    private final String TAG = "TradplusAds";

    /**
     * In milliseconds; posted once from each constructor.
     */
    private final int DEADLINE_TIMEOUT = 50000;//回调超时时间 50秒
    private String adsKey = "";
    /**
     * Bound to the main looper, so the deadline runnable always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once set by the deadline it is never cleared, so every later load callback is ignored.
     */
    private boolean isDeadLine;//是否过期
    /**
     * Set true only by a non-null successful load; reset by a failure.
     */
    private boolean isLoadAds = false;//是否缓存成功
    /**
     * Defaults to the construction time; the setter lets a caller record a different start.
     */
    private double startRotaRequestTime = System.currentTimeMillis();//轮询开始时间
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    private TPAdInfo tpAdInfo;


    private void log(String msg) {
        LogUtils.LogDByDebug( TAG+msg);
    }

    /**
     * 缓存实例 Interstitial
     */
    public TradplusAdCache(String adsKey, TPInterstitial tpInterstitial) {
        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.tpInterstitial = tpInterstitial;
        // Load results for this interstitial now arrive at intListener, which updates this entry.
        this.tpInterstitial.setAdListener(intListener);
    }


    /**
     * 缓存实例 RV
     */
    public TradplusAdCache(String adsKey, TPReward tpReward) {
        log(" create timeOut MaxAds  adsKey " + adsKey);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.tpReward = tpReward;
        // Load results for this rewarded ad now arrive at videoListener.
        this.tpReward.setAdListener(videoListener);
    }

    private InterstitialAdListener intListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded( TPAdInfo adInfo) {
            log("onAdLoaded intListener isDeadLine " + isDeadLine);
            // After the deadline the entry has already been removed, so a late load must not
            // update it.
            if (isDeadLine) {
                return;
            }
            onAdCache(adInfo);
        }

        @Override
        public void onAdFailed( TPAdError errorCode) {
            log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        // Only the load outcome matters to the cache; show-time callbacks are left empty.
        @Override
        public void onAdImpression( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoStart( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError( TPAdInfo tpAdInfo,  TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoEnd( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed( TPAdInfo tpAdInfo) {

        }
    };

    private RewardAdListener videoListener = new RewardAdListener() {
        @Override
        public void onAdLoaded( TPAdInfo adInfo) {
            log("onAdLoaded videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCache(adInfo);
        }

        @Override
        public void onAdFailed( TPAdError errorCode) {
            log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        // As with the interstitial listener, only onAdLoaded and onAdFailed affect the cache
        // state.
        @Override
        public void onAdVideoStart( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError( TPAdInfo tpAdInfo,  TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoEnd( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdReward( TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdImpression( TPAdInfo tpAdInfo) {

        }
    };

    private Runnable deanLineTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            // The flag is set before removal so any callback arriving afterwards is ignored.
            isDeadLine = true;
            removeCacheInstance();
        }
    };

    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }
    protected TPAdInfo getAdInfo(){
        return tpAdInfo;
    }

    private void onAdCache(TPAdInfo adInfo) {
        log("onAdCache adInfo "+adInfo);
        // Cancelled first so the deadline cannot remove an entry that just loaded.
        removeDeadLineTimeOutRunnable();
        // A null ad info is handled like a failure: the entry is removed and isLoadAds is not set.
        if (adInfo == null) {
            removeCacheInstance();
        } else {
            this.tpAdInfo = adInfo;
            isLoadAds = true;
        }
    }

    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        // Cleared before removal so a caller holding this instance sees it as not loaded.
        isLoadAds = false;
        removeCacheInstance();
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    private void removeCacheInstance() {
        log("removeCacheInstance ");
        // Removes the entry from the shared cache by key.
        TradplusAdsCache.removeTradplusAds(adsKey);
    }

    protected boolean isLoadAds() {
        return isLoadAds;
    }
}
