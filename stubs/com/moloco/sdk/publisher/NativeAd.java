// Stand-in for the Moloco SDK: native ad. load answers on the main looper: loaded for a non-empty
// bid payload, failed for an empty one. Its assets name the ad unit and bring a plain media view
// (no image URIs, no rating). The impression and clicks are handed in by the caller.
package com.moloco.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

/**
 * handleImpression and handleGeneralAdClick only forward to the interaction listener here and send
 * no tracking, unlike the Moloco SDK. Load fetches no creative either.
 */
public class NativeAd {
    private final Context context;
    private final String adUnitId;
    private final MolocoAd ad;
    private Assets assets;
    private InteractionListener interactionListener;
    private boolean destroyed;

    public interface InteractionListener {
        void onImpressionHandled();

        void onGeneralClickHandled();
    }

    NativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.ad = new MolocoAd(adUnitId);
    }

    public void load(final String bidResponse, final AdLoad.Listener listener) {
        BidLoader.load(bidResponse, listener, () -> destroyed, () -> {
            View media = new View(context);
            media.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
            assets = new Assets(adUnitId, media);
            listener.onAdLoadSuccess(ad);
        });
    }

    public Assets getAssets() {
        return assets;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void handleImpression() {
        if (assets != null && !destroyed && interactionListener != null) {
            interactionListener.onImpressionHandled();
        }
    }

    public void handleGeneralAdClick() {
        if (assets != null && !destroyed && interactionListener != null) {
            interactionListener.onGeneralClickHandled();
        }
    }

    public void destroy() {
        destroyed = true;
        assets = null;
    }

    public static class Assets {
        private final String adUnitId;
        private final View mediaView;

        Assets(String adUnitId, View mediaView) {
            this.adUnitId = adUnitId;
            this.mediaView = mediaView;
        }

        public String getTitle() {
            return "Moloco " + adUnitId;
        }

        public String getDescription() {
            return "Ad unit " + adUnitId;
        }

        public String getCallToActionText() {
            return "Install";
        }

        public String getSponsorText() {
            return "Moloco";
        }

        public View getMediaView() {
            return mediaView;
        }

        public Uri getIconUri() {
            return null;
        }

        public Uri getMainImageUri() {
            return null;
        }

        public Float getRating() {
            return null;
        }
    }
}
