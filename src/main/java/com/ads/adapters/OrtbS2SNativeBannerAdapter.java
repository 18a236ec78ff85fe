/*
 * Shows a banner built from server-side OpenRTB native markup. preLoadBid sends a request
 * describing this slot, and onBidResult keeps the returned bid, unescapes its markup and reports
 * an adjusted price. receiveBidResult passes the win or loss URLs on to the base class.
 * startRequestAd parses the markup into an OrtbNative. Once it loads, renderBannerView builds a
 * NativeBannerView, registers its click views and caches it for startShowAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import bidding.BidRequest;
import bidding.BidResult;
import ortb.AdInteractionListener;
import ortb.AdLoadListener;
import ortb.OrtbNative;

import com.common.common.utils.ConvertUtils;
import com.jh.utils.LogUtils;
import com.jh.utils.MaxPriceUtils;
import com.jh.view.NativeBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrtbS2SNativeBannerAdapter extends BannerAdapterBase {

	public static final int ADPLAT_S2S_ID = 2;

	public OrtbS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig,
			AdzConfig2 adzConfig, AdListener3 adListener) {
		super(viewGroup, context, adPlatConfig, adzConfig, adListener);
	}

	private OrtbNative mOrtbNative;
	/**
	 * Bid from onBidResult; its nurl, lurl, burl and price drive every notice this adapter sends.
	 */
	private BidResult resultBidder;
	/**
	 * Ad markup with escaped quotes restored; startRequestAd refuses to start while it is empty.
	 */
	private String nativeJson;
	private NativeBannerView mNativeBannerView;
	private NativeBannerView cacheNativeBannerView = null;
	private static final String TAG = "------Ortb S2S native banner ";
	private void log(String msg) {
		LogUtils.LogDByDebug(adPlatConfig.platId+TAG + msg);
	}
	private void receiveBidShow() {
		// The display notice is sent with the burl and raw price only when a bid is held.
		if (resultBidder!=null) {
			notifyAdDisplay(resultBidder.getBurl(),resultBidder.getPrice());
		}
	}
	private void renderBannerView(){
		// Without a parsed native object the request fails with code -999.
		if (mOrtbNative==null) {
			notifyRequestAdFail(-999,"");
			return;
		}

		// A finishing Activity stops rendering without reporting success or failure.
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		RelativeLayout rl = new RelativeLayout(ctx);
		TextView titleView = new TextView(ctx);
		TextView desView = new TextView(ctx);
		TextView ctaView = new TextView(ctx);
		NativeBannerView.Builder builder = new NativeBannerView.Builder();
		mNativeBannerView = builder
				.setRenderType(0)
				.setNativeAdLayout(rl)
				.setTitleView(titleView)
				.setTitle(mOrtbNative.getTitle())
				.setDescView(desView)
				.setDesc(mOrtbNative.getDesc())
				.setActionView(ctaView)
				.setCtaText(mOrtbNative.getCtaText())
				.setMediaUrl(mOrtbNative.getMediaUrl())
				.build(ctx);
		mNativeBannerView.render(new NativeBannerView.RenderListener() {
			@Override
			public void onRenderFail(String msg) {
				log("onRenderFail " + msg);
				notifyRequestAdFail(-999, "onRenderFail");
			}

			@Override
			public void onRenderSuccess(NativeBannerView NativeBannerView) {
				log( "onRenderSuccess");
				// A null native object at callback time drops the success without a notice.
				if (mOrtbNative==null || builder==null ) {
					return;
				}
				cacheNativeBannerView = NativeBannerView;
				// Title, description, call-to-action and media views are all registered as click
				// targets, tying clicks and display on the cached view to the native object.
				List<View> clickViews = new ArrayList<>();
				clickViews.add(titleView);
				clickViews.add(desView);
				clickViews.add(ctaView);
				clickViews.add(builder.getMediaView());
				mOrtbNative.registerView(clickViews,cacheNativeBannerView);
				notifyRequestAdSuccess();
			}
		});
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache ");
		if (cacheNativeBannerView!=null) {
			cacheNativeBannerView = null;
		}
	}
	

	@Override
	protected BidRequest preLoadBid() {
		log( " prLoadBid");
		// The request carries platform, zone and id values with OpenRTB set to 1 and material type
		// 2; the bid itself comes back later through onBidResult.
		BidRequest bidRequest = new BidRequest()
				.setPlatId(adPlatConfig.platType+"")
				.setAdzTag(ConvertUtils.toStringOrNull(adPlatConfig.platId))
				.setAdzType(adzConfig.adzType)
				.setzKey(adzConfig.adzCode).setOpenRtb(1).setMaterialType(2).setIdVal(adPlatConfig.adIdVals);

		return bidRequest;
	}


	@Override
	public void receiveBidResult(boolean isWinner, double winnerPrice, String errorMsg, Map<String, Object> bidResultExt) {
		super.receiveBidResult(isWinner, winnerPrice, errorMsg, bidResultExt);
		if (resultBidder == null) {
			return;
		}

		// The bid price passed on is adjusted by sharePercent through MaxPriceUtils, next to the
		// win and loss URLs.
		notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), MaxPriceUtils.getInstance().getReceiveBidPrice(resultBidder.getPrice(),adPlatConfig.sharePercent), errorMsg);
	}

	@Override
	public void onBidResult(BidResult bidResult) {
		log( "onBidResult ");
		this.resultBidder = bidResult;
		// bidResult and its markup must be non-null here.
		String nativeString = bidResult.getAdm();
		// Escaped quotes are restored, e.g. {\"title\":\"x\"} becomes {"title":"x"}.
		nativeJson = nativeString.replace("\\\"", "\"");
		// The reported price is the bid price adjusted by sharePercent.
		notifyBidPrice(MaxPriceUtils.getInstance().getAdRealPrice(bidResult.getPrice(),adPlatConfig.sharePercent));
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return false;
		}
		if (TextUtils.isEmpty(nativeJson)) {
			return false;
		}
		// True only means the load was set up; the outcome arrives through the load listener,
		// which renders on success or fails with -999.
		mOrtbNative = new OrtbNative(nativeJson,ctx);
		mOrtbNative.setInteractionListener(new AdInteractionListener() {
			@Override
			public void onDisplay() {
				log( "onDisplay");
				// Each display sends both the show notice and the burl display notice.
				notifyShowAd();
				receiveBidShow();
			}
			@Override
			public void onClick() {
				log( "click");
				notifyClickAd();
			}
		});
		mOrtbNative.setLoadListener(new AdLoadListener() {
			@Override
			public void onAdLoad() {
				log("onAdLoad ");
				renderBannerView();
			}

			@Override
			public void onAdFail() {
				log("onAdFail ");
				notifyRequestAdFail(-999,"");
			}
		});
		return true;
	}
	@Override
	public void startShowAd() {
		log( " startShowAd ");
		if(ctx == null || ((Activity)ctx).isFinishing()){
			return;
		}
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown until rendering has succeeded and cached a view.
				if (cacheNativeBannerView==null) {
					return;
				}
				addAdView(cacheNativeBannerView);
			}
		});

	}

}
