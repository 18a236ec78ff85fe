/*
 * Shows an InMobi native ad as a banner, won through server-side bidding. preLoadBid either starts
 * SDK init and returns null, or builds a BidRequest that carries the SDK token. onBidResult then
 * stores the winning payload and reports its price. startRequestAd creates the InMobiNative on the
 * UI thread and loads that payload, and startShowAd renders the loaded ad into a NativeBannerView
 * placed in rootView. The SDK listener maps load, impression, click and dismiss events to the base
 * notify calls, and mPayload, inMobiNative and nativeBannerView carry state between these steps,
 * so onBidResult must run before startRequestAd and a successful load before startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;

import listener.AdListener3;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;

import java.util.HashMap;
import java.util.Map;

/**
 * onPause, onResume and onFinishClearCache are forwarded to the current InMobiNative instance, if
 * one exists.
 */
public class InMobiNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 332;
    /**
     * Ad markup from the bid response; startRequestAd loads it as bytes, and nothing is loaded
     * while it is empty.
     */
    private String mPayload;
    private InMobiNative inMobiNative;
    /**
     * Last bid result, kept so receiveBidResult can pass on its win and loss notice URLs.
     */
    private BidResult resultBidder;
    private NativeBannerView nativeBannerView;

    public InMobiNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adConfig2, AdListener3 adListener) {
        super(viewGroup, context, adPlatConfig, adConfig2, adListener);
    }

    /**
     * Builds a fresh map on each call; the same tp and tp-ver contents go into InMobiSdk.getToken
     * in preLoadBid and into setExtras in startRequestAd.
     */
    private Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<>();
        String tp = "c_adv";
        map.put("tp", tp);
        double version = 2.89;
        map.put("tp-ver", ConvertUtils.toStringOrNull(version));
        return map;
    }

    /**
     * Prefixes each message with the platform id and a fixed tag before handing it to
     * LogUtils.LogDByDebug.
     */
    private void log(String message) {
        String tag = "------Inmobi S2S NativeBanner ";
        LogUtils.LogDByDebug(adPlatConfig.platId + tag + message);
    }

    /**
     * Picks one of two layouts: if the SDK returns a primary view for a 100 dp width, that view
     * becomes the media view; otherwise a non-empty icon URL is used as the media image; with
     * neither, the request is reported failed with -999 and nothing is built.
     */
    private void render(Context context, InMobiNative inMobiNative) {
        NativeBannerView.Builder builder = null;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The same RelativeLayout is passed as both container arguments and is reused as the
        // builder's native ad layout.
        View pView = inMobiNative.getPrimaryViewOfWidth(context, relativeLayout, relativeLayout, CommonUtil.dpToPx(context, 100));
        log("getAdIconUrl " + inMobiNative.getAdIconUrl());
        if (pView != null) {
            builder = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(relativeLayout)
                    .setMediaView(pView)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(CommonUtil.dpToPx(context, 100))
                    .setFixType(1);
        } else if (!TextUtils.isEmpty(inMobiNative.getAdIconUrl())) {
            builder = new NativeBannerView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(relativeLayout)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaUrl(inMobiNative.getAdIconUrl());
        } else {
            notifyRequestAdFail(-999, " bannerView null");
            return;
        }
        // Only reached after one of the two branches set builder, so it is non-null here.
        nativeBannerView = builder.build(context);
        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView mediaLayout) {
                // If rootView is gone or no layout was delivered, the rendered banner is dropped
                // without any notify.
                if (rootView == null || mediaLayout == null) {
                    return;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                // Clearing rootView first keeps at most one banner in it when startShowAd runs
                // again.
                rootView.removeAllViews();
                rootView.addView(mediaLayout, lp);

                // Clicks on the whole banner go to the SDK, which records the click and opens the
                // landing page; notifyClickAd itself is sent only from the SDK's onAdClicked
                // callback.
                mediaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log(" adContainer onClick ");
                        // onFinishClearCache may have nulled inMobiNative before a late click,
                        // hence the check.
                        if (inMobiNative != null) {
                            inMobiNative.reportAdClickAndOpenLandingPage();
                        }
                    }
                });
            }

            @Override
            public void onRenderFail(String error) {
                // A render failure is reported as a request failure with the same -999 code used
                // when no view can be built.
                notifyRequestAdFail(-999, error);
            }
        });
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // Stored first so that startRequestAd can read the payload and receiveBidResult the notice
        // URLs later.
        this.resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        try {
            // The banner is detached from whatever parent holds it before the SDK object is
            // destroyed; any exception is swallowed, so cache clearing never throws.
            if (nativeBannerView != null && nativeBannerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) nativeBannerView.getParent();
                parent.removeView(nativeBannerView);
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
                // Nulling the field makes onPause, onResume and the click handler skip the
                // destroyed ad.
                inMobiNative = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (inMobiNative != null) {
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (inMobiNative != null) {
            inMobiNative.resume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Returns null, meaning no bid, when there is no context or the activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // adIdVals holds appId and unitId separated by a comma, for example "123,456" gives appId
        // 123 and unitId 456; a value without a comma yields no bid.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return null;
        }
        String appId = adIds[0];
        String unitId = adIds[1];
        // The first call only starts SDK initialisation and returns null; a request is built only
        // on a later call once isInit() is true.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }
        String placementId = unitId;
        BidRequest bidRequest = new BidRequest();
        // The bidder token comes from the SDK using the same extras as the later load, with an
        // empty string as the second argument.
        String token = InMobiSdk.getToken(getExtras(), "");
        return bidRequest.setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId(ConvertUtils.toStringOrNull(3))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setMaterialType(2)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String ecpmLevel, Map<String, Object> extendInfo) {
        // The base class is told first; the display notice is sent only if onBidResult stored a
        // result.
        super.receiveBidResult(isWin, cpm, ecpmLevel, extendInfo);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), cpm, ecpmLevel);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returns false, meaning no request was started, for a missing or finishing activity,
        // fewer than two ids, or an empty app or unit id.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appId = adIds[0];
        String unitId = adIds[1];

        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The unit id string is converted to the numeric placement id that the
                // InMobiNative constructor takes.
                long adId = ConvertUtils.toLong(unitId);
                inMobiNative = new InMobiNative(ctx, adId, new NativeAdEventListener() {
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiNative inMobiNative,
                                               @NonNull InMobiAdRequestStatus status) {
                        log("onAdLoadFailed: " + status.getMessage() + " " + status.getStatusCode());
                        // The code passed on is the ordinal of the SDK status enum, not a server
                        // code.
                        int statusCodeOrdinal = status.getStatusCode().ordinal();
                        notifyRequestAdFail(statusCodeOrdinal, status.getMessage());
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiNative inMobinative, @NonNull AdMetaInfo info) {
                        log(" onAdLoadSucceeded ");
                        // The creative id is set before notifyRequestAdSuccess, so it is already
                        // recorded when success is reported.
                        if (info != null) {
                            String creativeId = info.getCreativeID();
                            log("creativeId:" + creativeId);
                            setCreativeId(creativeId);
                        }
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdImpression(@NonNull InMobiNative inMobiNative) {
                        log("onAdImpressed");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiNative inMobiNative) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
                        log("onAdFullScreenDismissed");
                        notifyCloseAd();
                    }

                    // A fetch success is only logged; the request counts as successful at
                    // onAdLoadSucceeded.
                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo info) {
                        log("onAdFetchSuccessful: ");
                    }
                });

                inMobiNative.setExtras(getExtras());
                log("banner load ");
                // The bid markup is turned into bytes with the platform default charset; with no
                // payload, load is not called.
                if (inMobiNative != null && !TextUtils.isEmpty(mPayload)) {
                    byte[] adm = mPayload.getBytes();
                    inMobiNative.load(adm);
                }
            }
        });
        // true only means the load was scheduled on the UI thread; its outcome arrives through the
        // listener.
        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Ads lacking a title or a description are not rendered, and no notify is sent for
                // them.
                if (TextUtils.isEmpty(inMobiNative.getAdTitle()) || TextUtils.isEmpty(inMobiNative.getAdDescription())) {
                    return;
                }
                render(ctx, inMobiNative);
            }
        });
    }
}
