/*
 * Loads one native ad through the MAX native loader and turns it into a banner. startRequestAd
 * parses the placement id, builds the loader with its listeners and starts the load.
 * onNativeAdLoaded records the revenue and hands the ad to renderBannerView, which lays out a
 * NativeBannerView, binds it to a MaxNativeAdView and only then reports success with the price.
 * startShowAd adds that view, and onFinishClearCache detaches it and destroys the ad and loader.
 * The loader, loaded ad, view and ecpm are shared by these callbacks, so a request must load and
 * render before show does anything.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.common.common.utils.ConvertUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.MaxNetworkUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.view.NativeBannerView;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import app.login2.AdReportManager;

public class MaxNativeAdAdapter extends BannerAdapterBase {

    //渠道固定id
    public static final int ADPLAT_C2S_ID = 145;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;
    private String mPid;
    /**
     * Revenue of the last loaded ad, reset to 0 at each request. getSDKPrice reads it.
     */
    private double ecpm = 0;
    /**
     * View produced by a successful render. startShowAd needs it non-null, and onFinishClearCache
     * removes it from rootView.
     */
    private MaxNativeAdView maxNativeAdView;

    /**
     * Extra report fields, cleared at each request start and filled by setBidPlatformId.
     * getExtraReportParameter returns this same map, not a copy.
     */
    private volatile HashMap<String,Object> extraReportParameter = new HashMap<>();

    public MaxNativeAdAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig2, AdListener3 adListener3) {
        super(viewGroup, context, adPlatConfig, adzConfig2, adListener3);
    }

    private void log(String log) {
    }

    /**
     * 加载自渲染广告，手动转换成banner广告
     */
    private void renderBannerView(final double price,MaxAd ad) {
        // Reads loadedNativeAd rather than the ad argument; onNativeAdLoaded sets both to the same
        // ad just before calling here. The media aspect ratio sizes the media area of the banner
        // layout.
        MaxNativeAd nativeAd = loadedNativeAd.getNativeAd();
        FrameLayout maxMediaView = new FrameLayout(ctx);
        new NativeBannerView.Builder()
                .setRenderType(2)
                .setNativeAdLayout(maxMediaView)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(nativeAd.getMediaContentAspectRatio())
                .build(ctx)
                .render(new NativeBannerView.RenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView bannerView) {
                        log("onRenderSuccess ");
                        // The binder maps each ad asset to a view id inside the rendered banner.
                        // The resulting view is stored even if the checks below fail.
                        MaxNativeAdView nativeAdView = createNativeAdView(bannerView);
                        maxNativeAdView = nativeAdView;
                        // The render callback may arrive after onFinishClearCache has nulled the
                        // loader and ad, or when there is no rootView. In that case the request is
                        // reported failed instead of rendering into a torn-down adapter.
                        if (nativeAdLoader == null || loadedNativeAd == null || rootView == null) {
                            notifyRequestAdFail(-999, "");
                            return;
                        }
                        // The ad is rendered into the bound view before success is reported, so
                        // startShowAd finds a ready view.
                        nativeAdLoader.render(nativeAdView, loadedNativeAd);
                        notifyRequestAdSuccess(price);

                        // Runs only after success. It derives the winning and second prices from
                        // the ad revenue and the zone config, then reports the winning bid for
                        // this placement.
                        MaxPriceUtils instance = MaxPriceUtils.getInstance();
                        MaxPriceBean maxPriceBean = instance.getMaxPriceBean(ad, adzConfig, isBidding(), getMaxPricePlatId(null), getMaxPriceAdzPlat(null), ad.getRevenue());
                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(), ad.getNetworkPlacement(), mPid);
                    }

                    @Override
                    public void onRenderFail(final String msg) {
                        log("onRenderFail ");
                        notifyRequestAdFail(-999, msg);
                    }
                });
    }

    private MaxNativeAdView createNativeAdView(NativeBannerView nativeBannerView){
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeBannerView)
                .setMediaContentViewGroupId(nativeBannerView.getMediaViewResId())
                .setTitleTextViewId(nativeBannerView.getTitleResId())
                .setBodyTextViewId(nativeBannerView.getDescResId())
                .setIconImageViewId(nativeBannerView.getIconViewResId())
                .setOptionsContentViewGroupId(nativeBannerView.getAdchoiceViewResId())
                .setCallToActionButtonId(nativeBannerView.getActionResId())
                .build();
        return new MaxNativeAdView(binder, ctx);
    }
    /**
     * Returns ecpm only when it is positive. For example, revenue 0.0025 gives 0.0025, while a
     * revenue of 0 or a negative revenue gives 0.
     */
    @Override
    public double getSDKPrice() {
        double sdkprice = 0;
        if(ecpm>0){
            sdkprice = ecpm;
        }
        return sdkprice;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int loadOder) {
        HashMap<String,Object> extraInfo = new HashMap<>();
        AdReportManager.getInstance().putExtraCreativeInfo(extraInfo,mPid,loadOder);
        return extraInfo.isEmpty()?null:extraInfo;
    }

    /**
     * Only an exchange network adds entries. For any other network the map stays empty after the
     * clear in startRequestAd.
     */
    private void setBidPlatformId(String platform){
        if(MaxNetworkUtils.isMaxApplovinExchange(platform)){
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat",3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 146;
    }

    /**
     * The floor price is forwarded only when the zone custom param SetMaxIdPrice is exactly "1". A
     * missing value falls back to "0" and skips it.
     */
    public void backFloorPriceToMax(MaxNativeAdLoader nativeAdLoader) {
        String adzBackMax = adzConfig.customParams.get("SetMaxIdPrice");
        String adzBackMaxValue = ConvertUtils.toStringOrDefault(adzBackMax,"0");
        if(TextUtils.equals(adzBackMaxValue,"1")){
            MaxAdUtils.setNativeBackFloorPriceToMax(nativeAdLoader,getBidOrWfFloorPrice());
        }
    }

    @Override
    public boolean startRequestAd() {
        // Cleared first so fields from an earlier ad never carry into this request's report.
        extraReportParameter.clear();
        String adIdVals = adPlatConfig.adIdVals;
        // Only the first comma-separated value is used. For example, "abc,xyz" gives mPid "abc".
        String[] ids = adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // ctx must be an Activity; a finishing one ends the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if(!MaxSdkManager.getInstance().InitAtRequest()){
            return false;
        }

        // When the SDK is not yet initialised, this branch starts initialisation and still returns
        // false, so only a later request can load.
        if(!MaxSdkManager.getInstance().isInit()){
            MaxSdkManager.getInstance().setMediationProvider("max");
            MaxSdkManager.getInstance().initSDK(ctx,"", null);
            return false;
        }
        ecpm = 0; // 刷新广告清空上一次ecpm参数
        nativeAdLoader = new MaxNativeAdLoader(mPid);
        // The review listener passes the creative id to setCreativeId once it is generated.
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                log(" onNativeAdClicked ");
                AdReportManager.getInstance().registerMaxAd(ad);
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                log(" onNativeAdExpired ");
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView "+nativeAdView + " MaxAd "+ad);
                // A null ad is treated as a failed load.
                if (ad == null) {
                    notifyRequestAdFail(-999, "");
                    return;
                }

                AdReportManager.getInstance().registerMaxAd(ad);
                String currencyString = ad.getRevenuePrecision();
                // The revenue becomes both the price passed to renderBannerView and the value
                // getSDKPrice returns.
                ecpm = ad.getRevenue();
                String networkName = ad.getNetworkName();
                log("Max auction success price "+ecpm+" network "+networkName + " getRevenuePrecision " +currencyString);
                // Stored before rendering because renderBannerView reads the ad from this field.
                loadedNativeAd = ad;
                setBidPlatformId(networkName);
                renderBannerView(ecpm,ad);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                log(" onNativeAdLoadFailed error"+ error.getMessage());
                notifyRequestAdFail(error.getCode(), error.getMessage());
            }
        });
        if(nativeAdLoader != null){
            // The floor is applied before loadAd so it affects this load.
            backFloorPriceToMax(nativeAdLoader);
            nativeAdLoader.loadAd();
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Nothing is shown unless the load rendered successfully and onFinishClearCache has not
        // run since.
        if (ctx == null || ((Activity) ctx).isFinishing() || loadedNativeAd == null ||  maxNativeAdView == null) {
            return;
        }
        notifyShowAd();
        addAdView(maxNativeAdView);
    }

    @Override
    public void onFinishClearCache(){
        log(" onFinishClearCache");
        // The view is taken out of rootView before the ad and loader are destroyed.
        if (maxNativeAdView != null) {
            if (rootView != null) {
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }
        if(nativeAdLoader!=null){
            // The loaded ad is destroyed before the loader itself. Both references are then
            // cleared, so a late render callback fails the request.
            if(loadedNativeAd!=null){
                nativeAdLoader.destroy(loadedNativeAd);
            }
            nativeAdLoader.destroy();
            nativeAdLoader = null;
            loadedNativeAd = null;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }
}
