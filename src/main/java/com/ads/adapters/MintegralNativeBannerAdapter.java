/*
 * Connects Mintegral's client-side bidding and native ad SDK to the banner adapter flow.
 * preLoadBid reads a unit id from adIdVals, asks for a bid and reports the price through
 * notifyBidPrice. receiveBidResult then sends a win or loss notice for the held response.
 * startRequestAd loads the native ad with that response's token on the UI thread. The listener
 * renders the first campaign into a NativeBannerView and caches it, and startShowAd registers the
 * view and adds it to the container.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import bidding.BidRequest;

import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralNativeBannerAdapter extends BannerAdapterBase {

	public static final int ADPLAT_C2S_ID = 327;

	public MintegralNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig,
			AdzConfig2 adzConfig, AdListener3 adListener) {
		super(viewGroup, context, adPlatConfig, adzConfig, adListener);
	}

	/**
	 * Set by preLoadBid from the third comma-separated entry of adIdVals; startRequestAd reads the
	 * same entry into its own local variable.
	 */
	String unitId;
	private MBBidNativeHandler mMBNativeHandler;
	/**
	 * Response from the latest successful bid; null after a failed or incomplete bid, in which
	 * case startRequestAd starts no load and receiveBidResult sends no notice.
	 */
	private BidResponsed responsed;
	/**
	 * First campaign of the last successful load, kept so startShowAd can register the cached view
	 * against it.
	 */
	private Campaign campaign = null;
	private NativeBannerView mNativeBannerView;
	/**
	 * Rendered view waiting to be shown; set only in onRenderSuccess.
	 */
	private NativeBannerView cacheNativeBannerView = null;
	private void log(String msg) {
		LogUtils.LogDByDebug(adPlatConfig.platId+"------Mintegral C2S Native Banner " + msg);
	}
	@Override
	protected boolean isPreLoadBid()
	{
		return true;
	}


	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (mNativeAdListener != null) {
			mNativeAdListener = null;
		}
		if (mMBNativeHandler != null) {
			// bidRelease runs while the handler is still referenced, before its listener is
			// detached and the reference dropped.
			mMBNativeHandler.bidRelease();
			mMBNativeHandler.setAdListener(null);
			mMBNativeHandler=null;
		}
		if (campaign!=null) {
			campaign = null;
		}
		if (cacheNativeBannerView!=null) {
			cacheNativeBannerView=null;
		}
	}

	@Override
	protected BidRequest preLoadBid() {
		log( " preLoadBid");
		String adIdVals = adPlatConfig.adIdVals;
		// adIdVals is read as appId,appKey,unitId; with fewer than three entries no bid is
		// requested and null is returned.
		String[] adConfigIdValsArray = adIdVals.split(",");
		if (adConfigIdValsArray.length < 3) {
			return null;
		}
		unitId = adConfigIdValsArray[2];

		if (TextUtils.isEmpty(unitId)) {
			return null;
		}
		// The cast requires ctx to be an Activity; a finishing Activity gets no bid.
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return null;
		}

		// If the SDK is not initialized, initialization is started and this round returns null, so
		// a bid can only be placed on a later call.
		if(!MintegralSdkManager.getInstance().isInit()){
			MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
			return null;
		}
		// The bid result arrives asynchronously through the listener, so the returned BidRequest
		// is empty and the price reaches the base class through notifyBidPrice.
		BidManager bidManager = new BidManager("", unitId);
		bidManager.setBidListener(new BidListennning() {

			@Override
			public void onFailed(String msg) {
				log("onFailed msg " + msg);
				responsed = null;
				notifyBidPrice(0);
			}

			@Override
			public void onSuccessed(BidResponsed bidResponsed) {
				log("onSuccessed bidResponsed " + bidResponsed);
				// A null response, or an empty token or price, counts as a failed bid and is
				// reported as price 0.
				if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) || TextUtils.isEmpty(bidResponsed.getPrice())) {
					responsed = null;
					notifyBidPrice(0);
					return;
				}
				// The price string is divided by 1000, e.g. "2500" becomes 2.5; a non-numeric
				// price makes parseDouble throw NumberFormatException.
				double price = Double.parseDouble(bidResponsed.getPrice()) / 1000;
				responsed = bidResponsed;
				notifyBidPrice(price);
			}
		});
		bidManager.bid();
		BidRequest bidRequest = new BidRequest();
		return bidRequest;
	}


	@Override
	public void receiveBidResult(boolean isWinner, double winnerPrice, String errorMsg, Map<String, Object> bidResultExt) {
		super.receiveBidResult(isWinner, winnerPrice, errorMsg, bidResultExt);
		// Notices go only to a held response; a loss is always sent with the not-highest-price
		// code.
		if (responsed != null) {
			if (isWinner) {
				responsed.sendWinNotice(ctx);
			}else{
				responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
			}
			return;
		}
	}

	@Override
	public boolean startRequestAd() {
		log( " 广告开始");
		String tempAdIdValsString = adPlatConfig.adIdVals;
		// For "a,b,c", appid is a, appKey is b and unitId is c.
		String[] adConfigIdValsArray = tempAdIdValsString.split(",");
		if (adConfigIdValsArray.length < 3) {
			return false;
		}
		String appid = adConfigIdValsArray[0];
		String appKey = adConfigIdValsArray[1];
		String unitId = adConfigIdValsArray[2];
		log(" unitid: "+unitId );
		// Only appid and unitId are checked for emptiness.
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitId) || ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("",unitId);
				// The handler properties get ad_num set to 1 and videoSupport set to true before
				// the handler is built.
				properties.put("ad_num", 1);
				properties.put("videoSupport", true);

				mMBNativeHandler = new MBBidNativeHandler(properties, ctx);
				mMBNativeHandler.setAdListener(mNativeAdListener);
				if (mMBNativeHandler != null) {
					// The load uses the token kept by preLoadBid; without a held response no load
					// starts here.
					if (responsed!=null) {
						mMBNativeHandler.bidLoad(responsed.getBidToken());
					}
				}
			}
		});
		return true;
	}

	private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
		@Override
		public void onAdLoaded(List<Campaign> campaigns, int integerType) {
			log( "onAdLoaded");
			// Only the first campaign is used; an empty or null list, a null campaign, a missing
			// app name or a missing image URL each fail the request with code -999.
			if (campaigns != null && !campaigns.isEmpty()) {
				campaign = campaigns.get(0);
				if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
					log("素材加载错误");
					notifyRequestAdFail(-999, "素材加载错误");
					return;
				}
				String url = campaign.getImageUrl();
				if (TextUtils.isEmpty(url)) {
					notifyRequestAdFail(-999, "url is null");
					return;
				}
				String title = campaign.getAppName();
				String desc = campaign.getAppDesc();
				// The call-to-action text falls back to this phrase when getAdCall returns null.
				String ctaStr = "look over now";
				String creaiveId = campaign.getAdCall();
				if (creaiveId != null) {
					ctaStr = creaiveId;
				}

				if (mMBNativeHandler!=null) {
					String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
					log(  "creativeId:" + creativeId);
					setCreativeId(creativeId);
				}

				// If the Activity is gone, no view is built and neither success nor failure is
				// reported.
				if (ctx==null || ((Activity) ctx).isFinishing()) {
					return;
				}
				// The ad-choice view is tied to the campaign and passed to the builder as the
				// options view.
				MBAdChoice choice =  new MBAdChoice(ctx);
				choice.setCampaign(campaign);

				NativeBannerView.Builder builder = new NativeBannerView.Builder();
				mNativeBannerView = builder
						.setRenderType(0)
						.setNativeAdLayout(new RelativeLayout(ctx))
						.setTitle(title)
						.setMediaUrl(campaign.getImageUrl())
						.setDesc(desc)
						.setCtaText(ctaStr)
						.setAdOptionsView(choice)
						.build(ctx);
				// Success is reported only after rendering completes, so a success notice always
				// has a cached view behind it.
				mNativeBannerView.render(new NativeBannerView.RenderListener() {
					@Override
					public void onRenderFail(String msg) {
						log("onRenderFail: " + msg);
						notifyRequestAdFail(-999, msg);
					}

					@Override
					public void onRenderSuccess(NativeBannerView NativeBannerView) {
						log( "onRenderSuccess");
						cacheNativeBannerView = NativeBannerView;
						notifyRequestAdSuccess();
					}
				});
			}else {
				log("素材加载错误");
				notifyRequestAdFail(-999, "素材加载错误");
			}
		}

		@Override
		public void onAdLoadError(String errorCode) {
			log("onAdLoadError: " + errorCode );
			notifyRequestAdFail(-999, errorCode);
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

		@Override
		public void onLoggingImpression(int i) {
			log( "onLoggingImpression");
			// The SDK's impression callback, not startShowAd, triggers the show notice.
			notifyShowAd();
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
				// Showing needs the handler, the campaign and the rendered view; if any is null,
				// nothing is added.
				if (mMBNativeHandler!=null && campaign != null && cacheNativeBannerView!=null) {
					mMBNativeHandler.registerView(cacheNativeBannerView, campaign);
					// The banner fills the parent's width, wraps its height and is centred in the
					// parent.
					RelativeLayout.LayoutParams mRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					mRlp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
					addAdView(cacheNativeBannerView,mRlp);
				}
			}
		});

	}
}
