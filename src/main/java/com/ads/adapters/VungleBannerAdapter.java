/*
 * Loads and shows a Vungle banner. startRequestAd reads the app and placement ids from adIdVals
 * and, once the SDK is initialized, creates a banner view and starts its load. bannerListener
 * turns SDK callbacks into the base class's success, failure, click and impression notices.
 * startShowAd adds the loaded view on the UI thread, and onFinishClearCache detaches and finishes
 * it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;

import com.jh.utils.LogUtils;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

public class VungleBannerAdapter extends BannerAdapterBase {

	public VungleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
			AdListener3 adListener) {
		super(viewGroup, context, adPlatConfig, adzConfig, adListener);
	}

	public final static int ADPLAT_ID = 111;// 平台id
	// 横幅
	private VungleBannerView adViewAd;// 广告视图
	/**
	 * Placement taken from the second entry of adIdVals on each request.
	 */
	private String placementId = null;

	private void log(String msg) {
		LogUtils.LogDByDebug(adPlatConfig.platId+"------Vungle Banner " + msg);
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		log( " rootView:"+rootView);
		// The view is removed from rootView before finishAd, then its listener is detached and the
		// reference dropped.
		if (adViewAd != null) {
			if (rootView != null) {
				rootView.removeView(adViewAd);
			}
			adViewAd.finishAd();
			adViewAd.setAdListener(null);
			adViewAd=null;
		}
	}

	@Override
	public boolean startRequestAd() {
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return false;
		}
		String adIdVals = adPlatConfig.adIdVals;
		String appId = "";

		// adIdVals is read as appId,placementId, e.g. "a,p" gives appId a and placement p; fewer
		// than two entries fail the request.
		String[] adConfigIdValsArray = adIdVals.split(",");
		if (adConfigIdValsArray.length < 2) {
			return false;
		}
		appId = adConfigIdValsArray[0];
		placementId = adConfigIdValsArray[1];

		log("广告开始 "+"appId："+appId +" placementId:"+placementId);

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
			log( "ID 填写异常" );
			return false;

		}

		// If the SDK is not initialized, initialization starts and this request returns false, so
		// only a later request can load.
		if(!VungleInitManager.getInstance().isInit()){
			VungleInitManager.getInstance().initSDK(ctx, adConfigIdValsArray[0],null);
			log( " vungle not init");
			return false;
		}

		// The size is fixed at VungleAdSize.BANNER, and load is called with a null argument;
		// results come through bannerListener.
		adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
		adViewAd.setAdListener(bannerListener);
		adViewAd.load(null);

		return true;
	}

	BannerAdListener bannerListener  = new BannerAdListener() {
		@Override
		public void onAdLoaded(@NonNull BaseAd baseAd) {
			log("onAdLoaded ");
			// A null ad yields an empty creative id.
			String creativeId = baseAd!=null ? baseAd.getCreativeId() : "";
			setCreativeId(creativeId);
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdClicked(@NonNull BaseAd baseAd) {
			log("onAdClicked ");
			notifyClickAd();
		}


		@Override
		public void onAdFailedToLoad(@NonNull BaseAd ad, @NonNull VungleError vungleError) {
			log("onAdFailedToLoad "+vungleError.getErrorMessage());
			// The SDK's own error code is passed on, unlike the -999 used by the other adapters.
			notifyRequestAdFail(vungleError.getCode(),vungleError.getErrorMessage());
		}

		@Override
		public void onAdFailedToPlay(@NonNull BaseAd ad, @NonNull VungleError vungleError) {
			// Play failures go to the show-error notice, not the request-failure notice.
			notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
		}

		@Override
		public void onAdImpression(@NonNull BaseAd baseAd) {
			log("onAdImpression ");
			notifyShowAd();
		}


		@Override
		public void onAdLeftApplication(@NonNull BaseAd baseAd) {
			log("onAdLeftApplication ");
		}

		@Override
		public void onAdStart(@NonNull BaseAd baseAd) {
			log("onAdStart ");
		}

		@Override
		public void onAdEnd(@NonNull BaseAd baseAd) {
			log("onAdEnd ");

		}

	};

	@Override
	public void startShowAd() {
		log( " startShowAd ");
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a view created by startRequestAd and not yet cleared is added.
				if (adViewAd!=null) {
					addAdView(adViewAd);
				}
			}
		});

	}
}
