// Stand-in for the AdVanta ads SDK (not served by any registry here): a rewarded video. load answers on the main looper (loaded with a
// creative id for a non-empty key, failed otherwise); show plays a loaded ad once (shown, completed,
// closed), else reports a show failure. It carries no price (0).
package com.adv.advanta.ad.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.advanta.listener.AdVantaAdListener;

import java.util.UUID;

public class AdVantaVideoAd {
    private final String adzCode;
    private AdVantaAdListener listener;
    private String requestId;

    public AdVantaVideoAd(Context context, String adzCode, int adzType, AdVantaAdListener listener) {
        this.adzCode = adzCode;
        this.listener = listener;
    }

    public void load(String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                listener.onAdLoadFailure("key is empty");
                return;
            }
            requestId = UUID.randomUUID().toString();
            listener.onAdCreativeId(key + "_" + adzCode, requestId);
            listener.onAdLoadSuccess();
        });
    }

    public boolean isLoad() {
        return requestId != null;
    }

    public void show(Activity activity) {
        String shown = requestId;
        requestId = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (shown == null) {
                listener.onAdShowFailure("The ad is not loaded");
                return;
            }
            listener.onAdShow(false, shown);
            listener.onAdCompleted();
            listener.onAdClose();
        });
    }

    public double getAdPrice() {
        return 0;
    }

    public void destroy() {
        listener = null;
        requestId = null;
    }
}
