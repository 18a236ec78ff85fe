/*
 * Bids for a Mintegral native banner, loads the winning payload, builds a NativeBannerView from
 * the first returned campaign and adds it to the banner container. preLoadBid builds the
 * BidRequest from the comma-separated adIdVals. onBidResult stores the payload and reports the
 * price, and receiveBidResult reports the win or loss URLs. startRequestAd then creates a bid
 * handler on the UI thread and loads that payload, so a bid result must arrive first or the
 * request fails. mNativeAdListener renders the view and sets isloaded; startShowAd registers and
 * attaches it, and onFinishClearCache releases the handler only after an impression.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bid.BidRequest;
import bid.BidResult;
import callback.AdapterListener;
import config.AdPlatConfig;
import config.AdzConfig2;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter4 extends BannerAdapter {
    public final static int ADPLAT_S2S_ID = 136;//Mintegral自定义渠道ID

    /**
     * Recreated on every startRequestAd; released in onFinishClearCache only after an impression,
     * otherwise only when the next request replaces it.
     */
    private MBBidNativeHandler mMBNativeHandler;
    /**
     * Bid payload from onBidResult, consumed by bidLoad; empty means startRequestAd reports
     * "payload is null".
     */
    private String mPayload;
    private BidResult resultBidder;
    /**
     * Becomes true only in onRenderSuccess and is reset by preLoadBid, so isLoaded stays false
     * until the view has rendered.
     */
    private boolean isloaded = false;
    /**
     * Set by onLoggingImpression; gates the handler release and close notification in
     * onFinishClearCache.
     */
    private boolean isShowed = false;
    private NativeBannerView mNativeBannerView;
    private String mUnitid;
    private String mAppid;
    /**
     * First campaign from the last onAdLoaded; startShowAd needs it to register the view.
     */
    private Campaign campaign;

    public MintegralNativeBannerAdapter4(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig,
                                         AdzConfig2 adzConfig, AdapterListener listener) {
        super(viewGroup, context, adPlatConfig, adzConfig, listener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Native Banner " + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        // Keeps the whole result so receiveBidResult can later read its win and loss URLs; the
        // price is reported as soon as it arrives.
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        // Drops the listener field; the handler itself is torn down below only when an impression
        // was logged.
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }

        // A handler that loaded but never logged an impression is left in place and no close is
        // notified.
        if (mMBNativeHandler != null && isShowed) {
            mMBNativeHandler.bidRelease();
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            isShowed = false;
            notifyCloseAd();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Both flags are reset so a new bid cycle starts from "not loaded, not shown".
        isloaded = false;
        isShowed = false;
        String adidVals = adPlatConfig.adIdVals;
        // Expects "appid,appkey,unitid": "a,b,c" gives mAppid "a" and mUnitid "c"; "a,b," splits
        // to two parts because trailing empties are dropped, so no bid is made.
        String[] adidStr = adidVals.split(",");
        if (adidStr.length < 3) {
            return null;
        }
        mAppid = adidStr[0];
        mUnitid = adidStr[2];
        if (TextUtils.isEmpty(mUnitid)
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialised yet, initialisation is started and this round produces no
        // bid; a later preLoadBid can bid once isInit is true.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer UID from the SDK is sent as the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        BidRequest bidRequest = new BidRequest();
        bidRequest.setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ConvertUtils.toStringOrNull(15))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.9.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double outPrice, String lossNotifyType, Map<String, Object> ext) {
        // The base class is informed first; without a stored bid result there are no URLs to
        // report, so nothing more happens.
        super.receiveBidResult(isWin, outPrice, lossNotifyType, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outPrice, lossNotifyType);
    }

    @Override
    public void requestTimeOut() {
        // Only the view is flagged here; the listener checks the inherited isTimeOut to drop late
        // callbacks.
        log(" requestTimeOut 请求超时");
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }
    }

    /**
     * Returns true as soon as the load is queued. The outcome arrives only through
     * mNativeAdListener. Without a payload the handler is created, nothing is loaded and the
     * request is reported as failed.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String adidVals = adPlatConfig.adIdVals;
        String[] adidStr = adidVals.split(",");
        if (adidStr.length < 3) {
            return false;
        }
        String appid = adidStr[0];
        String appkey = adidStr[1];
        String unitid = adidStr[2];
        log(" unitid: " + unitid);
        // Unlike preLoadBid, an empty appid also rejects the request here.
        if (TextUtils.isEmpty(appid) ||
                TextUtils.isEmpty(unitid) ||
                ctx == null ||
                ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ad_num 1 asks for a single campaign, matching the listener's use of
                // campaigns.get(0).
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                // The previous handler is released and detached before being replaced so its
                // callbacks no longer reach this adapter.
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.bidRelease();
                    mMBNativeHandler.setAdListener(null);
                }
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                if (mMBNativeHandler != null && !TextUtils.isEmpty(mPayload)) {
                    mMBNativeHandler.bidLoad(mPayload);
                } else {
                    notifyRequestAdFail(-999, "payload is null");
                }
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // All three exist only after a successful load and render; before that this call does
        // nothing.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            //Register the banner view with the native handler
            mMBNativeHandler.registerView(mNativeBannerView, campaign);

            // Full width, content height, centred in the container.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addAdView(mNativeBannerView, lp);

        }
    }

    /**
     * One shared listener for every handler this adapter creates; it turns SDK callbacks into
     * adapter notifications.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoadError(String message) {
            log("onAdLoadError: " + message);
            // Errors after a timeout or once the activity is finishing are dropped without
            // notifying.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdFail(-999, message);
            }
        }

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int type) {
            log("onAdLoaded");
            if (isTimeOut
                    || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Only the first campaign is used; it needs a non-empty app name and image URL,
            // otherwise the request fails with a material error or "url is null".
            if (campaigns != null && !campaigns.isEmpty()) {
                //get Campaign
                campaign = campaigns.get(0);
                if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {

                    if (TextUtils.isEmpty(campaign.getImageUrl())) {
                        notifyRequestAdFail(-999, "url is null");
                        return;
                    }
                    String appName = campaign.getAppName();//App Name
                    String appDesc = campaign.getAppDesc();// App description
                    String callToAct = campaign.getAdCall();//CTA text
                    // Only a null call-to-action gets the default text; an empty string is kept as
                    // is.
                    if (callToAct == null) {
                        callToAct = "look over now";
                    }

                    MBAdChoice adchoice = new MBAdChoice(ctx);
                    adchoice.setCampaign(campaign);

                    // Checked again before building the view so nothing is rendered for a
                    // timed-out request or a finishing activity.
                    if (isTimeOut
                            || ctx == null
                            || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    NativeBannerView.Builder builder = new NativeBannerView.Builder();
                    mNativeBannerView = builder.setRenderType(0)
                            .setNativeAdLayout(new RelativeLayout(ctx))
                            .setTitle(appName)
                            .setMediaUrl(campaign.getImageUrl())
                            .setDesc(appDesc)
                            .setCtaText(callToAct)
                            .setAdOptionsView(adchoice)
                            .setBannerType(((AdPlatConfig) adzConfig).bannerType)
                            .build(ctx);
                    // Success is reported only from the render callback, so a render failure is a
                    // request failure even though the campaign loaded.
                    mNativeBannerView.render(new NativeBannerView.RenderListener() {
                        @Override
                        public void onRenderSuccess(NativeBannerView v) {
                            log("onRenderSuccess");
                            notifyRequestAdSuccess();
                            isloaded = true;
                        }

                        @Override
                        public void onRenderFail(String message) {
                            log("onRenderFail: " + message);
                            notifyRequestAdFail(-999, message);
                        }
                    });

                } else {
                    log("素材加载错误");
                    notifyRequestAdFail(-999, "素材加载错误");
                }
            } else {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
            //Load Frame, call back this method
        }

        @Override
        public void onAdClick(Campaign campaign) {
            //Click callback this method
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(int donotknow) {
            //Impression callback this method
            log("onLoggingImpression");
            // Reporting the impression also enables the cleanup in onFinishClearCache.
            notifyShowAd();
            isShowed = true;
        }
    };
}
