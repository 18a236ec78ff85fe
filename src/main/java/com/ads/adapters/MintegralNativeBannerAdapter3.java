/*
 * Loads a single Mintegral native ad and shows it as a banner built with NativeBannerView.
 * startRequestAd reads "appid,appkey,unitid" from adIdVals and starts SDK init if needed.
 * Otherwise it creates an MBNativeHandler on the UI thread. The listener takes the first campaign,
 * checks its name and image URL, then builds and renders the view, and reports success only after
 * rendering. startShowAd registers the view with the handler and adds it to the container.
 * Impressions set isShowed, which onFinishClearCache uses to send a single close notice while
 * releasing the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import adapter.AdapterListener;
import config.AdPlatConfig;
import config.AdzConfig2;

import java.util.List;
import java.util.Map;

/**
 * 使用Mintegral自渲染广告实现的banner
 *
 */
public class MintegralNativeBannerAdapter3 extends BannerAdapter {
    public static final int ADPLAT_ID = 821;//平台id
    private static final String TAG = "------Mintegral Native Banner ";

    private NativeBannerView mNativeBannerView;
    private MBNativeHandler mMBNativeHandler;
    /**
     * First campaign of the latest load; startShowAd needs it, together with the handler and the
     * view, to register the view.
     */
    private Campaign campaign;

    private boolean isloaded = false;//广告是否加载成功
    private boolean isShowed = false;//广告是否显示过

    private static final int ONLINE_CONFIG_APPID = 0;      // appid配置在服务器的位置
    private static final int ONLINE_CONFIG_APPKEY = 1;     // appkey配置在服务器的位置
    private static final int ONLINE_CONFIG_UNITID = 2;     // unitId配置在服务器的位置
    /**
     * startRequestAd returns false when adIdVals splits into fewer parts than this.
     */
    private static final int ONLINE_CONFIG_SIZE = 3;       // 该平台配置的数量


    public MintegralNativeBannerAdapter3(ViewGroup viewGroup, Context ctx, AdPlatConfig adPlatConfig_adz2, AdzConfig2 baseAdapterConfig, AdapterListener baseAdapterListener) {
        super(viewGroup, ctx, adPlatConfig_adz2, baseAdapterConfig, baseAdapterListener);

    }


