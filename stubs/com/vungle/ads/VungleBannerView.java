// Stand-in for the Vungle Ads SDK's banner view: a plain coloured view of the banner size that
// loads like BaseAd, reports its impression once attached to a window and a click when clicked.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new BaseAd(context, placementId) {
        };
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        setOnClickListener(v -> ad.click());
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setListener(listener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.canPlayAd() && ad.adListener != null) {
            ad.adListener.onAdStart(ad);
            ad.adListener.onAdImpression(ad);
        }
    }

    public void finishAd() {
        if (ad.adListener != null && ad.canPlayAd()) {
            ad.adListener.onAdEnd(ad);
        }
    }
}
