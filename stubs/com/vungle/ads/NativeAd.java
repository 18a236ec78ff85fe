// Stand-in for the Vungle Ads SDK's NativeAd: loads like BaseAd; its texts come from the
// placement; registering views reports the impression, and a click on a registered view the click.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        setListener(listener);
    }

    public String getAdTitle() {
        return canPlayAd() ? placementId : null;
    }

    public String getAdBodyText() {
        return canPlayAd() ? getCreativeId() : null;
    }

    public String getAdCallToActionText() {
        return canPlayAd() ? "Open" : null;
    }

    /**
     * The root, media and icon views are left untouched, whereas Vungle's NativeAd draws the ad's
     * media and icon into them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
            Collection<View> clickableViews) {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(x -> click());
                registered.add(v);
            }
        }
        if (adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
