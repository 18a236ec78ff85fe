/*
 * Runs a server-to-server bidding flow for a Mintegral native banner. preLoadBid builds a bid
 * request from the comma-separated adIdVals. onBidResult keeps the returned payload and reports
 * its price. startRequestAd then creates an MBBidNativeHandler on the UI thread and loads that
 * payload. mNativeAdListener checks the loaded campaign, builds and renders a NativeBannerView,
 * and caches it. startShowAd later registers the cached view with the campaign and adds it. The
 * calls must come in this order, because startRequestAd fails without a payload and startShowAd
 * does nothing without a cached view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import listener.AdListener3;
import config.AdPlatConfig;
import config.AdzConfig2;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.List;
import java.util.Map;

public class MintegralS2SNativeBanner extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 136;
    private String mAppid;
    private MBBidNativeHandler mMBNativeHandler;
    private String mUnitid;
    /**
     * Bid payload from the latest onBidResult; startRequestAd calls bidLoad only when this is
     * non-empty.
     */
    private String mPayload;
    private BidResult resultBidder;
    private NativeBannerView mNativeBannerView;
    /**
     * Rendered view kept from a successful render in onAdLoaded until startShowAd adds it;
     * clearing removes it from rootView and drops it.
     */
    private NativeBannerView cacheNativeBannerView = null;
    /**
     * First campaign from the last load; startShowAd needs it, together with the handler and the
     * cached view, before it registers anything.
     */
    private Campaign campaign = null;

    public MintegralS2SNativeBanner(ViewGroup viewGroup, Context context, AdPlatConfig platConfig, AdzConfig2 adzConfig, AdListener3 listener) {
        super(viewGroup, context, platConfig, adzConfig, listener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Native Banner ";
        LogUtils.LogDByDebug(tag + msg);
    }

    /**
     * Keeps the whole result so receiveBidResult can use its nurl and lurl later, and keeps its
     * payload for bidLoad, then reports the bid price upward.
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * Releases the bid handler and detaches its listener before dropping it. Also removes the
     * cached view from rootView, so nothing stays attached after clearing.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
        if (mMBNativeHandler != null) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
        }
        if (campaign != null) {
            campaign = null;
        }
        if (cacheNativeBannerView != null) {
            if (rootView != null) {
                rootView.removeView(cacheNativeBannerView);
            }
            cacheNativeBannerView = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String adidStr = adPlatConfig.adIdVals;
        // adIdVals is comma-separated, with the app id first and the unit id third. "a,b,c" gives
        // app a and unit c, while "a,b," splits to two parts because String.split drops trailing
        // empty pieces, so it returns null.
        String[] adids = adidStr.split(",");
        if (adids.length < 3) {
            return null;
        }

        mAppid = adids[0];
        mUnitid = adids[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // ctx is cast to Activity, so it must be one; a missing or finishing activity produces no
        // bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK isn't initialised yet, this call only starts initialisation and returns null,
        // so this round has no bid; a later call after init can build one.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The SDK's buyer uid is sent as the token of the bid request.
        String buyeruid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyeruid);
        BidRequest bidRequest = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
                .setPlatId(ConvertUtils.toStringOrNull(15)).setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0).setToken(buyeruid).setSdkVer("MAL_16.9.91").setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    /**
     * Forwards the win/loss notice with the stored nurl and lurl only when a bid result was
     * received; otherwise only the base class handles it.
     */
    @Override
    public void receiveBidResult(boolean isWin, double platPrice, String loss, Map<String, Object> ext) {
        super.receiveBidResult(isWin, platPrice, loss, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), platPrice, loss);
    }


    /**
     * Returns true as soon as the work is posted to the UI thread. The real outcome arrives later,
     * either through mNativeAdListener or through the payload check below.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adidStr = adPlatConfig.adIdVals;
        String[] adids = adidStr.split(",");
        if (adids.length < 3) {
            return false;
        }

        String appid = adids[0];
        String appkey = adids[1];
        String unitid = adids[2];
        log(" unitid: " + unitid);
        // The app key (second part) is read but never checked; only the app id and unit id must be
        // non-empty.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single ad per load and allows video.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                // Without a bid payload, bidLoad is never called and the request is reported as failed.
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                } else {
                    notifyRequestAdFail(-999, "payload is null");
                }
            }
        });
        return true;
    }

    /**
     * Shows nothing, and reports no error, unless a load has left a handler, a campaign and a
     * rendered view. The view is registered with the campaign before it is added at full width,
     * wrapped height and centred.
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBNativeHandler != null && campaign != null && cacheNativeBannerView != null) {
                    mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(cacheNativeBannerView, params);
                }
            }
        });

    }

    /**
     * Handler callbacks decide the request outcome: a load leads to a render, and only a
     * successful render counts as request success.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (list == null || list.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }
            // Only the first campaign is used. It must carry an app name and an image URL,
            // otherwise the request fails with -999.
            campaign = list.get(0);
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }

            String title = campaign.getAppName();
            String des = campaign.getAppDesc();
            // The call-to-action text falls back to "look over now" when the campaign has none.
            String cta = (campaign.getAdCall() == null ? "look over now" : campaign.getAdCall());

            if (mMBNativeHandler != null) {
                String creative = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creative);
                setCreativeId(creative);
            }

            // If the activity has gone by this point, this load reports neither success nor
            // failure.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            MBAdChoice adOptionsView = new MBAdChoice(ctx);
            adOptionsView.setCampaign(campaign);

            NativeBannerView.Builder builder = new NativeBannerView.Builder();
            mNativeBannerView = builder.setRenderType(0)
                    .setNativeAdLayout(new RelativeLayout(ctx))
                    .setTitle(title)
                    .setMediaUrl(campaign.getImageUrl())
                    .setDesc(des)
                    .setCtaText(cta)
                    .setAdOptionsView(adOptionsView)
                    .build(ctx);

            // On success the view is cached before success is notified, so startShowAd can find
            // it; a render failure reports the request as failed.
            mNativeBannerView.render(new NativeBannerView.RenderListener() {
                @Override
                public void onRenderSuccess(NativeBannerView nativeBannerView) {
                    log("onRenderSuccess");
                    cacheNativeBannerView = nativeBannerView;
                    //广告请求成功
                    notifyRequestAdSuccess();
                }

                @Override
                public void onRenderFail(String errorMsg) {
                    log("onRenderFail: " + errorMsg);
                    notifyRequestAdFail(-999, errorMsg);
                }
            });
        }

        @Override
        public void onAdLoadError(String msg) {
            log("onAdLoadError: " + msg);
            notifyRequestAdFail(-999, msg);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        // The show is counted on the SDK's impression callback, not when the view is added.
        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            notifyShowAd();
        }
    };
}
