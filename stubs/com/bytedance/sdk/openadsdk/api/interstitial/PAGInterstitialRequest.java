// Stand-in for the Pangle SDK (an AAR): an interstitial request.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.content.Context;

public class PAGInterstitialRequest {
    public PAGInterstitialRequest(Context context) {
    }
}
