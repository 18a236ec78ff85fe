// Stand-in for the Google Mobile Ads SDK: the view a native ad is bound to. Once bound and attached
// to a window it records the impression; a tap on the headline, media or call to action is a click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private final View[] assetViews = new View[3];
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        assetViews[0] = view;
    }

    public void setHeadlineView(View view) {
        assetViews[1] = view;
    }

    public void setCallToActionView(View view) {
        assetViews[2] = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (nativeAd != null) {
                        nativeAd.performClick();
                    }
                });
            }
        }
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
}
