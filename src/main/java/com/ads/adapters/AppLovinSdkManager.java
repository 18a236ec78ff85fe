/*
 * Starts the AppLovin SDK and builds interstitial dialogs that forward display, hide and click
 * events to the listener registered for the ad's zone. An adapter calls addShowListener with its
 * zone id, then shows through a dialog from getDialog. Every dialog reads the same listener map,
 * so events find their listener by zone, not by dialog. Init completes through the base class once
 * the SDK's own callback runs.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that starts the AppLovin SDK for the AppLovin adapters and routes the events of the
 * interstitial dialog to the listener added for the ad's zone.
 */
public class AppLovinSdkManager extends BaseInitManager {
    private static AppLovinSdkManager instance;
    /**
     * Keyed by zone id, so adding a listener for a zone that is already present replaces the
     * earlier one.
     */
    private final Map<String, ShowListener> showListeners = new ConcurrentHashMap<>();

    /**
     * The events an adapter receives for its ad after the dialog has matched the ad's zone.
     */
    public interface ShowListener {
        void adDisplayed(AppLovinAd ad);

        void adHidden(AppLovinAd ad);

        void adClicked(AppLovinAd ad);
    }

    private AppLovinSdkManager() {
        TAG = "AppLovinSdkManager ";
    }

    public static AppLovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinSdkManager.class) {
                if (instance == null) {
                    instance = new AppLovinSdkManager();
                }
            }
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    @Override
    public void initPlatforSDK(Context context) {
        // OnInitSuccess runs inside the SDK's completion callback, so callers waiting on init are
        // answered only after the SDK reports that it is ready.
        getApplovinSdk(context).initializeSdk(() -> OnInitSuccess(""));
    }

    public void addShowListener(String zoneId, ShowListener listener) {
        showListeners.put(zoneId, listener);
    }

    public AppLovinInterstitialAdDialog getDialog(Context context) {
        // Each call makes a new dialog. Its listeners look up the shared map only when an event
        // arrives, so a listener added after this call still receives events, and events for a
        // zone with no listener are dropped.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(getApplovinSdk(context), context);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                ShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adDisplayed(ad);
                }
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                ShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adHidden(ad);
                }
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                ShowListener listener = showListeners.get(ad.getZoneId());
                if (listener != null) {
                    listener.adClicked(ad);
                }
            }
        });
        return dialog;
    }
}
