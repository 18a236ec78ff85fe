/*
 * Bids for a native ad and then loads the winning payload through MBBidNativeHandler. preLoadBid
 * builds the bid request from the comma-separated adIdVals and the buyer uid, and onBidResult
 * stores the payload and price. startRequestAd loads that payload, and the listener's onAdLoaded
 * takes the first campaign and downloads its image. Only after the image arrives does it build the
 * NativeAdContainer and report success. startShowAd renders that container into rootView, and
 * onFinishClearCache cancels the download, releases the handler and destroys the views, all on the
 * UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeAdContainer;
import listener.AdListener2;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;
import java.util.Map;

public class MintegralS2SNativeAdapter extends MediationAdapterBase {
	public final static int ADPLAT_S2S_ID = 136;

	private MBBidNativeHandler mMBNativeHandler;
	private String mAppid;
	private String mUnitid;
	/**
	 * Payload from the latest onBidResult; startRequestAd loads only when it is non-empty.
	 */
	private String mPayload;
	/**
	 * First campaign of the latest load; startShowAd requires it, and registerView binds it to the
	 * rendered layout.
	 */
	private Campaign campaign = null;
	private VolleySingleton mSingleton ;
	/**
	 * Pending image download, kept so onFinishClearCache can cancel it.
	 */
	private ImageRequest mMediaRequest;
	/**
	 * Null until a bid result arrives; while null, receiveBidResult skips the winner notification.
	 */
	private BidResult resultBidder;

	public MintegralS2SNativeAdapter(RelativeLayout rootViewParent, Context ctx, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener2 listener) {
		super(rootViewParent, ctx, adPlatConfig, adzConfig, listener);
	}

	/**
	 * Built only after the campaign image downloads; startShowAd does nothing while it is null.
	 */
	private NativeAdContainer natGameAdContainer = null;

	private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------" +"Mintegral S2S Native ad " + msg);
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log(" onBidResult");
		// The whole result is kept so receiveBidResult can later pass on its nurl and lurl.
		resultBidder = bidResult;
		mPayload = resultBidder.getPayLoad();
		notifyBidPrice(resultBidder.getPrice());
		log(" onBidResult mPayload " + mPayload );
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if (ctx == null) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mMediaRequest != null){
					mMediaRequest.cancel();
				}
				if (mMBNativeHandler != null) {
					// bidRelease frees the loaded bid, and clearing the listener stops later load
					// callbacks from reaching this adapter.
					mMBNativeHandler.bidRelease();
					mMBNativeHandler.setAdListener(null);
				}
				// the rendered ad leaves the root view
				if (natGameAdContainer != null) {
					natGameAdContainer.destory();
				}
			}
		});
	}

	@Override
	protected BidRequest preLoadBid() {
		log(" preLoadBid");
		// Index 0 is the app id and index 2 the unit id: "a,b,c" gives app a and unit c, while
		// "a,b," yields no bid because split drops trailing empty strings and leaves two parts.
		String[] adIdVC = adPlatConfig.adIdVals.split(",");
		if (adIdVC.length < 3) {
			return null;
		}
		mAppid = adIdVC[0];
		mUnitid = adIdVC[2];
		if (TextUtils.isEmpty(mUnitid)) {
			return null;
		}
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return null;
		}

		// When the manager is not ready, this call only starts initialization and returns no bid,
		// so a later call can bid once it reports it is initialized.
		if (!MintegralSdkManager.getInstance().isInit()) {
			MintegralSdkManager.getInstance().initSDK(ctx,adPlatConfig.adIdVals,null);
			return null;
		}

		// The buyer uid from BidManager is sent as the bid token.
		String buyerid = BidManager.getBuyerUid(ctx);
		log(" preLoadBid buyerid " + buyerid );

		BidRequest bidRequest = new BidRequest().setAppId(mAppid)
				.setPlacementId(mUnitid)
				.setPlatId(ConvertUtils.toStringOrNull(15))
				.setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
				.setInstl(0)
				.setToken(buyerid)
				.setSdkVer("MAL_16.9.91")
				.setzKey(adzConfig.adzCode)
				.setAdzType(adzConfig.adzType);
		return bidRequest;
	}
	@Override
	public void receiveBidResult(boolean win, double price, String currency, Map<String, Object> ext) {
		// The base class handles the outcome first, and the winner notification then uses the URLs
		// from the stored bid result.
		super.receiveBidResult(win, price, currency, ext);
		if (resultBidder == null) {
			return;
		}
		notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), price, currency);
	}
	
	@Override
	public boolean startRequestAd() {
		log(" 广告开始");

		// The config is parsed again on each request, and unlike preLoadBid an empty app id also
		// rejects the request.
		String[] adIdVC = adPlatConfig.adIdVals.split(",");
		if (adIdVC.length < 3) {
			return false;
		}

		String appid = adIdVC[0];
		String appkey = adIdVC[1];
		final String unitid = adIdVC[2];
		log(" unitid: " + unitid);
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
			return false;
		}
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Asks for a single ad for the unit, with video allowed.
				Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
				properties.put("ad_num",1);
				properties.put("videoSupport", true);
				mMBNativeHandler = new MBBidNativeHandler(properties,ctx);
				// The listener is set before bidLoad, so load results and errors reach
				// mNativeAdListener.
				mMBNativeHandler.setAdListener(mNativeAdListener);

				// Without a payload the handler is created, nothing is loaded and the request is
				// reported as failed.
				if (null != mMBNativeHandler && !TextUtils.isEmpty(mPayload)) {
					mMBNativeHandler.bidLoad(mPayload);
				} else {
					notifyRequestAdFail(-999, "payload is null");
				}
			}
		});

		// Returns true once the work is queued; success or failure arrives later through the
		// listener or the payload check.
		return true;
	}

	@Override
	public void startShowAd(final NativeAdContainer.AdLimitSize adLimitSize) {
		log(" startShowAd ");
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown unless a campaign was loaded and its image built the container.
				if (mMBNativeHandler == null || campaign == null) {
					return;
				}
				if (natGameAdContainer == null){
					return;
				}

				natGameAdContainer.render((Activity)ctx, adLimitSize, new NativeAdContainer.NativeAdRenderListener() {
							@Override
							public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
								// The rendered layout is registered with the handler for the
								// loaded campaign.
								mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
							}

							@Override
							public void onRenderFailure() {
								log(" onRenderFailure ");
								notifyShowAdError(-999," onRenderFailure ");
							}

							@Override
							public void close() {
								log(" close ");
								// Closing clears the handler and views before the close is
								// reported.
								onFinishClearCache();
								notifyCloseAd();
							}
						}, rootView);
			}
		});
	}

	private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
		@Override
		public void onAdLoaded(List<Campaign> list, int adType) {
			log("onAdLoaded");
			// A load that arrives after the timeout flag is set counts as a failure.
			if (list == null || list.isEmpty() || isTimeOut) {
				log( "素材加载错误");
				notifyRequestAdFail(-999,"素材加载错误");
				return;
			}
			campaign = list.get(0);
			// A campaign without an app name or image URL fails the request, since the title and
			// the image fill the layout.
			if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
				log("素材加载错误");
				notifyRequestAdFail(-999,"素材加载错误");
				return;
			}

			if (TextUtils.isEmpty(campaign.getImageUrl())) {
				notifyRequestAdFail(-999,"url is null");
				return;
			}

			final String title = campaign.getAppName();
			final String desc = campaign.getAppDesc();
			// Falls back to "look" when the campaign has no call-to-action text.
			final String cta = campaign.getAdCall() == null? "look" : campaign.getAdCall();

			if (null != mMBNativeHandler){
				// The creative id is read only while the handler exists.
				String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
			}

			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			TextView titleView = new TextView(ctx);
			titleView.setText(title);

			TextView ctaView = new TextView(ctx);
			ctaView.setText(cta);

			mSingleton = VolleySingleton.getInstance(UserApp.curApp());
			if (mSingleton != null){

				// Bounds the image at 15% of screen width on each side, decoded as RGB_565; a
				// 1080-pixel-wide screen gives 162 by 162.
				mMediaRequest = new ImageRequest(campaign.getImageUrl(),
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								log(" onResponse " + bitmap);
								// A response after the timeout, or after the activity finishes,
								// fails the request instead of building views.
								if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
									notifyRequestAdFail(-999, " error ");
									return;
								}
								if (bitmap != null && campaign != null){

									ImageView imageView = new ImageView(ctx);
									imageView.setScaleType(ImageView.ScaleType.FIT_XY);

									imageView.setImageBitmap(bitmap);

									MBAdChoice mbAdChoice = new MBAdChoice(ctx);
									mbAdChoice.setCampaign(campaign);

									TextView descView = null;
									if (!TextUtils.isEmpty(desc)){
										descView = new TextView(ctx);
										descView.setText(desc);
									}
									RelativeLayout relativeLayout = new RelativeLayout(ctx);

									// The description view stays null when the campaign has no
									// text, and the close button is added with a delay.
									natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
											.setNativeAdLayout(relativeLayout)
											.setTitleView(titleView)
											.setImageView(imageView)
											.setDescView(descView)
											.setActionView(ctaView)
											.setDelayAddCloseButton(true)
											.build();

									// Success is reported only here, once both campaign and
									// container exist, which is what startShowAd needs.
									notifyRequestAdSuccess();

								}else {
									notifyRequestAdFail(-999," error ");
								}
							}
						}, (int) (CommonUtil.getScreenWidth(ctx) * 0.15), (int) (CommonUtil.getScreenWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								log(" error " + error);
								notifyRequestAdFail(-999, "onRenderFail");
							}
						}){
					@Override
					public String getBizName() {
						return "";
					}
				};
				mSingleton.addToRequestQueue(mMediaRequest);

			}else {
				// Without the Volley singleton no image can be fetched, so the request fails.
				notifyRequestAdFail(-999, "onRenderFail");
			}

		}

		@Override
		public void onAdLoadError(String message) {
			log( "onAdLoadError: " + message);
			notifyRequestAdFail(-999, message);
        }

		@Override
		public void onAdClick(Campaign campaign) {
			log("onAdClick");
            notifyClickAd();
		}

		@Override
		public void onAdFramesLoaded(List<Frame> frames) {
			log("onAdFramesLoaded");
		}

		@Override
		public void onLoggingImpression(int adsourceType) {
			log("onLoggingImpression");
            // The show is reported on the handler's impression callback, not on render success.
            notifyShowAd();
		}
	};
}
