// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): its start, which returns at once (the SDK has no callback for
// it) and refuses an empty app id with IllegalArgumentException.
package com.five_corp.ad;

import android.content.Context;
import android.text.TextUtils;

public class FiveAd {
    private FiveAd() {
    }

    public static void initialize(Context context, FiveAdConfig config) {
        if (TextUtils.isEmpty(config.appId)) {
            throw new IllegalArgumentException("app id is empty");
        }
    }
}
