// Stand-in for the AppLovin SDK: loads ads by zone. The answer comes on the main looper: an ad for a
// non-empty zone id, INVALID_ZONE otherwise.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    /** The error code for a missing or unknown zone. */
    public static final int INVALID_ZONE = -7;

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(INVALID_ZONE);
            } else {
                listener.adReceived(() -> zoneId);
            }
        });
    }
}
