/*
 * Banner adapter that turns the configured id string into an app id and a placement id, builds an
 * ApiBannerView on the UI thread and reports its result through the base class's notify methods.
 * startRequestAd validates ids and SDK state, then loadAd creates and loads the banner.
 * bannerListener stores the delivered view in loadView, and startShowAd later attaches that view
 * to the container. isBack is shared between a request and its callbacks so that only the first
 * success or failure is reported. onFinishClearCache destroys the banner and detaches the stored
 * view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import com.jh.utils.LogUtils;
import com.self.api.utils.ApiBannerListener;
import com.self.api.view.ApiBannerView;

public class ApiBannerAdapter extends BannerAdapterBase{
    public static final int ADPLAT_ID = 0;

    private ApiBannerView banner;
    /**
     * Reassigned in startRequestAd to start with the platform id, so log lines written after a
     * request carry that id.
     */
    private String TAG = "AdvApi Banner ";
    /**
     * Reset to false at each request and set true by the first success or failure callback; later
     * callbacks for the same request return early.
     */
    private boolean isBack;
    /**
     * View handed over by a successful load; it is attached in startShowAd and removed from
     * rootView in onFinishClearCache.
     */
    private View loadView;

    public ApiBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener3 adListener) {
        super(viewGroup,context,adPlatConfig,adzConfig,adListener);
    }

    private void log(String msg){
        LogUtils.LogDByDebug(TAG+msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache banner ： "+banner);
        // The banner is destroyed before the reference is dropped, so a later request starts from
        // a new ApiBannerView.
        if (banner!=null){
            banner.onDestroy();
            banner = null;
        }

        if (loadView!=null){
            if (rootView != null) {
                rootView.removeView(loadView);
            }
            loadView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId+"---Api Banner---";
        log("广告开始");
        String adIdvals[] = adPlatConfig.adIdVals.split(",");
        int platId = adPlatConfig.platId;
        // Five-digit-or-longer ids are cut down by integer division, e.g. 52101 / 100 = 521, so
        // the checks below and the api id table see the short id.
        if (platId>10000){
            platId /= 100;
        }
        if(521 == platId){
            // For 521 the configured values are ignored and both ids become "1", which passes the
            // empty checks below.
            adIdvals = new String[]{"1","1"};
        }
        if(528 == platId || 532 == platId){
            // For 528 and 532 the configured string holds only the placement id, e.g. "abc"
            // becomes {"1","abc"}.
            adIdvals = new String[]{"1",adIdvals[0]};
        }
        // split drops trailing empty strings, so a value such as "," yields an empty array and
        // ends the request here.
        if (adIdvals.length<1){
            return false;
        }
        String appid = adIdvals[0];
        String pid = "";
        if (adIdvals.length>=2){
            pid = adIdvals[1];
        }
        log("appid : "+appid);
        log("pid : "+pid);
        // Both ids must be non-empty; a single value such as "app" leaves pid as "" and fails.
        if (TextUtils.isEmpty(appid)||TextUtils.isEmpty(pid)){
            return false;
        }

        // ctx is cast to Activity, so this adapter expects an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Element at index 1 of the table entry for the shortened platId selects the banner api id
        // passed to ApiBannerView.
        int apiId = AdApiIdTable.getApiIds(platId)[1];

        log("apiId : "+apiId);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        isBack = false;
        // Api id 21 needs ApiSdkManager; if it is not initialized yet, init is started and this
        // request returns false, so a later request can use the ready SDK.
        if (apiId == 21){
            if (!ApiSdkManager.getInstance().canRequestAds()){
                return false;
            }
            if (!ApiSdkManager.getInstance().isInit()){
                ApiSdkManager.getInstance().initSDK(ctx,null,null);
                return false;
            }
        }

        // pid is assigned twice above, so it is copied into a final local for the Runnable; appid
        // and apiId are assigned once and are used directly.
        final String finalPid = pid;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadAd");
                loadAd(apiId, finalPid, appid);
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
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is attached or reported when no view has arrived yet.
                if (loadView!=null){
                    addAdView(loadView);
                    notifyShowAd();
                }
            }
        });
    }

    private void loadAd(int apiId, String pid, String appid) {
        // Runs on the UI thread and replaces any banner held from an earlier request.
        banner =  new ApiBannerView(ctx, apiId, appid, pid, bannerListener);
        banner.setRotate(false);//不自动转动
        boolean isClose = false;
        // A closeBtn value of 1 turns on the close button; any other value hides it.
        if (1 == adPlatConfig.closeBtn){
            isClose = true;
        }
        LogUtils.LogDByDebug("isClose : "+isClose);
        banner.showClose(isClose);
        banner.load();
    }

    ApiBannerListener bannerListener = new ApiBannerListener() {
        @Override
        public void onRecieveSuccess(View paramView, String creativeId, boolean canOnlineInstall) {
            log(" 请求成功  paramView : "+paramView);
            if (isBack){
                return;
            }
            setCanOnlineInstall(canOnlineInstall);
            setCreativeId(creativeId);
            isBack = true;
            loadView = paramView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View paramView, final String errorMsg) {
            log(" 请求失败 "+errorMsg);
            if (isBack){
                return;
            }
            isBack = true;
            // The failure is reported 1000 ms later; new Handler() binds to the looper of the
            // thread that delivers this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(-999,errorMsg);
                }
            },1000);

        }

        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onDisplayed(View view) {

        }

        @Override
        public void onClosedAd(View view) {
            log(" 关闭  ");
            notifyCloseAd();
        }

        @Override
        public void onSpreadPrepareClosed() {
            log(" SpreadPrepareClosed");
        }

        @Override
        public void onCompleted(View view) {
            log(" onCompleted");
        }
    };
}
