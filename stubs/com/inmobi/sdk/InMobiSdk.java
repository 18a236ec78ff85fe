// Stand-in for the InMobi SDK (an AAR): its start, answered on the main looper (an error for an empty account id),
// and the bidding token an S2S request carries, made from the extras and a fresh nonce (no network).
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                TextUtils.isEmpty(accountId) ? new Error("account id is empty") : null));
    }

    public static String getToken(Map<String, String> extras, String keywords) {
        String plain = new TreeMap<>(extras) + "|" + keywords + "|" + UUID.randomUUID();
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
