/*
 * Adapts a Mintegral client-side-bid banner to the BannerAdapterBase lifecycle. preLoadBid reads
 * the unit id from the comma-separated adIdVals and starts an SDK bid. Its listener stores the
 * BidResponsed and reports a price through notifyBidPrice. receiveBidResult then sends a win or
 * loss notice for that stored response. startRequestAd builds an MBBannerView on the UI thread and
 * loads it from the stored bid token, turning SDK callbacks into notify calls, and startShowAd
 * attaches the view. The banner is built from the unitId field, which only preLoadBid sets, and it
 * loads only if a bid has already succeeded.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdListener3;
import bidding.BidRequest;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

/**
 * Mintegral C2S接入
 */

public class MintegralC2SBannerAdapter extends BannerAdapterBase {
    //平台id标识
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Created on the UI thread in startRequestAd, used by startShowAd and the pause and resume
     * calls, and released and nulled on the UI thread in onFinishClearCache.
     */
    private MBBannerView mMBBannerView;
    /**
     * Holds the last successful bid. A failed or empty bid sets it to null, so receiveBidResult
     * sends no notice and startRequestAd loads nothing.
     */
    private BidResponsed responsed;
    /**
     * Set from the third adIdVals entry in preLoadBid. The banner init in startRequestAd reads
     * this field, not that method's local unitId.
     */
    String unitId;

    public MintegralC2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdListener3 adListener) {
        super(viewGroup, context, adPlatConfig, adzConfig, adListener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // ctx is cast to Activity, so it must be one. Release runs on its UI thread, also while
        // the activity is finishing.
        if (ctx != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        mMBBannerView.release();
                        mMBBannerView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Pause and resume can arrive before the banner exists or after it has been released, so
        // both check for null.
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String idVal = adPlatConfig.adIdVals;
        // adIdVals is read as "appId,appKey,unitId". String.split drops trailing empty parts, so
        // "a,b," gives two parts and no bid is made, while "a,b,c" gives unitId "c".
        String[] strIDs = idVal.split(",");
        if (strIDs.length < 3) {
            return null;
        }
        unitId = strIDs[2];

        if (TextUtils.isEmpty(unitId)) {
            return null;
        }

        // ctx is cast to Activity here, and no bid is started once the activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not ready, this call only starts initialization and returns null, so no
        // bid is made on this pass.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid size is full screen width by 56dp in pixels, the same size startRequestAd uses
        // for a portrait banner.
        BidManager bidManager = new BidManager(new BannerBidRequestParams(
                "",
                unitId,
                CommonUtil.getScreenWidth(ctx),
                CommonUtil.dpToPx(ctx, 56.0f)
        ));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String s) {
                log("onFailed msg " + s);
                // Clearing the stored response means a stale token can't be loaded or get a win or
                // loss notice after a failed bid.
                responsed = null;
                notifyBidPrice(0);
            }

            //竞价成功
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is divided by 1000 before it is reported, so a price of
                    // "2500" is reported as 2.5.
                    double cpm = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(cpm);
                } else {
                    responsed = null;
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();
        // The result comes back later through notifyBidPrice. A non-null request only marks that a
        // bid was started, while null means no bid.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String channelName, Map<String, Object> extraBidResults) {
        super.receiveBidResult(isWin, secondPrice, channelName, extraBidResults);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // A loss is always reported as "price not highest". secondPrice and channelName are
            // not passed to the SDK.
            BidLossCode winHb = BidLossCode.bidPriceNotHighest();
            responsed.sendLossNotice(ctx, winHb);
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String idVal = adPlatConfig.adIdVals;
        String[] strIDs = idVal.split(",");
        // Uses the same three-part split as preLoadBid. appId and unitId must be non-empty, but
        // appKey is not checked.
        if (strIDs.length < 3) {
            return false;
        }
        String appId = strIDs[0];
        String appKey = strIDs[1];
        String unitId = strIDs[2];

        log(" unitid: " + unitId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is taken from the screen size. When width exceeds height the banner
                // uses a fixed 320x50 size. Otherwise it uses full width by 56dp, as the bid
                // request does.
                int width = CommonUtil.getScreenWidth(UserAppHelper.getApplication());
                int height = CommonUtil.getScreenHeight(UserAppHelper.getApplication());

                mMBBannerView = new MBBannerView(ctx);
                if (width > height) {
                    //横屏
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", MintegralC2SBannerAdapter.this.unitId);
                } else {
                    //竖屏
                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dpToPx(ctx, 56.0f)), "", MintegralC2SBannerAdapter.this.unitId);
                }
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
                        log("onLoadFailed: " + s);
                        notifyRequestAdFail(-999, s);
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        // The SDK request id is the value passed on as the creative id before
                        // success is reported.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });
                // The banner is only loaded through a bid token. Without a stored response nothing
                // is loaded here, yet startRequestAd has already returned true.
                if (mMBBannerView != null && responsed != null) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }
            }
        });

        // True only means the build was scheduled; load success or failure arrives through the
        // banner listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // The view was created on the UI thread, so it is attached there too, and only if it still
        // exists.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMBBannerView != null) {
                        addAdView(mMBBannerView);
                    }
                }
            });
        }
    }
}
