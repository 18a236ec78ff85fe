/*
 * Lazily created singleton that starts ironSource in demand-only mode for interstitial and banner
 * units, with FIRSTID as the app key. One SDK-wide listener, the router, is registered at init.
 * loadInterstitial records a listener per instance id, and the router hands each SDK interstitial
 * event to the listener stored for that id. A banner instance id is also held through a plain
 * getter and setter.
 */
package com.ads.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that starts ironSource in demand-only mode (app key as FIRSTID) and routes the
 * interstitial events to the listener of each instance id.
 */
public class IronSourceSdkManager extends BaseInitManager {
    private static IronSourceSdkManager instance;
    /**
     * Listeners keyed by instance id. A later load with the same id replaces the earlier listener,
     * and this class never removes entries.
     */
    private final Map<String, InterstitialListener> interstitialListeners = new ConcurrentHashMap<>();
    private String bannerInstanceId;

    /**
     * Callbacks an adapter passes to loadInterstitial and receives for the instance id it loaded.
     */
    public interface InterstitialListener {
        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdClicked(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

        void onAdFailedToLoad(int code, String message);

        void onAdFailedToShow(int code, String message);
    }

    private IronSourceSdkManager() {
        TAG = "IronSourceSdkManager ";
    }

    public static IronSourceSdkManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceSdkManager.class) {
                if (instance == null) {
                    instance = new IronSourceSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * This manager starts the SDK in demand-only mode, never in ironSource mediation mode.
     */
    public boolean isMediationMode() {
        return false;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The router is registered before the SDK is started, so it is in place for any
        // interstitial event that follows.
        IronSource.setISDemandOnlyInterstitialListener(router);
        IronSource.initISDemandOnly(context, FIRSTID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        // Success is reported at once, without waiting for any SDK callback.
        OnInitSuccess("");
    }

    public String getBannerInstanceId() {
        return bannerInstanceId;
    }

    public void setBannerInstanceId(String bannerInstanceId) {
        this.bannerInstanceId = bannerInstanceId;
    }

    /**
     * The listener is stored before the load starts, so the ready or failed event for this id
     * finds it. An id loaded twice keeps only the newest listener.
     */
    public void loadInterstitial(String instanceId, InterstitialListener listener) {
        interstitialListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyInterstitial(instanceId);
    }

    /**
     * Each event is looked up by its instance id; an event for an id with no stored listener is
     * dropped.
     */
    private final ISDemandOnlyInterstitialListener router = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdReady(instanceId);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdOpened(instanceId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdClosed(instanceId);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdClicked(instanceId);
            }
        }
    };
}