    /**
     * 创建新的banner
     * @param unitId
     */
    private void loadBannerAd(final String unitId) {
        log("loadBannerAd");

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The handler is built and loaded on the UI thread, asking for one ad (ad_num 1)
                // with video allowed. ctx is cast to Activity here and in the listener, so the
                // adapter needs an Activity context.
                Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitId);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);
                mMBNativeHandler = new MBNativeHandler(properties, ctx);
                mMBNativeHandler.setAdListener(mNativeAdListener);
                mMBNativeHandler.load();// load the ad

            }
        });

    }

    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

        @Override
        public void onAdLoaded(List<Campaign> campaigns, int template) {
            log("onAdLoaded");

            // Once isTimeOut is set or the Activity is finishing, results are dropped without any
            // success or failure notice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (campaigns == null || campaigns.isEmpty()) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            // Only the first campaign is used, which matches the ad_num of 1 requested.
            campaign = campaigns.get(0);

            // A campaign needs both an app name and an image URL. A missing name falls to the else
            // branch, and a missing URL fails with "url is null"; both report code -999.
            if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
                if (TextUtils.isEmpty(campaign.getImageUrl())) {
                    notifyRequestAdFail(-999, "url is null");
                    return;
                }

                String title = campaign.getAppName();
                String des = campaign.getAppDesc();
                String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();

                MBAdChoice mbAdChoice = new MBAdChoice(ctx);
                mbAdChoice.setCampaign(campaign);

                // Checked again just before the banner is built, so no view is created once the
                // request has timed out or the Activity is finishing.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                //banner 重新创建布局
                NativeBannerView.Builder builder = new NativeBannerView.Builder();
                // Render type 0 is used, and adzConfig is cast to AdPlatConfig to read bannerType,
                // so that field must hold an AdPlatConfig.
                mNativeBannerView = builder
                        .setRenderType(0)
                        .setNativeAdLayout(new RelativeLayout(ctx))
                        .setTitle(title)
                        .setMediaUrl(campaign.getImageUrl())
                        .setDesc(des)
                        .setCtaText(ctaText)
                        .setAdOptionsView(mbAdChoice)
                        .setBannerType(((AdPlatConfig) adzConfig).bannerType)
                        .build(ctx);

                // isloaded becomes true only on render success, so a render failure leaves
                // isLoaded() false.
                mNativeBannerView.render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView bannerView) {
                        log("onRenderSuccess");
                        notifyRequestAdSuccess();
                        isloaded = true;
                    }

                    @Override
                    public void onRenderFail(String errorMsg) {
                        log("onRenderFail: " + errorMsg);
                        notifyRequestAdFail(-999, errorMsg);
                    }

                });

            } else {
                log( "素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
            }

        }

        @Override
        public void onAdLoadError(String message) {
            log( "onAdLoadError: " + message);
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            notifyRequestAdFail(-999, message);

        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
            if (mNativeBannerView != null) {//点击后收起banner
                mNativeBannerView.collasp();
            }

        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log( "onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            log( "onLoggingImpression");
            // A show is reported on the SDK's impression callback, not when startShowAd adds the
            // view.
            notifyShowAd();
            // isShowed gates the close notice in onFinishClearCache.
            isShowed = true;
        }

    };


    @Override
    public boolean isLoaded() {
        return isloaded;//广告是否加载成功的标志
    }

    @Override
    public void onFinishClearCache() {
        // The handler is always released. The close notification only happens after an
        // impression.
        if (mMBNativeHandler != null) {
            mMBNativeHandler.release();// remember to release the resource
            // Clearing the listener also drops the released handler's reference to this adapter's
            // callbacks.
            mMBNativeHandler.setAdListener(null);
            mMBNativeHandler = null;
            if (isShowed) {
                isShowed = false;
                notifyCloseAd();
            }
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        // If no view has been built yet, the timeout is not forwarded anywhere.
        if (mNativeBannerView != null) {
            mNativeBannerView.setTimeOut();
        }

    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        // Both flags are reset so that a previous request's load or impression cannot leak into
        // this one.
        isloaded = false;
        isShowed = false;

        // Example: "a,b,c" gives appid a, appkey b and unitid c. "a,b," splits into two parts
        // because String.split drops trailing empties, so the request returns false.
        String keys[] = adPlatConfig.adIdVals.split(",");
        if (keys.length < ONLINE_CONFIG_SIZE) return false;

        String appid = keys[ONLINE_CONFIG_APPID];
        String appkey = keys[ONLINE_CONFIG_APPKEY];
        String unitid = keys[ONLINE_CONFIG_UNITID];
        log(" unitid: " + unitid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // While the SDK is not initialised, init is started with the full adIdVals and this
        // request fails. Loading only happens on a call made after isInit() returns true.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadBannerAd(unitid);

        // true only means a load was started; whether an ad arrives is reported later through the
        // listener.
        return true;
    }

    @Override
    public void startShowAd() {
        // Does nothing unless a load produced a handler, a view and a campaign. The banner fills
        // the container width, wraps its height and is centred.
        if (mMBNativeHandler != null && mNativeBannerView != null && campaign != null) {
            mMBNativeHandler.registerView(mNativeBannerView, campaign);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            addAdView(mNativeBannerView, params);
        }

    }


    private void log(String msg) {
        // Each message is prefixed with the platform id and TAG and goes through
        // LogUtils.LogDByDebug.
        LogUtils.LogDByDebug(adPlatConfig.platId+TAG + msg);

    }


}
