// Stand-in for the Mintegral SDK: a client-side bid, at BidManager's nominal price. The win or
// loss notice it is sent is kept (no network).
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String bidToken;
    private final String price;
    private String notice;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    public void sendWinNotice(Context context) {
        notice = "win";
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss:" + code.getCurrentCode();
    }

    @Override
    public String toString() {
        return "BidResponsed{" + bidToken + ", " + price + (notice == null ? "" : ", " + notice) + "}";
    }
}
