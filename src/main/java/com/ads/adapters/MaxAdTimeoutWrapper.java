/*
 * Wraps one AppLovin MAX ad object (interstitial, rewarded or app-open) and races its load result
 * against a main-thread deadline. On success it records the loaded ad; on failure or timeout it
 * drops the cache entry stored under adsKey. Each constructor stores the key, posts the deadline
 * runnable, builds three anonymous listeners and attaches the one that matches its ad type. A load
 * callback that arrives before the deadline calls onAdCache or onAdCacheFail, which cancel the
 * deadline. Once the deadline fires, isDeadLine stays true and every later load callback returns
 * early.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Implements MaxAdReviewListener so creative ids reported for this ad can be kept here and passed
 * on to an optional outer listener.
 */
public class MaxAdTimeoutWrapper implements MaxAdReviewListener {
    /**
     * Optional downstream receiver for creative ids; stays null unless setMaxAdReviewListener is
     * called, in which case forwarding is skipped.
     */
    private MaxAdReviewListener maxAdReviewListener;

    private final String TAG = "MaxTimeOutAds ";
    /**
     * Passed to Handler.postDelayed, so it is read as milliseconds: the deadline fires 50 seconds
     * after construction unless a load callback cancels it first.
     */
    private final int DEADLINE_TIMEOUT = 50000;

    private MaxInterstitialAd interstitialAd;
    private MaxAppOpenAd maxAppOpenAd; //热启动广告

    private MaxRewardedAd rewardedAd;

    private String adsKey = "";
    /**
     * Created in the field initializer, which runs before any constructor body, so it already
     * exists when each constructor calls putDeadLineTimeOutRunnable. Bound to the main looper, so
     * the deadline runnable always runs on the main thread whatever thread built the wrapper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until a load succeeds before the deadline; getAdInfo returns this value.
     */
    private MaxAd adInfo;
    /**
     * Set only by the deadline runnable and never cleared, so one timeout makes this wrapper
     * ignore every later load callback for the rest of its life.
     */
    private boolean isDeadLine;
    /**
     * True only after a non-null ad loaded before the deadline; a later load failure that also
     * beats the deadline sets it back to false.
     */
    private boolean isLoadAds = false;
    private String creativeId;
    /**
     * Initialised when the object is built, so without a call to setStartRotaRequestTime it holds
     * the construction time in epoch milliseconds, stored as a double.
     */
    private double startRotaRequestTime = System.currentTimeMillis();

    private MaxAdListener intListener;
    private MaxAdListener hotSplashListener;
    private MaxRewardedAdListener videoListener;
    /**
     * Holds the posted deadline so removeDeadLineTimeOutRunnable can pass the same instance to
     * Handler.removeCallbacks; a different Runnable would not match.
     */
    private Runnable deanLineTimeOutRunnable;



    /**
     * Interstitial variant: the deadline starts here at construction, not when a load is
     * requested, so slow callers eat into the 50-second window.
     */
    public MaxAdTimeoutWrapper(@NonNull String adsKey, MaxInterstitialAd interstitialAd){
        log(" create timeOut MaxAds  adsKey " + adsKey + " interstitialAd：" + interstitialAd);
        this.adsKey = adsKey;
        // Called before the listeners exist, so the countdown includes the time taken to build
        // them.
        putDeadLineTimeOutRunnable();
        this.interstitialAd = interstitialAd;

        // All three listeners share one rule: load success or failure is handled only while
        // isDeadLine is false, and display, click and hide events are only logged.
        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                // A load that lands after the timeout is dropped, because the cache entry was
                // already removed when the deadline fired.
                if(isDeadLine){
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }
        };

