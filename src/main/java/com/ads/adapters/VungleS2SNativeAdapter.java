/*
 * Bids for a native ad and loads the winning markup through a NativeAd from the Vungle SDK.
 * preLoadBid reads the app id and placement from adIdVals, starts SDK initialization if needed and
 * sends the SDK bidding token. onBidResult keeps the markup, and startRequestAd creates and loads
 * the NativeAd. Load success is reported without building views. startShowAd later builds the
 * views from the ad's text and a MediaView, renders them into rootView and registers them for
 * interaction.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdContainer;
import listener.AdListener2;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Map;

public class VungleS2SNativeAdapter extends MediationAdapterBase {
	public final static int ADPLAT_S2S_ID = 195;

	/**
	 * Set by preLoadBid from the second config part; startRequestAd creates the NativeAd with
	 * whatever it holds.
	 */
	private String placementId = null;
	private static final String TAG = "------Vungle S2S Native Ad ";

	private NativeAd mNativeAd;

	private BidResult resultBidder;
	/**
	 * Bid payload passed to NativeAd.load.
	 */
	private String adMarkup;
	private NativeAdContainer natGameAdContainer;

	public VungleS2SNativeAdapter(RelativeLayout rootViewParent, Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener2 listener) {
		super(rootViewParent, ctx, adPlatConfig, adzConfig, listener);
	}


	private void log(String msg) {
		LogUtils.LogDByDebug(adPlatConfig.platId + "------" +"Vungle S2S Native Ad " + msg);
	}
	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		resultBidder = bidResult;
		adMarkup = resultBidder.getPayLoad();
		notifyBidPrice(resultBidder.getPrice());
	}
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// Cleanup is skipped once the activity is finishing.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (natGameAdContainer != null){
					natGameAdContainer.destory();
				}

				if (mNativeAd != null){
					// Reverses the registerViewForInteraction made after rendering.
					mNativeAd.unregisterView();
				}
			}
		});
	}

	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid:" + adPlatConfig.adIdVals);
		// "app,placement" gives the app id at index 0 and the placement at index 1; a single value
		// such as "app" yields no bid.
		String[] adIdVC = adPlatConfig.adIdVals.split(",");
		if (adIdVC.length < 2) {
			return null;
		}
		placementId = adIdVC[1];
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}
		// An uninitialized SDK only starts initialization with the app id and returns no bid for
		// this round.
		if (!VungleInitManager.getInstance().isInit()){
			VungleInitManager.getInstance().initSDK(ctx, adIdVC[0], null);
			log(" vungle s2s not init");
			return null;
		}
		// The bidding token is taken with the application context rather than ctx.
		String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

		BidRequest bidRequest = new BidRequest().setAppId(adIdVC[0])
				.setPlacementId(placementId)
				.setPlatId(ConvertUtils.toStringOrNull(7))
				.setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
				.setInstl(0)
				.setToken(token)
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);
		return bidRequest;
	}
	@Override
	public void receiveBidResult(boolean win, double price, String currency, Map<String, Object> ext) {
		super.receiveBidResult(win, price, currency, ext);
		if (resultBidder == null) {
			return;
		}
		notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), price, currency);
	}
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new NativeAd is made on each request, and its listener is set before load so
				// the results reach adListener.
				mNativeAd = new NativeAd(ctx, placementId);
				mNativeAd.setAdListener(adListener);
				mNativeAd.load(adMarkup);
			}
		});
		// Returns true once the load is queued; the result arrives through adListener.
		return true;
	}

	@Override
	public void startShowAd(final NativeAdContainer.AdLimitSize adLimitSize) {
		log(" startShowAd natGameAdLimitSize " + adLimitSize);
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				renderNatGameAdView(adLimitSize);
			}
		});
	}

	/**
	 * Runs on the UI thread from startShowAd, with a MediaView as the image slot and the ad's text
	 * for title, body and action.
	 */
	private void renderNatGameAdView(final NativeAdContainer.AdLimitSize adLimitSize) {
		if(null == mNativeAd){
			return;
		}
		if(ctx == null || ((Activity) ctx).isFinishing()){
			return;
		}
		FrameLayout nativeLayout = new FrameLayout(ctx);
		MediaView mediaView = new MediaView(ctx);

		TextView titleView = new TextView(ctx);
		titleView.setText(mNativeAd.getAdTitle());

		TextView descView = null;
		// The description view is left out when the ad has no body text.
		if(!TextUtils.isEmpty(mNativeAd.getAdBodyText())){
			descView = new TextView(ctx);
			descView.setText(mNativeAd.getAdBodyText());
		}

		TextView buttonView = new TextView(ctx);
		buttonView.setText(mNativeAd.getAdCallToActionText());

		natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
				.setNativeAdLayout(nativeLayout)
				.setImageView(mediaView)
				.setCloseButtonLocation(9)
				.setTitleView(titleView)
				.setDescView(descView)
				.setActionView(buttonView)
				.build();

		natGameAdContainer.render((Activity) ctx, adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
			@Override
			public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
				// Binds the layout and media view, with the builder's click view as the clickable
				// target.
				mNativeAd.registerViewForInteraction(nativeLayout, mediaView, null, builder.getClickView());
			}

			@Override
			public void onRenderFailure() {
				// A render failure is only logged; no error is reported to the listener.
				log(" onRenderFailure ");
			}

			@Override
			public void close() {
				onFinishClearCache();
				notifyCloseAd();
			}
		}, rootView);
	}

	NativeAdListener adListener = new NativeAdListener() {
		@Override
		public void onAdStart(@NonNull BaseAd baseAd) {

		}

		@Override
		public void onAdEnd(@NonNull BaseAd baseAd) {
			log("onAdEnd ");
		}

		@Override
		public void onAdLoaded(@NonNull BaseAd baseAd) {
			// Callbacks after the timeout or after the activity finishes are ignored, so neither
			// success nor failure is reported.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			log("onAdLoaded ");

			String cId = baseAd != null ? baseAd.getCreativeId() : "";
			setCreativeId(cId);

			// Success comes straight from the SDK load, since the views are built only at show
			// time.
			notifyRequestAdSuccess();
		}

		@Override
		public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
				return;
			}
			log("onAdFailedToLoad " + vungleError.getErrorMessage());

			notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
		}

		@Override
		public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
			notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
		}

		@Override
		public void onAdImpression(@NonNull BaseAd baseAd) {
			log("onAdImpression ");
			// The show is reported on the SDK impression rather than on render success.
			notifyShowAd();
		}

		@Override
		public void onAdLeftApplication(@NonNull BaseAd baseAd) {

		}

		@Override
		public void onAdClicked(@NonNull BaseAd baseAd) {
			log("onAdClicked ");
			notifyClickAd();
		}
	};
}
