/*
 * Loads one Mintegral native ad, renders it into a NativeBannerView and puts it in the banner
 * container when asked to show it. startRequestAd reads the ids from a comma-separated config
 * string and makes sure the SDK is initialised. It then calls loadBannerAd, which builds an
 * MBNativeHandler on the UI thread. The shared listener takes the first campaign, builds the view
 * and renders it, and only a successful render makes the ad count as loaded. startShowAd needs the
 * handler, the rendered view and the campaign that this load sequence leaves behind, and
 * onFinishClearCache releases them.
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

import config.AdzConfig2;
import config.AdPlatConfig;
import listener.AdListener3;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter2 extends BannerAdapterBase {
	public static final int ADPLAT_ID = 821;
	private final static String TAG = "------Mintegral Native Banner ";

	/**
	 * Positions in the comma-separated adIdVals string: for "a,b,c", appId is "a", appKey is "b"
	 * and unitId is "c". ONLINE_CONFIG_SIZE is the smallest number of values accepted.
	 */
	private static final int ONLINE_CONFIG_APPID = 0;
	private static final int ONLINE_CONFIG_APPKEY = 1;
	private static final int ONLINE_CONFIG_UNITID = 2;
	private static final int ONLINE_CONFIG_SIZE = 3;

	private MBNativeHandler mMBNativeHandler;
	/**
	 * Holds the view while it is being rendered, before the render result is known.
	 */
	private NativeBannerView mNativeBannerView;
	// Set only once rendering has succeeded
	private NativeBannerView nativeBannerView;
	/**
	 * Campaign from the latest load; startShowAd needs it to register the view with the handler.
	 */
	private Campaign campaign;

	/**
	 * Shared by every load through setAdListener. Each path ends in exactly one success or failure
	 * notification, except the early return for a missing or finishing Activity.
	 */
	private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {

		@Override
		public void onAdLoaded(List<Campaign> list, int i) {
			log( "onAdLoaded");
			// Only the first campaign is used. It needs an app name and an image URL, and without
			// them the request fails with -999.
			if (list != null && !list.isEmpty()) {
				campaign = list.get(0);
				if (campaign != null && !TextUtils.isEmpty(campaign.getAppName())) {
					if(TextUtils.isEmpty(campaign.getImageUrl())){
						notifyRequestAdFail(-999, "url is null");
					}else{
						String title = campaign.getAppName();
						String desc = campaign.getAppDesc();
						// A null call-to-action text falls back to a fixed English label.
						String ctaText = campaign.getAdCall() == null ? "look over now" : campaign.getAdCall();
						if (mMBNativeHandler!= null) {
							// The handler's request id is reported as the creative id.
							String creativeId = mMBNativeHandler.getRequestId();
							log("creativeId:" + creativeId);
							setCreativeId(creativeId);
						}

						// The Activity is checked again because the callback can arrive after the
						// screen is closing. In that case the request is left without any result.
						if (ctx == null || ((Activity)ctx).isFinishing()) {
							return;
						}
						MBAdChoice mbAdChoice = new MBAdChoice(ctx);
						mbAdChoice.setCampaign(campaign);

						NativeBannerView.Builder builder = new NativeBannerView.Builder();
						mNativeBannerView =
								builder.setRenderType(0)
								.setNativeAdLayout(new RelativeLayout(ctx))
								.setTitle(title)
								.setMediaUrl( campaign.getImageUrl() )
								.setDesc(desc)
								.setCtaText(ctaText)
								.setAdOptionsView( mbAdChoice )
								.build( ctx );
						// Rendering reports its result through the callback, so success is
						// announced only after the view is built.
						mNativeBannerView.render(new NativeBannerView.RenderListener(){
							@Override
							public void onRenderFail(String message) {
								log("onRenderFail: " + message);
								notifyRequestAdFail(-999,message);
							}

							@Override
							public void onRenderSuccess(NativeBannerView nativeBannerView) {
								log("onRenderSuccess");
								MintegralNativeBannerAdapter2.this.nativeBannerView = nativeBannerView;
								notifyRequestAdSuccess();
							}
						});

					}
				} else {
					log("素材加载错误");
					notifyRequestAdFail(-999, "素材加载错误");
				}
			} else {
				log("素材加载错误");
				notifyRequestAdFail(-999, "素材加载错误");
			}
		}

		@Override
		public void onAdFramesLoaded(List<Frame> list) {
			log( "onAdFramesLoaded");
		}

		@Override
		public void onLoggingImpression(int i) {
			log( "onLoggingImpression");
			// Impressions come from the SDK's own impression logging, not from startShowAd.
			notifyShowAd();
		}

		@Override
		public void onAdClick(Campaign campaign) {
			log( "onAdClick");
			notifyClickAd();
		}

		@Override
		public void onAdLoadError(String s) {
			log( "onAdLoadError: " + s);
			notifyRequestAdFail(-999, s);
		}
	};

	public MintegralNativeBannerAdapter2(ViewGroup parentView, Context ctx, AdPlatConfig cfg, AdzConfig2 adzConfig, AdListener3 adListener3) {
		super(parentView, ctx, cfg, adzConfig, adListener3);
	}

	///请求广告
	private void loadBannerAd(final String unitId){
		log("loadBannerAd");

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> properties = MBNativeHandler.getNativeProperties("",unitId);

				// Asks for one ad per load and allows video.
				properties.put("ad_num", 1);
				properties.put("videoSupport", true);

				mMBNativeHandler = new MBNativeHandler(properties, ctx);
				mMBNativeHandler.setAdListener(mNativeAdListener);
				mMBNativeHandler.load();
			}
		});
	}


	@Override
	public void onFinishClearCache() {
		if (mNativeAdListener != null) {
			mNativeAdListener = null;
		}
		if (mMBNativeHandler != null) {
			mMBNativeHandler.release();
			mMBNativeHandler.setAdListener(null);
			mMBNativeHandler = null;
		}
		if (nativeBannerView != null) {
			nativeBannerView = null;
		}
		if (campaign != null) {
			campaign = null;
		}
	}

	@Override
	public boolean startRequestAd() {
		log(  " 广告开始");
		String adIdStr = adPlatConfig.adIdVals;
		String[] adIdVals = adIdStr.split(",");
		// A config with fewer than three values is rejected.
		if(adIdVals.length<ONLINE_CONFIG_SIZE){
			return false;
		}

		String appId = adIdVals[ONLINE_CONFIG_APPID];
		String appKey = adIdVals[ONLINE_CONFIG_APPKEY];
		String unitId = adIdVals[ONLINE_CONFIG_UNITID];
		log(" unitid: " + unitId);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)
				|| ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}

		// When the SDK is not yet initialised, this starts init with the whole config string and
		// reports that this request did not start. A later request can then load.
		if (!MintegralSdkManager.getInstance().isInit()) {
			MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
			return false;
		}
		loadBannerAd(unitId);
		return true;
	}

	@Override
	public void startShowAd() {
		log( " startShowAd ");
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}

		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// All three are set only after a successful load and render.
				if (mMBNativeHandler != null && nativeBannerView != null && campaign!= null) {
					mMBNativeHandler.registerView(nativeBannerView, campaign);

					// The banner fills the parent's width, takes its own height and is centred.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					addAdView(nativeBannerView,layoutParams);
				}
			}
		});
	}

	private void log(String msg) {
		LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
	}
}
