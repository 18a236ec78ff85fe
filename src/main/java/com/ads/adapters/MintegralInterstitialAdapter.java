/*
 * Loads and shows Mintegral new-style interstitial ads for one ad zone. startRequestAd reads the
 * unit id from adPlatConfig.adIdVals and initializes the SDK through MintegralSdkManager. On
 * success, loadVideo creates or reuses an MBNewInterstitialHandler on the UI thread and either
 * reports a ready ad or starts a load. videoListener's callbacks turn load, show, click and close
 * events into the base class's notify calls. onFinishClearCache detaches the listener and drops
 * the handler, so a later load builds a new handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import listener.AdPlatformListener;
import config.AdzConfig2;
import config.AdPlatConfig;

public class MintegralInterstitialAdapter extends BaseInterstitialAdapter{
    public final static int ADPLAT_ID = 661;
    public final static int ADPLAT_ID2 = 804;
    private static String TAG = ADPLAT_ID+"------Mintegral New Inters ";//log 標誌
    private MBNewInterstitialHandler interHandler = null;
    private String mPid;
    /**
     * 构造方法
     * @param context      上下文context
     * @param adPlatConfig 广告平台配置
     * @param adzConfig    广告位配置
     * @param listener     广告平台回调
     */
    public MintegralInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdPlatformListener listener) {
        super(context, adPlatConfig, adzConfig, listener);

    }

    /**
     * The handler is rebuilt only when none exists or the unit id has changed. If an ad is already
     * ready, success is reported at once without a new load; otherwise load() leads to
     * videoListener's callbacks.
     */
    private void loadVideo(final String pid){
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interHandler == null || !pid.equals(mPid)){
                    interHandler = new MBNewInterstitialHandler(ctx,"", pid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = pid;
                if(interHandler.isReady()){
                    log(" loadVideo isReady ");
                    String  creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId );
                    // The handler's request id is what gets stored as the creative id.
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        if(interHandler != null && interHandler.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener != null){
            videoListener = null;
        }
        if(interHandler != null){
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        } 
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        // ctx must be an Activity that is not finishing. The show runs on the UI thread and does
        // nothing unless the handler exists and is ready.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(interHandler != null && interHandler.isReady()){
                    interHandler.show();
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The unit id is the third comma-separated field; for example, "a,b,unit" gives "unit".
        // With fewer than three fields, the method returns false and the SDK is never initialized.
        String adxVal = adPlatConfig.adIdVals;
        String[] valueString = adxVal.split(",");
        if(valueString.length < 3) {
            return false;
        }
        final String unitId = valueString[2];
        log(" unitid: "+unitId);
        if(TextUtils.isEmpty(unitId) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // SDK 初始化成功后加载插屏
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.InitCallback() {

            @Override
            public void onInitSucceed(Object arg0) {
                loadVideo(unitId);
            }

            // Init failure is reported as a request failure, since true has already been returned.
            @Override
            public void onInitFail(Object arg0) {
                log("onInitFail " + arg0);
                notifyRequestAdFail(-999, String.valueOf(arg0));
            }
        });

        return true;
    }
    
    /**
     * A load success is checked again against isReady before it is reported.
     * onLoadCampaignSuccess, onVideoComplete, onEndcardShow and onAdCloseWithNIReward only log.
     */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            if(interHandler != null && interHandler.isReady()){
                String  creativeId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId );
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                // Covers a success callback that arrives after the handler was cleared, or when
                // the handler is not ready.
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String s) {
            log("id: "+ids+ "onResourceLoadFail 请求失败 errorCode :" + s);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            log("onLoadCampaignSuccess:" + ids );
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: "+ids+" onAdShow 展示广告");
            notifyShowAd(); // 插屏曝光
        }

        @Override
        public void onShowFail(MBridgeIds ids, String s) {
            log("id: "+ids+" onShowFail 展示失败" + s);
            if(interHandler != null){
                // Dropping the handler makes the next loadVideo create a fresh one. Close is sent
                // after the error so the base class treats the ad as ended.
                interHandler = null;
            }
            notifyShowAdError(-999, s);
            notifyCloseAd();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 "+ids);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成"+ids);
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告"+ids);
            notifyClickAd(); // 插屏点击
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" +ids);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :"+ids );
        }
    };

    private void log(String msg){
        // The tag prefix is rebuilt from the configured platId on every call, so logs carry
        // whichever platform id this instance was created with.
        TAG = adPlatConfig.platId+"------Mintegral New Inters ";
        LogUtils.LogDByDebug(TAG + msg);
    }
}