        // Only this listener is attached in the interstitial constructor, so its onAdLoaded and
        // onAdLoadFailed are the ones that drive onAdCache and onAdCacheFail here.
        intListener = new MaxAdListener() {
            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }
        };

        // onUserRewarded is only logged, so no reward handling happens in this class.
        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

        };

        // Attaching replaces any listener previously set on this interstitial object.
        interstitialAd.setListener(intListener);

    }

    /**
     * Rewarded variant: it follows the same steps as the interstitial constructor but stores
     * rewardedAd and leaves the other two ad fields null.
     */
    public MaxAdTimeoutWrapper(@NonNull String adsKey, MaxRewardedAd rewardedAd){
        log(" create timeOut MaxAds  adsKey " + adsKey + " rewardedAd：" + rewardedAd);
        this.adsKey = adsKey;
        // Starts the 50-second countdown at construction, exactly as in the interstitial
        // constructor.
        putDeadLineTimeOutRunnable();
        this.rewardedAd = rewardedAd;

        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                if(isDeadLine){
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }
        };

        intListener = new MaxAdListener() {
            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }
        };

        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

        };

        // Registers the rewarded listener, so onUserRewarded and the load callbacks reach this
        // wrapper.
        rewardedAd.setListener(videoListener);

    }

    /**
     * App-open variant: only maxAppOpenAd is set, so getInterstitialAd and getRewardedAd return
     * null for this wrapper.
     */
    public MaxAdTimeoutWrapper(@NonNull String adsKey, MaxAppOpenAd maxAppOpenAd){
        log(" create timeOut MaxAds  adsKey " + adsKey + " mMaxAppOpenAd：" + maxAppOpenAd);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.maxAppOpenAd = maxAppOpenAd;

        hotSplashListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded hotSplashListener isDeadLine " + isDeadLine + maxAd);
                if(isDeadLine){
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                log("onAdLoadFailed hotSplashListener maxError " + maxError + " isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }
        };

        intListener = new MaxAdListener() {
            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded intListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }
        };

        videoListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                log("onUserRewarded");
            }

            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                log("onAdLoaded videoListener isDeadLine " + isDeadLine + " maxAd " + maxAd);
                if (isDeadLine) {
                    return;
                }
                onAdCache(maxAd);
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                log("onAdDisplayed");
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                log("onAdHidden");
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                log("onAdClicked");
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
                log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
                if (isDeadLine) {
                    return;
                }
                onAdCacheFail();
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                log("onAdDisplayFailed");
            }

        };

        // The app-open ad takes a plain MaxAdListener, so the hotSplash listener is the one
        // attached here.
        maxAppOpenAd.setListener(hotSplashListener);

    }

    /**
     * Handles a load that beat the deadline: the timer is cancelled first so it cannot later
     * remove a cache entry that has just succeeded. Example: built at t=0 and loaded at t=3000 ms,
     * the timer is removed, adInfo is stored and isLoadAds becomes true.
     */
    private void onAdCache(MaxAd adInfo) {
        log("onAdCache adInfo " + adInfo);
        removeDeadLineTimeOutRunnable();
        // A null ad counts as a failed load: the cache entry is removed and isLoadAds keeps its
        // previous value.
        if(adInfo == null){
            removeCacheInstance();
        }else{
            this.adInfo = adInfo;
            isLoadAds = true;
        }
    }

    /**
     * Cancels the deadline, clears the loaded flag and drops the cache entry. Because isDeadLine
     * is still false afterwards, any further load callbacks are handled normally.
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        this.isLoadAds = false;
        removeCacheInstance();
    }

    /**
     * Each call makes a new Runnable and overwrites the field, so a runnable posted by an earlier
     * call could no longer be removed. Every constructor calls this once.
     */
    private void putDeadLineTimeOutRunnable() {

        deanLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                // Flag before removal so that any load callback handled after this point sees the
                // timeout and returns early. Example: built at t=0 with no callback by t=50000 ms;
                // the flag is set and the entry is dropped, so a load at t=60000 ms is ignored and
                // isLoadAds stays false.
                isDeadLine = true;
                removeCacheInstance();
            }
        };

        // The delay runs on the main looper from the moment of posting; there is no retry and no
        // rescheduling after it fires.
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    /**
     * Shared by the success path with a null ad, the failure path and the timeout. It asks
     * MaxAdsCache to remove whatever is stored under adsKey, keyed by the string given to the
     * constructor.
     */
    private void removeCacheInstance() {
        log("removeCacheInstance ");
        MaxAdsCache.removeMaxAds(adsKey);
    }

    /**
     * Handler.removeCallbacks has no effect if the runnable already ran, so calling this after a
     * timeout is harmless but undoes nothing.
     */
    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    /**
     * False while loading, after a failure and after a timeout; callers cannot tell these three
     * cases apart from this value alone.
     */
    protected boolean isLoadAds() {
        return isLoadAds;
    }

    /**
     * May be non-null while isLoadAds is false: a success followed by a later failure resets the
     * flag but keeps the earlier ad.
     */
    protected MaxAd getAdInfo(){
        return this.adInfo;
    }

    public MaxInterstitialAd getInterstitialAd(){
        return this.interstitialAd;
    }

    public MaxRewardedAd getRewardedAd(){
        return this.rewardedAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd(){
        return this.maxAppOpenAd;
    }

    private void log(String msg) {
    }

    /**
     * Stores the id before forwarding, so getCreativeId already returns it while the downstream
     * listener runs.
     */
    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
        setCreativeId(creativeId);

        if(maxAdReviewListener != null){
            maxAdReviewListener.onCreativeIdGenerated(creativeId,ad);
        }
    }

    public void setCreativeId(String creativeId){
        this.creativeId = creativeId;
    }

    public String getCreativeId(){
        return creativeId;
    }

    /**
     * Overrides the construction-time default.
     */
    public void setStartRotaRequestTime(double startRotaRequestTime){
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public double getStartRotaRequestTime (){
        return startRotaRequestTime;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding of creative ids.
     */
    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener){
        this.maxAdReviewListener = maxAdReviewListener;
    }


}
