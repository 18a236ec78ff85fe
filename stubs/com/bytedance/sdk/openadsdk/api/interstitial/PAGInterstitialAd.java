// Stand-in for the Pangle SDK (an AAR): an interstitial. loadAd answers on the main looper: an ad for a
// non-empty placement id once the SDK is initialised, an error otherwise. show plays a ready ad once
// (showed, dismissed), else reports a show failure.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGMSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

public class PAGInterstitialAd {
    private final PAGRevenueInfo revenueInfo;
    private PAGInterstitialAdInteractionCallback callback;
    private boolean ready = true;

    private PAGInterstitialAd(String placementId) {
        revenueInfo = new PAGRevenueInfo(new PAGAdEcpmInfo(placementId));
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PAGMSdk.isInitSuccess()) {
                callback.onError(new PAGErrorModel(4000, "Pangle SDK is not initialized"));
            } else if (TextUtils.isEmpty(placementId)) {
                callback.onError(new PAGErrorModel(40006, "placement id is empty"));
            } else {
                callback.onAdLoaded(new PAGInterstitialAd(placementId));
            }
        });
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        this.callback = callback;
    }

    public PAGRevenueInfo getPAGRevenueInfo() {
        return revenueInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!wasReady) {
                callback.onAdShowFailed(new PAGErrorModel(-1, "The ad has already been shown"));
                return;
            }
            callback.onAdShowed();
            callback.onAdDismissed();
        });
    }
}
