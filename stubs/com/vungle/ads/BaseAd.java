// Stand-in for the Vungle Ads SDK's BaseAd: load answers on the main looper, loaded for a
// non-empty placement id (after init), failed otherwise; play reports start, impression, the
// reward for rewarded ads, then the end at once. No revenue is reported.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class BaseAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final String placementId;
    protected BaseAdListener adListener;
    private String creativeId;
    private boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    protected void setListener(BaseAdListener listener) {
        adListener = listener;
    }

    public void load(String adMarkup) {
        handler.post(() -> {
            BaseAdListener l = adListener;
            if (!VungleAds.isInitialized() || TextUtils.isEmpty(placementId)) {
                if (l != null) {
                    l.onAdFailedToLoad(this, new VungleError(VungleError.PLACEMENT_NOT_FOUND, "no placement " + placementId));
                }
                return;
            }
            loaded = true;
            creativeId = placementId + "-" + Integer.toHexString(String.valueOf(adMarkup).hashCode());
            if (l != null) {
                l.onAdLoaded(this);
            }
        });
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    /** Full-screen show: start, impression, (reward), end, all at once. */
    public void play(Context context) {
        BaseAdListener l = adListener;
        if (!loaded) {
            if (l != null) {
                l.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "not loaded"));
            }
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (l == null) {
                return;
            }
            l.onAdStart(this);
            l.onAdImpression(this);
            if (l instanceof RewardedAdListener) {
                ((RewardedAdListener) l).onAdRewarded(this);
            }
            l.onAdEnd(this);
        });
    }

    /** A click on the ad's views. */
    protected void click() {
        if (adListener != null) {
            adListener.onAdClicked(this);
            adListener.onAdLeftApplication(this);
        }
    }
}
