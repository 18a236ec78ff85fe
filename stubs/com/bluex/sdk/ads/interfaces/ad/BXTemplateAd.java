// Stand-in for the BlueX ads SDK (an AAR): a rendered banner. Its view reports shown once attached to a
// window and clicked when tapped. A request carries no floor, so its bid price is the stand-in's own
// fixed nominal price, NOMINAL_PRICE (1000, which the code reads as 1.0): a figure that lets the win
// path run, no revenue.
package com.bluex.sdk.ads.interfaces.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class BXTemplateAd {
    static final double NOMINAL_PRICE = 1000;
    private FrameLayout templateView;
    private AdListener listener;

    public interface AdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    public BXTemplateAd(Context context) {
        templateView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        };
        templateView.setBackgroundColor(Color.DKGRAY);
        templateView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
    }

    public boolean isReady() {
        return templateView != null;
    }

    public View getTemplateView() {
        return templateView;
    }

    public void setTemplateAdListener(AdListener listener) {
        this.listener = listener;
    }

    public double getBidPrice() {
        return NOMINAL_PRICE;
    }

    public void biddingSuccess(double price) {
    }

    public void biddingFailed(double price, int reason) {
    }

    public void destroy() {
        templateView = null;
        listener = null;
    }
}
