/*
 * Serves a Mintegral banner through server-to-server bidding. preLoadBid reads appId and unitId
 * from adIdVals and builds a BidRequest whose token is the buyer uid. If the SDK is not
 * initialized yet, it starts init and returns null. onBidResult keeps the result and its payload
 * and reports the price. receiveBidResult forwards the win or loss with the result's notice URLs.
 * startRequestAd creates an MBBannerView on the UI thread and loads it from the payload, and
 * startShowAd places that view into rootView. The bid steps must run before startRequestAd,
 * because mUnitid and mPayload are set only there.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

public class MintegralS2SBannerAdapter extends BannerAdapterBase{
    public static final int ADPLAT_S2S_ID = 789;
    /**
     * Last bid result received; while it is null, receiveBidResult reports nothing beyond the base
     * call.
     */
    private BidResult resultBidder;
    private MBBannerView mMBBannerView;
    /**
     * mAppid and mUnitid are set by preLoadBid; mPayload is set by onBidResult and is what
     * loadFromBid consumes.
     */
    private String mUnitid, mAppid,mPayload;

    public MintegralS2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adConfig, AdListener3 adListener3) {
        super(viewGroup, context, adPlatConfig, adConfig, adListener3);
    }

    private void log(String log) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + log);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // Stored separately so startRequestAd can test for an empty payload.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The view is released and set to null, so onPause, onResume and startShowAd skip it
        // afterwards.
        if(mMBBannerView != null) {
            mMBBannerView.release();
            mMBBannerView = null;
        }

    }

    @Override
    public void onPause() {
        if(mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Entries are appId, appKey, unitId. "app,key,unit" gives mAppid "app" and mUnitid "unit";
        // "app,key" has only two entries and gets no bid.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return null;
        }
        mAppid = ids[0];
        mUnitid = ids[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // Init is only started here; this round bids nothing, and a later preLoadBid can bid once
        // init has finished.
        if(!MintegralSdkManager.getInstance().isInit()){
            MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
            return null;
        }
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        // Fixed SDK version string sent with every request.
        String sdkver = "MAL_16.9.91";

        final BidRequest bidRequest = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ConvertUtils.toStringOrNull(15))
                .setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer(sdkver)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin,double winnerPrice,String errReason,Map<String, Object> extraInfoMap){
        // The base class is told first. The win or loss notice is sent only when a bid result
        // exists, using its nurl and lurl.
        super.receiveBidResult(isWin,winnerPrice,errReason,extraInfoMap);
        if(resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, errReason);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // These locals only decide whether the request may start. The view itself is built with
        // mUnitid and mPayload from the bid phase.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        String appid = ids[0];
        String appkey = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        // appKey is not checked; only appId and unitId must be non-empty.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int w = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                int h = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                // The view is set up with mUnitid and loaded with mPayload, and both of these come
                // from the bid phase (preLoadBid, onBidResult). With an empty payload the view is
                // still created, no load is started and the request is reported as failed.
                mMBBannerView = new MBBannerView(ctx);
                // Landscape: fixed 320x50 banner; portrait: full screen width, 56dp high
                if(w > h){
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                }else {
                    // Portrait size is computed in pixels: the full screen width, and 56dp
                    // converted for this context.
                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx,56)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                // The listener maps SDK events onto the base class: load success or failure
                // becomes the request result, impression becomes show, and click and close are
                // forwarded.
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        // Every load failure uses the fixed code -999 with the SDK message; an
                        // empty payload below uses the same code.
                        notifyRequestAdFail(-999, s);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });
                // The view was assigned just above, so in practice this tests only the payload.
                if (mMBBannerView != null && !TextUtils.isEmpty(mPayload)) {
                    mMBBannerView.loadFromBid(mPayload);
                } else {
                    notifyRequestAdFail(-999, "payload is null");
                }
            }
        });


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
                if (rootView != null) {
                    // The container is emptied first, so the banner is its only child.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams ;
                    // Screen width and height follow the orientation: in landscape the width is the larger value

                    int width = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                    int height = CommonUtil.getScreenHeight(UserAppHelper.getApplication());
                    // Layout matches the init sizes: 320x50dp centred in landscape, full width by
                    // 56dp in portrait.
                    if(width > height){
                        layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(UserAppHelper.getApplication(),320), CommonUtil.dpToPx(UserAppHelper.getApplication(),50));
                    }else{
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(UserApp.curApp(),56));
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // After onFinishClearCache the view is null, and the container is left empty.
                    if(mMBBannerView != null) {
                        // The request id is recorded as the creative id before the view is
                        // attached.
                        String creativeId=mMBBannerView.getRequestId();
                        log("creativeId:"+creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(layoutParams);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }
}
