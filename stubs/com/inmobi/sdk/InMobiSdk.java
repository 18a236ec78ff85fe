// Stand-in for the InMobi SDK (an AAR): the bidding token an S2S request carries, made from the extras and
// a fresh nonce (no network).
package com.inmobi.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static String getToken(Map<String, String> extras, String keywords) {
        String plain = new TreeMap<>(extras) + "|" + keywords + "|" + UUID.randomUUID();
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
