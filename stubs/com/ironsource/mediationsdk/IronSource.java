// Stand-in for the ironSource SDK (an AAR), demand-only mode. Every answer comes on the main looper:
// an instance loads for a non-empty instance id after initISDemandOnly with a non-empty app key, and
// fails otherwise; a ready interstitial shows once (opened, then closed).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the ironSource SDK, nothing here goes over the network, so no ad is ever fetched or
 * displayed.
 */
public final class IronSource {
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static String appKey;

    private IronSource() {
    }

    public enum AD_UNIT { INTERSTITIAL, BANNER }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        post(() -> {
            if (layout.getBannerDemandOnlyListener() == null) {
                return;
            }
            IronSourceError error = check(instanceId);
            if (error != null) {
                layout.getBannerDemandOnlyListener().onBannerAdLoadFailed(instanceId, error);
                return;
            }
            banners.put(instanceId, layout);
            layout.setLoadedInstanceId(instanceId);
            layout.getBannerDemandOnlyListener().onBannerAdLoaded(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout = banners.remove(instanceId);
        if (layout != null) {
            layout.setLoadedInstanceId(null);
        }
    }

    /**
     * Once the checks pass, this always reports ready, whereas the SDK can report that no ad was
     * filled.
     */
    public static void loadISDemandOnlyInterstitial(String instanceId) {
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            IronSourceError error = check(instanceId);
            if (error != null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
                return;
            }
            readyInterstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    /**
     * Opened and closed fire back to back in one posted task, whereas the SDK closes only when the
     * user dismisses the shown ad.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        boolean ready = readyInterstitials.remove(instanceId);
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (!ready) {
                interstitialListener.onInterstitialAdShowFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    /**
     * Both are empty in this stub, while the ironSource SDK uses them to follow the activity's
     * pause and resume.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static IronSourceError check(String instanceId) {
        if (TextUtils.isEmpty(appKey)) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_INSTANCE, "IronSource is not initialized");
        }
        if (TextUtils.isEmpty(instanceId)) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_INSTANCE, "instanceId is empty");
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
