// Stand-in for the AdVanta ads SDK (not served by any registry here): a banner view. load answers on the main looper (loaded with a
// creative id for a non-empty key, failed otherwise); once loaded the view reports shown when attached
// to a window and clicked when tapped. It carries no price (0).
package com.adv.advanta.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.adv.advanta.listener.AdVantaAdListener;

import java.util.UUID;

public class AdVantaBannerAd extends FrameLayout {
    private final String adzCode;
    private AdVantaAdListener listener;
    private String requestId;

    public AdVantaBannerAd(Context context, String adzCode, int adzType, AdVantaAdListener listener) {
        super(context);
        this.adzCode = adzCode;
        this.listener = listener;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (requestId != null && this.listener != null) {
                this.listener.onAdClick();
            }
        });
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestId != null && listener != null) {
            listener.onAdShow(false, requestId);
        }
    }

    public double getAdPrice() {
        return 0;
    }

    public void destroy() {
        listener = null;
        requestId = null;
    }
}
