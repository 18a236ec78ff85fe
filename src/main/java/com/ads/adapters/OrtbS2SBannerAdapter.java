/*
 * Shows a server-to-server OpenRTB banner whose ad markup comes back in the bid and is drawn in a
 * WebView. preLoadBid describes the slot in a BidRequest. onBidResult stores the result and its
 * unescaped markup, then reports the price adjusted by sharePercent. startRequestAd creates the
 * WebView on the UI thread and reports success 500 ms later, and startShowAd attaches the view and
 * loads the markup. Win, loss and impression URLs from the stored result are passed on through
 * receiveBidResult and receiveBidShow.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import bidding.BidRequest;
import bidding.BidResult;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxPriceUtils;
import webview.WebViewHelper;

import java.util.Map;

/**
 * S2S 模板 banner
 */

public class OrtbS2SBannerAdapter extends BannerAdapterBase {

    private static final String TAG = "------Ortb S2S banner ";
    public static final int ADPLAT_S2S_ID = 1;

    /**
     * Null until onBidResult runs, and until then receiveBidResult and receiveBidShow do nothing.
     */
    private BidResult resultBidder;

    /**
     * Ad markup from the bid. startRequestAd refuses to run while it is empty.
     */
    private String html = "";

    private WebView mWebView;

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public OrtbS2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener3 adListener) {
        super(viewGroup, context, adPlatConfig, adzConfig, adListener);
    }


    @Override
    public void onBidResult(BidResult resultBidder) {
        log("onBidResult ");
        html = resultBidder.getAdm();
        this.resultBidder = resultBidder;

        // Turns escaped quotes back into plain quotes, so <div class=\"a\"> becomes <div
        // class="a"> before it is loaded as HTML.
        html = html.replace("\\\"", "\"");

        // The raw bid price is adjusted with sharePercent by MaxPriceUtils before it is reported.
        notifyBidPrice(MaxPriceUtils.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent));
    }


    @Override
    public void onFinishClearCache() {
        // The WebView is stopped and its history and cache are cleared before it is destroyed.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" prLoadBid");
        // The platform type is sent as a string, the platId as the slot tag and the raw adIdVals
        // as the id value, with both OpenRTB and material type set to 1.
        return new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(1)
                .setIdVal(adPlatConfig.adIdVals)
                ;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String sspId, Map<String, Object> extraBidResults) {
        super.receiveBidResult(isWin, secondPrice, sspId, extraBidResults);
        if (resultBidder == null) {
            return;
        }
        // Passes on the win and loss URLs with the price adjusted by sharePercent for the receive
        // side.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), MaxPriceUtils.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), sspId);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = WebViewHelper.createWebView(ctx, new WebViewHelper.WebViewListener() {
                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }

                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        receiveBidShow();
                    }
                });
            }
        });

        // Both tasks run on the main thread. This one is queued after the WebView creation and
        // delayed 500 ms, so the view exists by the time success is reported.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyRequestAdSuccess();
            }
        },500);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // WebView 必须在UI线程
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is attached before the markup is loaded, and only if both exist.
                if (mWebView != null && !TextUtils.isEmpty(html)) {
                    addAdView(mWebView);
                    WebViewHelper.loadHtml(mWebView, html);
                }

            }
        });
    }


    /**
     * The impression notice sends the burl with the raw, unadjusted bid price.
     */
    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

}
