// Stand-in for the Pangle SDK (an AAR): the result of an interstitial load.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public interface PAGInterstitialAdLoadCallback {
    void onError(PAGErrorModel errorModel);

    void onAdLoaded(PAGInterstitialAd ad);
}
