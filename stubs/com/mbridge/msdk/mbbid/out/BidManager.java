// Stand-in for the Mintegral SDK: client-side bidding. bid() answers on the main looper: a bid
// with a fresh token for a non-empty unit id, a failure for an empty one. A bid request carries no
// floor, so every bid is at the stand-in's own fixed nominal price, NOMINAL_PRICE ("1000", which the
// code reads as 1.0): a figure that lets the win path run, no revenue.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();
    static final String NOMINAL_PRICE = "1000";
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    /** The buyer id that a server-side bid request carries for this device. */
    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    listener.onFailed("unitId is empty");
                } else {
                    listener.onSuccessed(new BidResponsed(unitId + ":" + UUID.randomUUID(), NOMINAL_PRICE));
                }
            }
        });
    }
}
