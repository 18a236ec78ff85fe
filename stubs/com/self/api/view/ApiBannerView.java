// Stand-in for the in-house ad API SDK (com.self.api; not part of this tree): a banner for one API id. load answers on the main looper: the view
// itself for a positive API id and a non-empty placement id, a failure otherwise. Once loaded it
// reports displayed when attached to a window and clicked when tapped; with showClose(true) it has a
// close button that reports the banner closed.
package com.self.api.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.self.api.utils.ApiBannerListener;

public class ApiBannerView extends FrameLayout {
    private final int apiId;
    private final String appId;
    private final String pid;
    private ApiBannerListener listener;
    private boolean loaded;
    private boolean rotate = true;
    private TextView closeButton;

    public ApiBannerView(Context context, int apiId, String appId, String pid, ApiBannerListener listener) {
        super(context);
        this.apiId = apiId;
        this.appId = appId;
        this.pid = pid;
        this.listener = listener;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (loaded && this.listener != null) {
                this.listener.onClicked(this);
            }
        });
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void showClose(boolean show) {
        if (show && closeButton == null) {
            closeButton = new TextView(getContext());
            closeButton.setText("X");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClosedAd(this);
                }
            });
            addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        } else if (!show && closeButton != null) {
            removeView(closeButton);
            closeButton = null;
        }
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (apiId <= 0 || TextUtils.isEmpty(pid)) {
                listener.onRecieveFailed(this, "invalid api id or placement id");
                return;
            }
            loaded = true;
            listener.onRecieveSuccess(this, apiId + "_" + appId + "_" + pid, false);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onDisplayed(this);
        }
    }

    public void onDestroy() {
        loaded = false;
        listener = null;
    }
}
