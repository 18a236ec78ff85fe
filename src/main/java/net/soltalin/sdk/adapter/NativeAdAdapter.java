/*
 * Loads a Google native ad for the unit named by an AdUnitConfig and exposes it through
 * UnifiedNativeAdMapper. load fetches the config on BackgroundExecutor and posts it to the main
 * looper. loadNativeAd then builds an AdLoader whose native callback copies the ad's assets into
 * this mapper and reports success, while its listener reports failure. trackViews later binds the
 * stored NativeAd to the NativeAdView the SDK renders, and untrackView drops it. Unlike the other
 * adapters here, this one makes no ReportManager calls.
 */
package net.soltalin.sdk.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AdConfigProvider;
import config.AdUnitConfig;

/**
 * Mediation adapter for native ads.
 * Fetches AdUnitConfig off the main thread and loads the ad unit it names.
 */
public class NativeAdAdapter extends UnifiedNativeAdMapper {
    private final MediationNativeAdConfiguration configuration;
    private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    private MediationNativeAdCallback callback;
    private AdLoader adLoader;
    /**
     * Set by mapNativeAd and cleared by untrackView; trackViews does nothing while it is null.
     */
    private NativeAd nativeAd;

    public NativeAdAdapter(MediationNativeAdConfiguration configuration,
                           MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
    }

    /**
     * The caller's ad unit ID is only used as the config lookup key and is not kept.
     */
    public void load(String adUnitId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        BackgroundExecutor.execute(() -> {
            AdUnitConfig config = AdConfigProvider.getInstance().loadConfig(adUnitId, configuration.getContext());
            mainHandler.post(() -> onConfigLoaded(config));
        });
    }

    private void onConfigLoaded(AdUnitConfig config) {
        loadNativeAd(config);
    }


    private void loadNativeAd(AdUnitConfig config) {
        // A missing config ends the load with code 101 and no AdLoader is built.
        if (config == null) {
            SoltaLinAdapter.log("[Native] No config found for adunit");
            loadCallback.onFailure(new AdError(101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"));
            return;
        }

        String realUnitId = config.getAdUnitId();
        SoltaLinAdapter.log("[Native] Loading ad with unit: " + realUnitId);

        // The loaded ad goes to onNativeAdLoaded; load failures go to the listener, which passes
        // every one to loadCallback as code 102.
        adLoader = new AdLoader.Builder(configuration.getContext(), realUnitId)
                .forNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        SoltaLinAdapter.log("[Native] Ad failed to load: " + loadAdError.getMessage());
                        loadCallback.onFailure(new AdError(
                                102,
                                loadAdError.getMessage(),
                                "net.soltalin.sdk.adapter"));
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build());
    }

    private void onNativeAdLoaded(NativeAd ad) {
        SoltaLinAdapter.log("[Native] Ad loaded successfully");
        mapNativeAd(ad);
        // Assets are copied before onSuccess so the mapper is complete by the time the SDK
        // receives it.
        callback = loadCallback.onSuccess(this);
    }

    private void mapNativeAd(NativeAd ad) {
        nativeAd = ad;

        // Null assets are skipped, leaving the matching mapper fields unset rather than set to
        // null.
        if (ad.getHeadline() != null) setHeadline(ad.getHeadline());
        if (ad.getBody() != null) setBody(ad.getBody());
        if (ad.getCallToAction() != null) setCallToAction(ad.getCallToAction());
        if (ad.getStarRating() != null) setStarRating(ad.getStarRating());
        if (ad.getStore() != null) setStore(ad.getStore());
        if (ad.getAdvertiser() != null) setAdvertiser(ad.getAdvertiser());
        if (ad.getPrice() != null) setPrice(ad.getPrice());

        if (ad.getIcon() != null) {
            setIcon(new NativeImageWrapper(ad.getIcon()));
        }

        // Each new-API image is wrapped in the older Image type that setImages takes; an ad with
        // no images yields an empty list.
        List<com.google.android.gms.ads.formats.NativeAd.Image> wrappedImages = new ArrayList<>();
        for (NativeAd.Image img : ad.getImages()) {
            wrappedImages.add(new NativeImageWrapper(img));
        }
        setImages(wrappedImages);

        // Leave impression and click recording to the SDK
        setOverrideImpressionRecording(false);
        setOverrideClickHandling(false);
    }

    @Override
    public void trackViews(View view,
                           Map<String, View> clickableViews,
                           Map<String, View> nonClickableViews) {
        if (nativeAd == null) return;
        // Only a NativeAdView gets the stored ad bound to it; any other view type is ignored.
        if (view instanceof NativeAdView) {
            SoltaLinAdapter.log("[Native] trackViews: rebinding real NativeAd to NativeAdView");
            ((NativeAdView) view).setNativeAd(nativeAd);
        }
    }

    @Override
    public void untrackView(View view) {
        // Dropping the reference makes a later trackViews call a no-op until another ad is mapped.
        this.nativeAd = null;
    }

    private static class NativeImageWrapper extends com.google.android.gms.ads.formats.NativeAd.Image {
        private final NativeAd.Image wrappedImage;

        NativeImageWrapper(NativeAd.Image wrappedImage) {
            this.wrappedImage = wrappedImage;
        }

        @Override
        public Drawable getDrawable() {
            Drawable drawable = wrappedImage.getDrawable();
            // A missing drawable becomes a fully transparent ColorDrawable, so callers never
            // receive null.
            return drawable != null ? drawable : new ColorDrawable(0);
        }

        @Override
        public double getScale() {
            return wrappedImage.getScale();
        }

        @Override
        public Uri getUri() {
            Uri uri = wrappedImage.getUri();
            // A missing URI becomes Uri.EMPTY instead of null.
            return uri != null ? uri : Uri.EMPTY;
        }
    }
}
