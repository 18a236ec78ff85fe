// Stand-in for the zMaticoo SDK (an AAR): the bidding token an S2S request carries, made from the placement
// id, the timestamp and a fresh nonce (no network).
package com.maticoo.sdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MaticooAds {
    private MaticooAds() {
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        String plain = placementId + "|" + timestamp + "|" + UUID.randomUUID();
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
