// Stand-in for the InMobi SDK (an AAR): a native ad filled from an S2S bid response. load answers on the
// main looper: fetched and loaded for a positive placement id and a non-empty response, failed with
// REQUEST_INVALID otherwise. The loaded ad has placeholder text assets and a solid primary view that
// records the impression once attached to a window; a reported click goes to the listener.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.Map;

public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load(byte[] response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId <= 0 || response == null || response.length == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
                        "Invalid placement id or empty response"));
                return;
            }
            loaded = true;
            AdMetaInfo info = new AdMetaInfo(Long.toHexString(placementId) + "-" + response.length);
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed && listener != null) {
                    impressed = true;
                    listener.onAdImpression(InMobiNative.this);
                }
            }
        };
        view.setBackgroundColor(Color.GRAY);
        view.setMinimumWidth(width);
        view.setMinimumHeight(width * 9 / 16);
        return view;
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdDescription() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
