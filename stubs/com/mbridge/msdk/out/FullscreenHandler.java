// Stand-in for the Mintegral SDK: what the rewarded, interstitial-video and new-interstitial
// handlers share. A load answers on the main looper: ready for a non-empty unit id (and, from a
// bid, a non-empty token), failed otherwise. A show plays the ad through on the main looper
// (shown, video complete, end card, closed with a completed view); one that is not ready fails.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public abstract class FullscreenHandler<L extends FullscreenListener> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final MBridgeIds ids;
    private String requestId;
    private boolean ready;
    protected L listener;

    protected FullscreenHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    protected abstract void loaded();

    protected abstract void loadFailed(String msg);

    protected void request(String token) {
        final boolean hasToken = token != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId()) || !hasToken) {
                    loadFailed(TextUtils.isEmpty(ids.getUnitId()) ? "unitId is empty" : "bid token is empty");
                    return;
                }
                requestId = UUID.randomUUID().toString();
                ready = true;
                loaded();
            }
        });
    }

    protected static String bidToken(String token) {
        return TextUtils.isEmpty(token) ? null : token;
    }

    protected boolean ready() {
        return ready;
    }

    protected void play() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    if (listener != null) {
                        listener.onShowFail(ids, "ad is not ready");
                    }
                    return;
                }
                ready = false;
                if (listener != null) {
                    listener.onAdShow(ids);
                    listener.onVideoComplete(ids);
                    listener.onEndcardShow(ids);
                    listener.onAdClose(ids, new RewardInfo(true));
                }
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return requestId == null ? "" : ids.getUnitId() + "_" + requestId;
    }
}
