/*
 * Loads and shows a Google rewarded ad for the unit named by an AdUnitConfig, behind the mediation
 * rewarded interface. load stores the caller's ad unit ID, fetches the config on
 * BackgroundExecutor and posts it to the main looper, where loadAd calls RewardedAd.load with the
 * configured unit. On success the ad is kept, a full-screen listener is attached, and
 * loadCallback.onSuccess supplies the callback that showAd, dispatchReward and the listener
 * forward to. showAd does anything only after a successful load and with an Activity context.
 * Request, show, click, reward, close and error events are reported to ReportManager under the
 * caller's ad unit ID and the union ID.
 */
package net.soltalin.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.report.ReportManager;

import config.AdConfigProvider;
import config.AdUnitConfig;

/**
 * Mediation adapter for rewarded ads.
 * Fetches AdUnitConfig off the main thread and injects the real adUnitId into the SDK.
 */
public class RewardedAdAdapter implements MediationRewardedAd {
    private final MediationRewardedAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Null until a load succeeds; every forwarding site checks it, so events before that are not
     * forwarded.
     */
    private MediationRewardedAdCallback callback;
    private RewardedAd rewardedAd;
    private String unionId;

    /**
     * The caller's ad unit ID, used as the key for all ReportManager calls rather than the
     * configured unit ID.
     */
    private String adUnitId;
    public RewardedAdAdapter(MediationRewardedAdConfiguration configuration,
                             MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
        this.unionId = configuration.getMediationExtras().getString("admobUnionId");
    }

    @Override
    public void showAd(Context context) {
        SoltaLinAdapter.log("[Rewarded] Showing ad");
        // RewardedAd.show needs an Activity; any other context fails with code 102, forwarded only
        // if a load has already succeeded.
        if (!(context instanceof Activity)) {
            SoltaLinAdapter.log("[Rewarded] showAd failed: context is not an Activity");
            if (callback != null) {
                callback.onAdFailedToShow(new AdError(102, "Context is not an Activity", "net.soltalin.sdk.adapter"));
            }
            return;
        }
        // If no ad has loaded, showAd returns without showing, reporting or notifying the
        // callback.
        if (rewardedAd != null) {
            ReportManager.getInstance().postShowTimeOut(adUnitId,unionId);
            // dispatchReward is the reward listener, so the reward, completion and report steps
            // happen when the SDK grants the reward.
            rewardedAd.show((Activity) context, this::dispatchReward);
        }
    }
    public void load(String adUnitId) {
        this.adUnitId = adUnitId;

        Handler mainHandler = new Handler(Looper.getMainLooper());

        BackgroundExecutor.execute(() -> {
            AdUnitConfig config = AdConfigProvider.getInstance().loadConfig(adUnitId, configuration.getContext());
            mainHandler.post(() -> onConfigLoaded(config));
        });
    }


    private void loadAd(AdUnitConfig config) {
        // A missing config fails the load with code 101 and no request is made.
        if (config == null) {
            SoltaLinAdapter.log("[Rewarded] No config found for adunit");
            loadCallback.onFailure(new AdError(101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"));
            return;
        }

        String realUnitId = config.getAdUnitId();
        SoltaLinAdapter.log("[Rewarded] Loading ad with unit: " + realUnitId);

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();
        // The request is reported before RewardedAd.load so it precedes the success or error
        // report from the load callback.
        ReportManager.getInstance().reportRequestAd(adUnitId,unionId);
        RewardedAd.load(configuration.getContext(), realUnitId, request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        SoltaLinAdapter.log("[Rewarded] Ad loaded successfully");
                        rewardedAd = ad;
                        // The full-screen listener is attached before onSuccess, so it is in place
                        // before the SDK can call showAd.
                        setFullScreenListener(ad);
                        callback = loadCallback.onSuccess(RewardedAdAdapter.this);
                        ReportManager.getInstance().reportRequestAdScucess(adUnitId,unionId);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        SoltaLinAdapter.log("[Rewarded] Ad failed to load: " + loadAdError.getMessage());
                        // Every load failure is passed to loadCallback as code 102 carrying the
                        // SDK's message, then reported with the SDK's own error code.
                        loadCallback.onFailure(new AdError(
                                102,
                                loadAdError.getMessage(),
                                "net.soltalin.sdk.adapter"));

                        ReportManager.getInstance().reportRequestAdError(adUnitId,
                                loadAdError.getCode(),
                                loadAdError.getMessage(),
                                unionId);
                    }
                });
    }

    /**
     * Forwards video completion and then the earned reward to the callback; the completion report
     * is sent even when the callback is null.
     */
    private void dispatchReward(RewardItem rewardItem) {
        SoltaLinAdapter.log("[Rewarded] User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());
        if (callback != null) {
            callback.onVideoComplete();
            callback.onUserEarnedReward();
        }
        ReportManager.getInstance().reportVideoCompleted(adUnitId,unionId);
    }

    private void setFullScreenListener(RewardedAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) callback.onAdOpened();
            }
            @Override
            public void onAdDismissedFullScreenContent() {
                // The close is reported before the callback hears onAdClosed.
                ReportManager.getInstance().reportCloseAd(adUnitId,unionId);
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
            @Override
            public void onAdImpression() {
                if (callback != null) callback.reportAdImpression();
                // The ad ID stays empty when the ad has no response info.
                String adId ="";
                if(ad != null &&  ad.getResponseInfo() != null){
                    adId = ad.getResponseInfo().getResponseId();
                }
                ReportManager.getInstance().reportShowAd(adUnitId,adId,unionId);
            }
            @Override
            public void onAdClicked() {
                if (callback != null) callback.reportAdClicked();
                String adId ="";
                if(ad != null &&  ad.getResponseInfo() != null){
                    adId = ad.getResponseInfo().getResponseId();
                }
                ReportManager.getInstance().reportClickAd(adUnitId,adId,unionId);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (callback != null) callback.onAdFailedToShow(adError);
                ReportManager.getInstance().reportShowAdAdError(adUnitId,
                        adError.getCode(),
                        adError.getMessage(),
                        unionId);
            }
        });
    }

    private void onConfigLoaded(AdUnitConfig config) {
        loadAd(config);
    }
}
