// Stand-in for the Mintegral SDK: banner view. load/loadFromBid answer on the main looper:
// loaded for a non-empty unit id (and, from a bid, a non-empty token), failed otherwise. The
// loaded banner logs its impression once it is attached to a window; a tap reports a click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.UUID;

/**
 * Loads never contact a server here, unlike the Mintegral SDK, which requests the banner over the
 * network; setAllowShowCloseBtn, setRefreshTime, onPause and onResume have empty bodies, so none
 * of those settings changes anything in this stub.
 */
public class MBBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private MBridgeIds ids = new MBridgeIds("", "");
    private String requestId;
    private boolean loaded;
    private boolean impressed;
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    listener.onClick(ids);
                }
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request("");
    }

    public void loadFromBid(String token) {
        request(TextUtils.isEmpty(token) ? null : token);
    }

    private void request(final String token) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(ids.getUnitId()) || token == null) {
                    listener.onLoadFailed(ids, TextUtils.isEmpty(ids.getUnitId()) ? "unitId is empty" : "bid token is empty");
                    return;
                }
                requestId = UUID.randomUUID().toString();
                loaded = true;
                impressed = false;
                listener.onLoadSuccessed(ids);
                if (isAttachedToWindow()) {
                    impress();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (loaded && !impressed && !released && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        released = true;
        loaded = false;
    }
}
