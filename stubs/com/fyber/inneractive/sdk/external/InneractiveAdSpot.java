// Stand-in for the Fyber (DT Exchange) SDK (an AAR): one ad spot. requestAd answers on the main looper: success for a
// non-empty spot id, with or without a floor price, INVALID_INPUT otherwise.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdSpot {
    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private String requestedSpotId;
    private boolean ready;
    private boolean destroyed;

    InneractiveAdSpot() {
    }

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    public void setMediationName(InneractiveMediationName mediationName) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).spot = this;
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * In this stub every request with a spot id fills and the floor price is ignored; the real SDK
     * asks its servers and can fail with NO_FILL or a connection error.
     */
    public void requestAd(InneractiveAdRequest request) {
        requestedSpotId = request.getSpotId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || requestListener == null) {
                return;
            }
            if (TextUtils.isEmpty(requestedSpotId)) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
                return;
            }
            ready = true;
            requestListener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    String getRequestedSpotId() {
        return requestedSpotId;
    }

    boolean consume() {
        boolean wasReady = isReady();
        ready = false;
        return wasReady;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
