// Stand-in for the Mintegral SDK: what the two native handlers share. A load answers on the main
// looper with one campaign for a non-empty unit id (and, from a bid, a non-empty token), an error
// otherwise. A registered view logs the impression once attached and reports taps as clicks.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Loads here make no network request, unlike the Mintegral SDK, which fetches campaigns from its
 * service; the one Campaign handed to onAdLoaded is built from the unit id alone.
 */
abstract class NativeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private String requestId;
    private boolean released;

    NativeHandler(Map<String, Object> properties) {
        Object unit = properties == null ? null : properties.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
    }

    static Map<String, Object> properties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    void request(final String token) {
        released = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId) || token == null) {
                    listener.onAdLoadError(TextUtils.isEmpty(unitId) ? "unitId is empty" : "bid token is empty");
                    return;
                }
                requestId = UUID.randomUUID().toString();
                listener.onAdLoaded(Collections.singletonList(new Campaign(unitId)), 0);
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
        final View.OnAttachStateChangeListener impression = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null && !released) {
                    listener.onLoggingImpression(1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        if (view.isAttachedToWindow()) {
            impression.onViewAttachedToWindow(view);
        } else {
            view.addOnAttachStateChangeListener(impression);
        }
    }

    public void unregisterView(View view, Campaign campaign) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId == null ? "" : unitId + "_" + requestId;
    }

    void releaseAd() {
        released = true;
    }
}
