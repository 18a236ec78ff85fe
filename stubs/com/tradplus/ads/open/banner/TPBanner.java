// Stand-in for the TradPlus SDK (an AAR): a banner view. loadAd answers on the main looper; once loaded the
// view reports its impression when attached to a window and a click when tapped.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private TPAdInfo adInfo;

    public TPBanner(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (adInfo != null && listener != null) {
                listener.onAdClicked(adInfo);
            }
        });
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public boolean isOpenAutoRefresh() {
        return false;
    }

    public void loadAd(String unitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            TPAdError error = TradPlusSdk.checkLoad(unitId);
            if (error != null) {
                listener.onAdLoadFailed(error);
                return;
            }
            adInfo = new TPAdInfo(unitId);
            listener.onAdLoaded(adInfo);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null && listener != null) {
            listener.onAdImpression(adInfo);
        }
    }

    public void onDestroy() {
        adInfo = null;
        listener = null;
    }
}
