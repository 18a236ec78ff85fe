/*
 * Loads a Mintegral banner into an MBBannerView sized for the current screen orientation and adds
 * it to the root view when shown. startRequestAd reads three comma-separated values from the
 * platform config and checks the first and third. It then either starts SDK init, failing this
 * request, or calls loadAd, which builds and loads the view on the UI thread. bannerListener turns
 * load, impression, click and close events into the base adapter's notify calls, and onPause and
 * onResume forward to the view. onFinishClearCache detaches, removes and releases the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.AppFlags;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

public class MintegralBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 661;
    /**
     * Static, and rewritten by every log call with the configured platId.
     */
    private static String TAG = "661------Mintegral Banner ";
    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup rootViewGroup, Context context, AdPlatConfig platConfig,
                                  AdzConfig2 adzConfig1, AdListener3 bannerAdListener) {
        super(rootViewGroup, context, platConfig, adzConfig1, bannerAdListener);
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtils.LogDByDebug(TAG + msg);
    }

    BannerAdListener bannerListener = new BannerAdListener() {

        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // A load result that arrives after onFinishClearCache finds no view and is ignored.
            if (mMBBannerView == null) {
                return;
            }
            log("id: " + ids + " onAdLoadSuccess 请求成功");
            String requestId = mMBBannerView.getRequestId();
            log("creativeId:" + requestId);
            setCreativeId(requestId);
            notifyRequestAdSuccess();
        }

        /**
         * banner ad load fail
         */
        @Override
        public void onLoadFailed(MBridgeIds ids, String errorMsg) {
            String err = "id: " + ids
                    + " onAdLoadFailed 请求失败" + "  msg:" + errorMsg;
            log(err);
            // Failures always use code -999 and carry only the SDK's message.
            notifyRequestAdFail(-999, errorMsg);
        }

        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: " + ids + " ==onLogImpression==");
            notifyShowAd();
        }

        /**
         * banner ad click
         */
        @Override
        public void onClick(MBridgeIds ids) {
            log("id: " + ids + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: " + ids + " ==onLeaveApp==");
        }

        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        @Override
        public void onCloseBanner(MBridgeIds ids) {
            log("id: " + ids + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

    };


    private void loadAd(final String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //竖屏 0 横屏1
                int isLandscape = (CommonUtil.getScreenWidth(UserAppHelper.getApplication()) >
                        CommonUtil.getScreenHeight(UserAppHelper.getApplication())) ? 1 : 0;
                mMBBannerView = new MBBannerView(ctx);

                RelativeLayout.LayoutParams layoutParams;
                // Landscape gets a fixed 320x50 dp box and portrait gets full width by 56 dp; both
                // are centered in the parent.
                if (isLandscape != 0) {
//                    横屏 320*50
                    layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(UserAppHelper.getApplication(), 320),
                            CommonUtil.dpToPx(UserAppHelper.getApplication(), 50));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                            , CommonUtil.dpToPx(UserAppHelper.getApplication(), 56));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(layoutParams);
                if (isLandscape != 0) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", unitId);// BannerSize.STANDARD_TYPE ：320x50
                } else {
                    int width = AppFlags.getScreenWidth(UserAppHelper.getApplication());
                    // In portrait the banner size uses the screen width from AppFlags and a height
                    // of 56 dp converted to pixels.
                    mMBBannerView.init(new BannerSize(5, width, CommonUtil.dpToPx(UserAppHelper.getApplication(),56)), "", unitId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                // Refresh time 0 and the hidden close button are set before the listener is
                // attached and load starts.
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(bannerListener);
                mMBBannerView.load();
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // The listener field is cleared first; then the view is removed from rootView, detached
        // from its listener, released and set to null.
        if (bannerListener != null) {
            bannerListener = null;
        }
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }

        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public boolean startRequestAd() {
        String platIds = adPlatConfig.adIdVals;
        String[] dt = platIds.split(",");
        // Expects app id, app key and unit id in that order; fewer than three values fails the
        // request.
        if (dt.length < 3) {
            return false;
        }

        String appIds = dt[0];
        String appKeys = dt[1];
        String unitId = dt[2];
        log( " unitid: " + unitId);
        // Only the app id and unit id must be non-empty; the app key is not checked here.
        if (TextUtils.isEmpty(appIds) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The whole adIdVals string is passed to init, and this request fails; a later call can
        // load once the SDK is ready.
        if (!(MintegralSdkManager.getInstance()).isInit()) {
            (MintegralSdkManager.getInstance()).initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }

        loadAd(unitId);
        return true;
    }

    @Override
    public void startShowAd() {
        log( " startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 添加广告
                if (mMBBannerView != null) {
                    // addAdView from the base adapter places the banner; if no banner view exists
                    // nothing is added.
                    addAdView(mMBBannerView);
                }
            }
        });
    }
}
