// Stand-in for the Fyber (DT Exchange) SDK (an AAR): shows the spot's loaded ad full screen, once, on the main looper:
// impression, video completed, rewarded, dismissed. Without a loaded ad it enters the error state.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController contentController;
    InneractiveAdSpot spot;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        this.contentController = contentController;
    }

    /**
     * In this stub nothing appears on screen and every event fires at once; the real SDK opens the
     * ad in the activity and reports events as the user watches and closes it.
     */
    public void show(Activity activity) {
        boolean ready = spot != null && spot.consume();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventsListener == null) {
                return;
            }
            if (!ready) {
                eventsListener.onAdEnteredErrorState(spot, new AdDisplayError("The ad is not ready"));
                return;
            }
            eventsListener.onAdImpression(spot, new ImpressionData(spot.getRequestedSpotId()));
            if (contentController != null && contentController.getEventsListener() != null) {
                contentController.getEventsListener().onCompleted();
            }
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(spot);
            }
            eventsListener.onAdDismissed(spot);
        });
    }
}
