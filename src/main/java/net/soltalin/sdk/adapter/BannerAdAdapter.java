/*
 * Serves a banner through the mediation interface by loading a Google AdView whose unit ID comes
 * from an AdUnitConfig looked up with the caller's ad unit ID. load stores that ID, fetches the
 * config on BackgroundExecutor and posts the result to the main looper, where loadBanner builds
 * the AdView, attaches a listener and starts the request. The listener turns the first load result
 * into success or failure on loadCallback. It forwards later open, close, impression and click
 * events to the callback that success returned. Most steps are also reported to ReportManager
 * under the caller's ad unit ID and the union ID.
 */
package net.soltalin.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.jh.report.ReportManager;

import config.AdConfigProvider;
import config.AdUnitConfig;

/**
 * Mediation adapter for banner ads.
 * Fetches AdUnitConfig off the main thread and injects the real adUnitId into the SDK.
 */
public class BannerAdAdapter implements MediationBannerAd {
    private final MediationBannerAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Stays null until the first onAdLoaded, so every forwarded event before that is dropped.
     */
    private MediationBannerAdCallback callback;
    private AdView adView;
    /**
     * Read from the "admobUnionId" mediation extra; Bundle.getString gives null when the extra is
     * absent, and that null is passed on to every report.
     */
    private String unionId;

    /**
     * Holds the caller's ad unit ID, not the configured unit that is loaded; it is the key for
     * every ReportManager call.
     */
    private String adUnitId;
    public BannerAdAdapter(MediationBannerAdConfiguration configuration,
                           MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
        this.unionId = configuration.getMediationExtras().getString("admobUnionId");
    }

    @Override
    public View getView() {
        // Until loadBanner has created the AdView, or when no config was found, the SDK gets an
        // empty placeholder view instead of null.
        if (adView == null) {
            return new View(configuration.getContext());
        }
        return adView;
    }
    /**
     * Nothing loads until this is called; the config lookup runs off the main thread and the
     * AdView work is posted back to it.
     */
    public void load(String adUnitId) {
        this.adUnitId = adUnitId;

        // AdView creation and its listener callbacks must run on the main thread, so the config
        // result is delivered through this handler.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        BackgroundExecutor.execute(() -> {
            AdUnitConfig config = AdConfigProvider.getInstance().loadConfig(adUnitId, configuration.getContext());
            mainHandler.post(() -> onConfigReady(config));
        });
    }

    private void loadBanner(AdUnitConfig config) {
        // With no config the load fails with code 101 and no AdView is created, so getView keeps
        // returning the placeholder.
        if (config == null) {
            SoltaLinAdapter.log("[Banner] No config found for adunit");
            loadCallback.onFailure(new AdError(101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"));
            return;
        }

        String realUnitId = config.getAdUnitId();
        SoltaLinAdapter.log("[Banner] Loading ad with unit: " + realUnitId);

        adView = new AdView(configuration.getContext());
        adView.setAdUnitId(realUnitId);
        adView.setAdSize(configuration.getAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                SoltaLinAdapter.log("[Banner] Ad loaded successfully");
                // AdView can fire onAdLoaded again for later loads; only the first one calls
                // onSuccess, and later ones are just reported.
                if (callback == null) {
                    callback = loadCallback.onSuccess(BannerAdAdapter.this);
                }
                ReportManager.getInstance().reportRequestAdScucess(adUnitId,unionId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SoltaLinAdapter.log("[Banner] Ad failed to load: " + loadAdError.getMessage());
                // Once a load has succeeded, later failures are not passed to loadCallback, which
                // has already been answered; they are still reported.
                if (callback == null) {
                    loadCallback.onFailure(new AdError(
                            102,
                            loadAdError.getMessage(),
                            "net.soltalin.sdk.adapter"));
                }
                ReportManager.getInstance().reportRequestAdError(adUnitId,
                        loadAdError.getCode(),
                        loadAdError.getMessage(),
                        unionId);
            }

            @Override
            public void onAdOpened() {
                if (callback != null) callback.onAdOpened();
            }


            @Override
            public void onAdClosed() {
                if (callback != null) callback.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                if (callback != null) callback.reportAdImpression();

                // Stays empty when the ad has no response info, so the report then carries an
                // empty ad ID.
                String adId ="";
                if(adView != null &&  adView.getResponseInfo() != null){
                    adId = adView.getResponseInfo().getResponseId();
                }
                ReportManager.getInstance().reportShowAd(adUnitId,adId,unionId);

            }

            @Override
            public void onAdClicked() {
                if (callback != null) callback.reportAdClicked();
                String adId ="";
                if(adView != null &&  adView.getResponseInfo() != null){
                    adId = adView.getResponseInfo().getResponseId();
                }
                ReportManager.getInstance().reportClickAd(adUnitId,adId,unionId);
            }
        });

        // The request is reported before loadAd so that it precedes the success or error report
        // fired from the listener.
        ReportManager.getInstance().reportRequestAd(adUnitId,unionId);

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();

        adView.loadAd(request);
    }

    private void onConfigReady(AdUnitConfig config) {
        loadBanner(config);
    }
}
