/*
 * Brings client-side bidding native ads from the Mintegral SDK into a NativeAdContainer.
 * preLoadBid reads the unit id from adIdVals, runs a bid through BidManager and reports its price,
 * and receiveBidResult sends the SDK's win or loss notice. startRequestAd loads an ad with the
 * stored bid token; the listener takes the first campaign, downloads its image with Volley and
 * builds the container. startShowAd renders that container and binds its layout to the campaign.
 * These steps share the bid response, campaign, handler and container fields, and ctx is always
 * cast to Activity for UI-thread work.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.jh.view.NativeAdContainer;
import com.jh.utils.LogUtils;
import listener.AdListener2;
import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdzConfig2;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralC2SNativeAdapter extends MediationAdapterBase {
    public static final int ADPLAT_C2S_ID = 327;

    /**
     * Unit id taken from the third comma-separated entry of adIdVals during preLoadBid.
     */
    String unitId;

    /**
     * First campaign from the last successful load. startShowAd needs it to be non-null.
     */
    private Campaign campaign = null;// 广告对象

    /**
     * Built only after the campaign image has downloaded. While it is null, startShowAd returns
     * without rendering.
     */
    private NativeAdContainer natGameAdContainer = null;
    /**
     * Bid response from the last successful bid. It becomes null after a failed or empty bid,
     * which stops startRequestAd from loading and receiveBidResult from sending notices.
     */
    private BidResponsed responsed;
    private VolleySingleton mSingleton;
    private ImageRequest mMediaRequest;

    public MintegralC2SNativeAdapter(RelativeLayout rootView, Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener2 adListener) {
        super(rootView, ctx, adPlatConfig, adzConfig, adListener);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    private MBBidNativeHandler mMBNativeHandler;

    private void log(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(adPlatConfig.platId).append(
                "------Mintegral C2S Native ad ");
        builder.append(msg);
        LogUtils.LogDByDebug(builder.toString());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cancelling and releasing run on the UI thread, where the handler was created.
        if(ctx == null){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaRequest != null) {
                    // Cancelling a pending image download stops its callback from building a
                    // container after cleanup.
                    mMediaRequest.cancel();
                }
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.bidRelease();
                    // The listener is detached after release so that later SDK callbacks are not
                    // forwarded.
                    mMBNativeHandler.setAdListener(null);
                }
            }
        });
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdVal = adPlatConfig.adIdVals;
        // Entries are app id, a second id and unit id. Fewer than three entries means no bid is
        // made this round.
        String[] strings = adIdVal.split(",");

        if (strings.length < 3) {
            return null;
        }

        unitId = strings[2];

        if (TextUtils.isEmpty(unitId)) {
            return null;
        }

        // ctx is cast to Activity here, so a context that is not an Activity would throw.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not ready, initialization is started and this round returns null without
        // bidding. A later call can bid once initialization has finished.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        BidManager mBidManager = new BidManager("", unitId);
        BidListennning bid = new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                responsed = null;
                // A failed bid clears the stored response and reports a price of 0.0.
                notifyBidPrice(0.0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);

                // A response counts only when it has both a bid token and a price. Anything else
                // is handled like a failure.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {

                    // The SDK price string is divided by 1000, so "2500" becomes 2.5.
                    double price = Double.parseDouble(bidResponsed.getPrice()) / 1000.0;
                    responsed = bidResponsed;
                    notifyBidPrice(price);

                } else {
                    responsed = null;
                    notifyBidPrice(0.0);
                }
            }
        };
        mBidManager.setBidListener(bid);
        mBidManager.bid();

        // The bid itself was already sent through BidManager and its price returns through the
        // listener, so only an empty request object is returned here.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double losBidPrice,
                                 String lossReason, Map<String, Object> extras) {
        super.receiveBidResult(isWin, losBidPrice, lossReason, extras);
        if (responsed == null) {
            return;
        }
        // Loss notices always use the not-highest-price code, whatever lossReason says.
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String adIdVal = adPlatConfig.adIdVals;
        String[] strings = adIdVal.split(",");

        if (strings.length < 3) {
            return false;
        }

        String appId = strings[0];
        String unitid = strings[1];
        String unitId = strings[2];

        log(" unitid: " + unitId);
        // Unlike preLoadBid, this also requires a non-empty app id.
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("",  unitId);

                properties.put("ad_num", 1);// 确认本次回调广告数量
                properties.put("videoSupport", true);

                // Every request creates a new handler. The listener is attached before loading so
                // that no callback is missed.
                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);

                // Loading starts only when a bid token is stored. Without one the handler is
                // created but nothing loads, even though true is still returned.
                if (mMBNativeHandler != null && responsed != null) {
                    mMBNativeHandler.bidLoad(responsed.getBidToken());
                }
            }
        });


        // true means the request was scheduled, not that an ad loaded. Results arrive through
        // mNativeAdListener.
        return true;
    }

    @Override
    public void startShowAd(final NativeAdContainer.AdLimitSize adLimitSize) {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing needs the handler, the campaign and the container. If any is missing, it
                // returns without notifying.
                if (mMBNativeHandler == null || campaign == null
                        || natGameAdContainer == null) {
                    return;
                }

                natGameAdContainer.render((Activity) ctx,adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder_) {
                        // Binds the rendered container layout to the campaign in the handler.
                        mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);

                    }

                    @Override
                    public void onRenderFailure() {
                        log(" onRenderFailure ");

                        notifyShowAdError(-999, " onRenderFailure ");
                    }

                    @Override
                    public void close() {
                        log(" close ");

                        // Closing releases the handler and the image request before the close is
                        // reported.
                        onFinishClearCache();
                        notifyCloseAd();
                    }
                }, rootView);
            }
        });
    }

    // 广告的监听
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        /**
         * 广告加载错误的回调
         */
        @Override
        public void onAdLoadError(String msg) {
            log("onAdLoadError: "+msg);
            notifyRequestAdFail(-999, msg);
        }

        /**
         * 广告加载成功的回调
         */
        @Override
        public void onAdLoaded(List<Campaign> mintegralNativeCampaigns, int templeType) {
            log("onAdLoaded");

            // An empty list, or a result that arrives after the request timed out, is reported as
            // a load failure.
            if (mintegralNativeCampaigns == null || mintegralNativeCampaigns.isEmpty() || isTimeOut) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            // Only the first campaign is used, matching the single ad requested through ad_num.
            campaign = mintegralNativeCampaigns.get(0);

            // A campaign needs an app name, which becomes the title, and an image URL.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }

            final String titleStr = campaign.getAppName();
            final String textStr = campaign.getAppDesc();
            // The button text falls back to "look" when the campaign gives no call to action.
            final String btnStr = campaign.getAdCall() == null ? "look" : campaign.getAdCall();

            if (mMBNativeHandler != null) {
                // The creative id is read from the handler and recorded before the image is
                // fetched.
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            final TextView mAdTitle = new TextView(ctx);
            mAdTitle.setText(titleStr);
            final TextView mAdCTA = new TextView(ctx);
            mAdCTA.setText(btnStr);


            // The image is fetched through the app-wide Volley queue. If no queue is available,
            // the load fails.
            mSingleton = VolleySingleton.getInstance(UserApp.curApp());
            if (mSingleton == null) {
                notifyRequestAdFail(-999, "onRenderFail");
                return;
            }
            // The image is decoded at 15% of screen width in both dimensions, using RGB_565. On a
            // screen 1080 pixels wide that is 162 by 162.
            mMediaRequest = new ImageRequest(campaign.getImageUrl(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            log(" onResponse " + response);
                            // Conditions are checked again on arrival. A timeout, a finishing
                            // Activity, a missing bitmap or a campaign cleared in the meantime all
                            // become a load failure.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() ||
                                    response == null || campaign == null) {
                                notifyRequestAdFail(-999, " error ");

                                return;
                            }

                            final ImageView iconImageView = new ImageView(ctx);
                            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconImageView.setImageBitmap(response);

                            MBAdChoice adChoice = new MBAdChoice(ctx);
                            adChoice.setCampaign(campaign);

                            // The description view stays null when the campaign has no description
                            // text.
                            TextView mAdDesc = null;
                            if (!TextUtils.isEmpty(textStr)) {

                                mAdDesc = new TextView(ctx);
                                mAdDesc.setText(textStr);
                            }

                            // The new RelativeLayout becomes the container's layout, which
                            // startShowAd later binds to the campaign.
                            RelativeLayout mAdChoiceContainer = new RelativeLayout(ctx);
                            natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
                                    .setNativeAdLayout(mAdChoiceContainer)
                                    .setTitleView(mAdTitle)
                                    .setImageView(iconImageView)
                                    .setDescView(mAdDesc)
                                    .setActionView(mAdCTA)
                                    .setDelayAddCloseButton(true).build();

                            // Success is reported only once the image and container are ready, so
                            // startShowAd can render straight away.
                            notifyRequestAdSuccess();
                        }
                    }, (int) (CommonUtil.getScreenWidth(ctx) * 0.15), (int) (CommonUtil.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            log(" error " + error);

                            notifyRequestAdFail(-999, "onRenderFail");
                        }
                    }) {


                @Override
                public String getBizName() {
                    return "";
                }
            };
            mSingleton.addToRequestQueue(mMediaRequest);
        }

        @Override
        public void onLoggingImpression(int type) {
            log("onLoggingImpression");
            // The shown state is reported from the SDK's impression callback, not from rendering.
            notifyShowAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            // Frame loads produce no notification.
            log("onAdFramesLoaded");

        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }
    };
}
