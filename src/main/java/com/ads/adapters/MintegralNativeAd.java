/*
 * Adapts a Mintegral native ad to the mediation base class. startRequestAd reads the
 * comma-separated config, starts SDK init and fails this attempt when the SDK is not ready, and
 * otherwise loadNatGameAd builds a fresh MBNativeHandler on the UI thread. When the listener gets
 * a campaign, it downloads the campaign image with Volley and builds a NativeAdContainer from
 * title, image, description and action views; only then is request success reported. startShowAd
 * renders that container and registers its layout with the handler, while onFinishClearCache
 * unregisters it, destroys the container and cancels the image request. The campaign, handler,
 * container and image request fields carry state between these callbacks.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener2;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdContainer;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralNativeAd extends MediationAdapterBase {
    private static final String TAG = "------Mintegral Native ad ";
    public static final int ADPLAT_ID = 821;


    private NativeAdContainer natGameAdContainer = null;//原生自渲染广告
    private ImageRequest mMediaRequest;//图片请求
    private VolleySingleton mSingleton;
    private Campaign campaign; //信息留存的Campaign
    private MBNativeHandler mMBNativeHandler;

    public MintegralNativeAd(RelativeLayout rootView, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener2 adListener) {
        super(rootView, context, adPlatConfig, adzConfig, adListener);
    }

    private static final int ONLINE_CONFIG_APPID = 0;//应用ID
    private static final int ONLINE_CONFIG_APPKEY = 1;//应用Key
    private static final int ONLINE_CONFIG_UNITID = 2;//单元ID
    private static final int ONLINE_CONFIG_SIZE = 3;//配置项数量

    @Override
    public boolean startRequestAd() {
        log(" 广告开始 ");
        // split keeps empty entries in the middle but drops trailing ones: "a,,b" has length 3
        // with an empty key, while "a,b," has length 2 and fails the size check below.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < ONLINE_CONFIG_SIZE) {
            return false;
        }

        String appid = adIdVals[ONLINE_CONFIG_APPID];
        String appkey = adIdVals[ONLINE_CONFIG_APPKEY];
        String unitid = adIdVals[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);
        //appid,unitid 检查合法性
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        // ctx is cast to Activity here and throughout; a finishing Activity refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not ready, init is started with the whole config string and this attempt
        // returns false, so a later request can load once init has finished.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadNatGameAd(unitid);
        return true;
    }

    private void loadNatGameAd(final String unitId) {
        log("loadNatGameAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // ad_num is set to 1, and onAdLoaded uses only the first campaign in the returned
                // list.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                properties.put("ad_num", 1);//设置请求广告数量
                properties.put("videoSupport", true);//是否支持视频广告
                // Releasing the previous handler before replacing it leaves only one live handler
                // per adapter, the one that startShowAd and onFinishClearCache use.
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.release();
                }
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();

            }
        });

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

                // All three are set only after the image response has built the container, so
                // showing before a full load does nothing.
                if (mMBNativeHandler != null
                        && campaign != null
                        && natGameAdContainer != null) {
                    natGameAdContainer.render((Activity) ctx, adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
                        @Override
                        public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
                            // The layout is taken from the container's own builder; this is the
                            // same view that onFinishClearCache later unregisters.
                            View regView = natGameAdContainer.builder.getNativeAdLayout();
                            mMBNativeHandler.registerView(regView, campaign);
                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure ");
                            // -999 is the generic error code this adapter uses for every failure
                            // it raises itself.
                            notifyShowAdError(-999, " onRenderFailure ");
                        }

                        @Override
                        public void close() {
                            log(" close ");
                            // Views are released before the close is reported to the base class.
                            onFinishClearCache();
                            notifyCloseAd();
                        }
                    }, rootView);
                }
            }
        });

    }


    @Override
    public void onFinishClearCache() {
        // Without a context, nothing is released here.
        if (ctx == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unregisterView is given the same layout and campaign that registerView received
                // in startShowAd.
                if (mMBNativeHandler != null && campaign != null && natGameAdContainer != null) {
                    mMBNativeHandler.unregisterView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                }
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }
                // Cancelling the queued request keeps a late image response from building a new
                // container after cleanup.
                if (mMediaRequest != null) {
                    mMediaRequest.cancel();
                }
            }
        });
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * Shared by every handler that loadNatGameAd creates, so its callbacks write the adapter's
     * campaign field.
     */
    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int i) {
            log("onAdLoaded");
            if (campaigns == null || campaigns.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            campaign = campaigns.get(0);

            // A campaign without an app name goes to the else branch below and counts as a
            // material error.
            if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail(-999, "url is null");
                    return;
                }
                String title = campaign.getAppName();
                String desc = campaign.getAppDesc();
                String callToActionText = campaign.getAdCall();
                // When the campaign gives no call-to-action text, "look" is shown.
                callToActionText = callToActionText == null ? "look" : callToActionText;
                if (mMBNativeHandler != null) {
                    String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
                // If the Activity is gone at this point, the method stops and reports neither
                // success nor failure for this load.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                final TextView titleView = new TextView(ctx);
                titleView.setText(title);
                final TextView actionView = new TextView(ctx);
                actionView.setText(callToActionText);


                // The Volley queue comes from the application object, not the Activity context.
                mSingleton = VolleySingleton.getInstance(UserApp.curApp()); // 用当前的全局变量获取
                if (null == mSingleton) {
                    notifyRequestAdFail(-999, "onRenderFail");
                    return;
                }
                // The bitmap is requested at 15% of screen width on both sides, decoded as
                // RGB_565: a 1080 px wide screen gives 162 x 162.
                mMediaRequest = new ImageRequest(campaign.getImageUrl(),
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                log(" onResponse " + bitmap);
                                // isTimeOut comes from the base class: an image arriving after the
                                // mediation timeout is reported as a failure instead of building
                                // the ad.
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || bitmap == null || campaign == null) {
                                    notifyRequestAdFail(-999, " error ");
                                    return;
                                }
                                ImageView imageView = new ImageView(ctx);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(bitmap);

                                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                                mbAdChoice.setCampaign(campaign);

                                // The description view stays null when the campaign has no
                                // description.
                                TextView desView = null;
                                if (!TextUtils.isEmpty(desc)) {
                                    desView = new TextView(ctx);
                                    desView.setText(desc);
                                }
                                RelativeLayout relativeLayout = new RelativeLayout(ctx);
                                natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
                                        .setNativeAdLayout(relativeLayout)
                                        .setTitleView(titleView)
                                        .setImageView(imageView)
                                        .setDescView(desView)
                                        .setActionView(actionView)
                                        .setDelayAddCloseButton(true)
                                        .build();
                                // Success is reported only here, after the image has loaded and
                                // the container exists.
                                notifyRequestAdSuccess();
                            }
                        }, (int) (CommonUtil.getScreenWidth(ctx) * 0.15),
                        (int) (CommonUtil.getScreenWidth(ctx) * 0.15),
                        ImageView.ScaleType.FIT_XY,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                log(" error " + e);
                                notifyRequestAdFail(-999, "onRenderFail");
                            }
                        }) {
                    @Override
                    public String getBizName() {
                        return "";
                    }
                };
                // Queuing the request starts the download; onResponse or onErrorResponse finishes
                // the load.
                mSingleton.addToRequestQueue(mMediaRequest);

            }else{
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // The SDK's impression callback is what reports the ad as shown.
            notifyShowAd();
        }

        @Override
        public void onAdLoadError(String s) {
            log("onAdLoadError: " + s);
            notifyRequestAdFail(-999, s);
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
    };

}
