/*
 * Adapts Fyber's Inneractive SDK rewarded video to BaseVideoAdapter. startRequestAd parses an app
 * id and a placement id from adIdVals, initializes the SDK through FyberInitManager, then creates
 * a fresh ad spot and requests an ad. requestListener reports the load result and ignores
 * callbacks from spots that have since been replaced. startShowAd attaches the event, reward and
 * content listeners to the spot's unit controller and shows it on the UI thread. Those listeners
 * turn SDK events into the base class notify calls, and isAdImpression makes the video start count
 * once per show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.jh.utils.LogUtils;

/**
 * Fyber
 */
public class FyberRewardedVideoAdapter extends BaseVideoAdapter{

    public static final int ADPLAT_ID = 678;
    /**
     * Compared with the normalized platId in startRequestAd to decide whether a floor price is
     * sent.
     */
    public static final int ADPLAT_ID2 = 481;
    /**
     * Reset on each request and each show; both impression overloads can fire, and the flag lets
     * notifyVideoStarted run once.
     */
    private boolean isAdImpression;

    /**
     * Current spot; replaced on each request and destroyed in onFinishClearCache.
     */
    private InneractiveAdSpot mRewardedSpot;
    private VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onProgress(int progress, int duration) {
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
        }

        @Override
        public void onPlayerError() {
            log("onPlayerError");
            // A player error is reported as a close, with no separate error notification.
            notifyCloseVideoAd();
        }
    };

    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
            log("onAdImpression");
            // Routes to the two-argument overload with null, so the once-only check lives in one
            // place and no creative id is set.
            onAdImpression(adSpot,null);
        }

        @Override
        public void onAdImpression(InneractiveAdSpot adSpot,ImpressionData impressionData) {
            log("onAdImpression with impressionData");
            if (isAdImpression) {
                return;
            }
            isAdImpression = true;
            if (impressionData != null){
                String creativeId = impressionData.getCreativeId();
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
            notifyVideoStarted();
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {

        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log("onAdEnteredErrorState");
            // Reports the display error with code -999 and the SDK message, then closes.
            notifyShowAdError(-999,adDisplayError.getMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            log("onAdDismissed");
            notifyCloseVideoAd();
        }
    };

    private InneractiveFullScreenAdRewardedListener rewardedListener = new InneractiveFullScreenAdRewardedListener(){

        @Override
        public void onAdRewarded(InneractiveAdSpot ad) {
            log("onAdRewarded");
            // Completion is reported before the reward, and the reward carries an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Identity check that drops results from an earlier spot after a newer request has
            // replaced it.
            if(inneractiveAdSpot != mRewardedSpot)
                return;
            log("onInneractiveSuccessfulAdRequest");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            if(inneractiveAdSpot != mRewardedSpot)
                return;
            log("onInneractiveFailedAdRequest:"+inneractiveErrorCode);
            if(inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                // The enum ordinal is used as the numeric error code and its name as the message.
                notifyRequestAdFail(inneractiveErrorCode.ordinal(),inneractiveErrorCode.toString());
            }else if(inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(inneractiveErrorCode.ordinal(),inneractiveErrorCode.toString());
            } else if(inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(inneractiveErrorCode.ordinal(),inneractiveErrorCode.toString());
            }else{
                notifyRequestAdFail(inneractiveErrorCode.ordinal(),inneractiveErrorCode.toString());
            }
        }
    };

    public FyberRewardedVideoAdapter(Context context, config.AdPlatConfig adAdapterContext, config.AdzConfig2 adzConfig, listener.AdCallback adCallback) {
        super(context, adAdapterContext, adzConfig, adCallback);
    }

    private void log(String var){
        var = adPlatConfig.platId+"------Fyber Video "+var;
        LogUtils.LogDByDebug(var);
    }

    @Override
    public boolean isLoaded(){
        if(mRewardedSpot != null && mRewardedSpot.isReady()){
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(mRewardedSpot != null) {
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd(){
        log(" startRequestAd 广告开始");
        // adIdVals is read as "appId,pid,...", so "123,456" gives appId 123 and pid 456. Java's
        // split drops trailing empty parts, so "123," yields one part and the request returns
        // false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pid = ids[1];
        log("pid : " +pid );
        if((TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))){
            return false;
        }

        // The full adIdVals string goes to the init manager, which reports back through the
        // callback below.
        FyberInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new BaseInitManager.InitCallback() {
            @Override
            public void onInitSucceed(Object target) {
                log("start request");
                // The old spot is destroyed before a new one is created, so the stale-spot check
                // in requestListener only sees the latest spot.
                if(mRewardedSpot != null){
                    mRewardedSpot.destroy();
                }
                isAdImpression = false;
                mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
                mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);
                InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();
                mRewardedSpot.addUnitController(unitController);

                InneractiveAdRequest request = new InneractiveAdRequest(pid);
                int platId = adPlatConfig.platId;
                // plat ids of 10000 and above carry two extra trailing digits
                if (platId >= 10000) {
                    // For example, 48105 becomes 481, which matches ADPLAT_ID2 and triggers the
                    // floor price.
                    platId /= 100;
                }
                if (platId == ADPLAT_ID2) {
                    log("setFloorPrice");
                    // The configured price is scaled by 1000, so 0.25 becomes 250.0.
                    request.setFloorPrice(adPlatConfig.price * 1000.0);
                }
                mRewardedSpot.setRequestListener(requestListener);
                mRewardedSpot.requestAd(request);
            }

            @Override
            public void onInitFail(Object target) {
                log("onInitFail");
                notifyRequestAdFail(-999, "init fail");
            }
        });
        // Returns true as soon as initialization starts; the real outcome arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail, including -999 on init failure.
        return true;
    }

    /**
     * Requires ctx to be an Activity. If the spot is missing or not ready, the method only logs
     * and sends no callback.
     */
    @Override
    public void startShowAd(){
        log("showAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isAdImpression = false;
                if (null != mRewardedSpot && mRewardedSpot.isReady()) {
                    // The cast relies on the fullscreen unit controller added in startRequestAd
                    // being the selected one.
                    InneractiveFullscreenUnitController unitController = (InneractiveFullscreenUnitController) mRewardedSpot.getSelectedUnitController();
                    unitController.setEventsListener(eventsListener);
                    unitController.setRewardedListener(rewardedListener);
                    InneractiveFullscreenVideoContentController contentController = new InneractiveFullscreenVideoContentController();
                    contentController.setEventsListener(contentListener);
                    // A new content controller is added on each show so that onPlayerError reaches
                    // the close path.
                    unitController.addContentController(contentController);

                    unitController.show((Activity)ctx);
                } else {
                    log("The video ad is not ready yet.");
                }
            }
        });
    }
}
