// Stand-in for the zMaticoo SDK (an AAR): its start, answered on the main looper (an error for an empty app key),
// and the bidding token an S2S request carries, made from the placement id, the timestamp and a fresh nonce (no
// network).
package com.maticoo.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.maticoo.sdk.InitConfiguration;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MaticooAds {
    /** The error code of a start without an app key. */
    private static final int INVALID_APP_KEY = 1;

    private MaticooAds() {
    }

    public static void init(InitConfiguration configuration, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(configuration.getAppKey())) {
                callback.onError(new ComponentError(INVALID_APP_KEY, "app key is empty"));
            } else {
                callback.onSuccess();
            }
        });
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        String plain = placementId + "|" + timestamp + "|" + UUID.randomUUID();
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
