// Stand-in for the Moloco SDK: banner view. load answers on the main looper: loaded for a
// non-empty bid payload, failed for an empty one. Once loaded and attached to a window it reports
// it was shown; a tap reports a click; removed from the window it reports hidden. It measures as
// a standard banner, 320x50dp (less where its parent has less room).
package com.moloco.sdk.publisher;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private final MolocoAd ad;
    private BannerAdShowListener showListener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    Banner(Context context, String adUnitId) {
        super(context);
        this.ad = new MolocoAd(adUnitId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shown && showListener != null) {
                    showListener.onAdClicked(ad);
                }
            }
        });
    }

    public void setAdShowListener(BannerAdShowListener showListener) {
        this.showListener = showListener;
    }

    public void load(final String bidResponse, final AdLoad.Listener listener) {
        BidLoader.load(bidResponse, listener, () -> destroyed, () -> {
            loaded = true;
            listener.onAdLoadSuccess(ad);
            if (isAttachedToWindow()) {
                showOnScreen();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize((int) (320 * density), widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize((int) (50 * density), heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showOnScreen();
    }

    private void showOnScreen() {
        if (loaded && !shown && !destroyed && showListener != null) {
            shown = true;
            showListener.onAdShowSuccess(ad);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shown && showListener != null) {
            shown = false;
            showListener.onAdHidden(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
