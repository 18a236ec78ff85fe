// Stand-in for the Vungle (Liftoff) Ads SDK entry point (com.vungle.ads.VungleAds): only the
// members the project calls. Init answers on the main looper: success for a non-empty app id.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class VungleAds {
    private static String appId;

    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(new VungleError(VungleError.INVALID_APP_ID, "app id is empty"));
            } else {
                VungleAds.appId = appId;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    /** A fresh token for each bid, null before init. */
    public static String getBiddingToken(Context context) {
        return appId == null ? null : appId + ":" + UUID.randomUUID();
    }
}
