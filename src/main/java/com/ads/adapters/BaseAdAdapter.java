package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import app.statistic.Analytics;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;
import explore.ExploreReport;
import report.BurlReporter;

/**
 * 广告适配器公共基类: the state and notices shared by the banner, interstitial, video, native and
 * splash bases. The ads manager creates one adapter per request, calls {@link #requestAd()}
 * (which runs the request timer), then shows it; the adapter reports back through the notify*
 * methods, which reach the manager's {@link AdEvents}. Request results that come after the time-out
 * or after {@link #finish()} are ignored.
 */
public abstract class BaseAdAdapter {

    /** Code of a request that ran out of time. */
    public static final int ERROR_TIME_OUT = -1001;

    /** 默认请求超时 (ms). */
    public static final int DEFAULT_REQ_OUT_TIME = 10000;

    /**
     * What the ads manager hears from an adapter. Every method has an empty default, so a listener
     * takes only what it needs.
     */
    public interface AdEvents {
        default void onRequestSuccess(BaseAdAdapter adapter) {
        }

        default void onRequestFail(BaseAdAdapter adapter, int code, String msg) {
        }

        default void onBidPrice(BaseAdAdapter adapter, double price) {
        }

        default void onShow(BaseAdAdapter adapter) {
        }

        default void onShowError(BaseAdAdapter adapter, int code, String msg) {
        }

        default void onClick(BaseAdAdapter adapter) {
        }

        default void onClose(BaseAdAdapter adapter) {
        }

        default void onVideoCompleted(BaseAdAdapter adapter) {
        }

        default void onVideoRewarded(BaseAdAdapter adapter, String reward) {
        }
    }

    /** Extra settings of a platform: the floor to ask the mediation for. */
    public static class PlatExtraParam {
        private final double maxFloorPrice;

        public PlatExtraParam(double maxFloorPrice) {
            this.maxFloorPrice = maxFloorPrice;
        }

        public double getMaxFloorPrice() {
            return maxFloorPrice;
        }
    }

    /** Per-impression price last saved for the user-value group, per platform and zone. */
    private static final Map<String, Double> USER_VALUE_GROUP_PRICES = new HashMap<>();

    protected Context ctx;
    public AdPlatConfig adPlatConfig;
    public AdzConfig2 adzConfig;
    private final AdEvents adEvents;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /** Set when the request timer fires; late results are dropped. */
    protected volatile boolean isTimeOut;
    /** A waterfall success that came after the time-out. */
    protected boolean isTimeOutSuccess;
    protected int reLoadTime;
    /** Floor price of a client-side bid. */
    protected double floorPrice;
    protected boolean canReportData = true;
    protected boolean canReportBidding;
    protected String creativeId;
    protected HashMap<String, Object> extraReportParameter = new HashMap<>();
    protected ExploreReport.ExploreReportMeta customExploreReportMeta;

    private boolean bidding;
    private boolean loaded;
    private boolean finished;
    private double bidPrice;
    private Boolean bidWin;
    private double losePrice;
    private String losePlat;
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;
    private int maxPriceSuccessPlat;
    private int secondPriceAdzPlat;
    private int reqOutTime = DEFAULT_REQ_OUT_TIME;
    private double startRotaRequestTime;
    private long rotaRequestTime;
    private boolean canOnlineInstall;
    private String advantaAdId;
    private String failAdvantaCreativeId;
    private String showErrorMsg;
    private boolean showFailMainPlat;
    private boolean needOnHiddenReLoad;
    private boolean sdkShowCallback;
    private boolean sdkRevenueCallback;

    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (loaded || finished) {
                return;
            }
            isTimeOut = true;
            log("request time out " + reqOutTime);
            requestTimeOut();
            if (bidding) {
                requestC2STimeOut();
            }
            adEvents.onRequestFail(BaseAdAdapter.this, ERROR_TIME_OUT, "time out");
        }
    };

    protected BaseAdAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdEvents adEvents) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.adzConfig = adzConfig;
        this.adEvents = adEvents;
    }

    // ---------------------------------------------------------------- 子类实现

    /** Starts loading; true when a load has started, the result comes through notify*. */
    public abstract boolean startRequestAd();

    /** Drops the ad and its views. */
    public abstract void onFinishClearCache();

    public boolean isLoaded() {
        return loaded;
    }

    public void requestTimeOut() {
    }

    public void requestC2STimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Server-to-server: the bid to send, or null when there is none this round. */
    protected BidRequest preLoadBid() {
        return null;
    }

    /** Client-side bidding adapters answer true. */
    protected boolean isPreLoadBid() {
        return false;
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The auction's outcome; subclasses call super first. */
    public void receiveBidResult(boolean win, double price, String reason, Map<String, Object> extra) {
        bidWin = win;
        if (!win) {
            losePrice = price;
            Object plat = extra == null ? null : extra.get("platId");
            losePlat = plat == null ? null : String.valueOf(plat);
        }
    }

    public double getSDKPrice() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    public HashMap<String, Object> getExtraCreativeInfo(int upType) {
        return null;
    }

    protected int getMediationType() {
        return 0;
    }

    protected String getAdNetworkName() {
        return "";
    }

    public String getLoadNetWorkName() {
        return getAdNetworkName();
    }

    protected VirtualIdConfig getAdNetworkConfig() {
        return null;
    }

    public Integer getMaxExchangePlatId() {
        return null;
    }

    public boolean isCacheRequest() {
        return false;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /** Show time-out in ms; 0 means none. */
    public int getShowOutTime() {
        return 0;
    }

    // ---------------------------------------------------------------- 由广告管理器调用

    /**
     * Runs one request: starts the timer of {@link #getReqOutTime()} ms, then {@link #startRequestAd()}.
     * When the timer fires first, {@link #isTimeOut} is set, {@link #requestTimeOut()} (and for a
     * bid {@link #requestC2STimeOut()}) runs and the request counts as failed.
     */
    public boolean requestAd() {
        isTimeOut = false;
        isTimeOutSuccess = false;
        loaded = false;
        mHandler.postDelayed(timeOutTask, reqOutTime);
        setStartRotaRequestTime(System.currentTimeMillis());
        reportRequestAd();
        boolean started = startRequestAd();
        if (!started) {
            mHandler.removeCallbacks(timeOutTask);
        }
        return started;
    }

    /** The server-to-server bid of this round (see {@link #preLoadBid()}). */
    public BidRequest requestBid() {
        return preLoadBid();
    }

    public boolean isClientBid() {
        return isPreLoadBid();
    }

    /** Marks a bidding request; its floor is the configured price. */
    public void setBidding(boolean bidding) {
        this.bidding = bidding;
        if (bidding) {
            floorPrice = getConfigAdPrice();
        }
    }

    public boolean isBidding() {
        return bidding;
    }

    /** Ends the adapter: the timer stops and later results are ignored. */
    public void finish() {
        finished = true;
        mHandler.removeCallbacks(timeOutTask);
        onFinishClearCache();
    }

    // ---------------------------------------------------------------- 请求结果

    public void notifyRequestAdSuccess() {
        if (isTimeOut || finished) {
            log("success ignored, time out " + isTimeOut);
            return;
        }
        mHandler.removeCallbacks(timeOutTask);
        loaded = true;
        reportUnionBidRequestSuccess(getAdPrice());
        adEvents.onRequestSuccess(this);
    }

    /** Client-side bid: success with the ad's price. */
    public void notifyRequestAdSuccess(double price) {
        if (!isTimeOut && !finished) {
            bidPrice = price;
        }
        notifyRequestAdSuccess();
    }

    /** Waterfall success that is kept even after the time-out. */
    public void notifyWFRequestAdSuccessWithTimeOut() {
        if (isTimeOut) {
            isTimeOutSuccess = true;
            return;
        }
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(int code, String msg) {
        if (isTimeOut || finished) {
            return;
        }
        mHandler.removeCallbacks(timeOutTask);
        log("request fail " + code + " " + msg);
        adEvents.onRequestFail(this, code, msg);
    }

    // ---------------------------------------------------------------- 展示

    public void notifyShowAd() {
        adEvents.onShow(this);
    }

    public void notifyShowAdError(int code, String msg) {
        showErrorMsg = msg;
        adEvents.onShowError(this, code, msg);
    }

    public void notifyClickAd() {
        adEvents.onClick(this);
    }

    public void notifyClickAd(HashMap<String, Object> clickInfo) {
        notifyClickAd();
    }

    public void notifyCloseAd() {
        adEvents.onClose(this);
    }

    public void notifyVideoStarted() {
        adEvents.onShow(this);
    }

    public void notifyVideoCompleted() {
        adEvents.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        adEvents.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        adEvents.onClose(this);
    }

    // ---------------------------------------------------------------- 竞价

    public void notifyBidPrice(double price) {
        bidPrice = price;
        adEvents.onBidPrice(this, price);
    }

    /** Fires the win notice URL (nurl) when won, else the loss notice URL (lurl). */
    public void notifyDisplayWinner(boolean win, String nurl, String lurl, double price, String reason) {
        fireUrl(win ? nurl : lurl);
    }

    /** Fires the billing URL (burl) of a shown bid ad. */
    public void notifyAdDisplay(String burl, double price) {
        fireUrl(burl);
    }

    private void fireUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                BurlReporter.report(url, 1000);
            }
        });
    }

    // ---------------------------------------------------------------- 价格

    /** The ad's price: the bid price when bidding, else the configured price. */
    public double getAdPrice() {
        return bidding && bidPrice > 0 ? bidPrice : adPlatConfig.price;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    public double getBidOrWfFloorPrice() {
        return bidding ? floorPrice : adPlatConfig.price;
    }

    public Boolean getBidWin() {
        return bidWin;
    }

    public double getLosePrice() {
        return losePrice;
    }

    public String getLosePlat() {
        return losePlat;
    }

    public double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    public void setSecondPriceMax(double secondPrice, double secondPriceBackUp, int adzPlat) {
        maxSecondPrice = secondPrice;
        maxSecondPriceBackUp = secondPriceBackUp;
        secondPriceAdzPlat = adzPlat;
    }

    public void setMaxPriceSuccessPlat(int plat) {
        maxPriceSuccessPlat = plat;
    }

    /** The child platform id when a virtual id matched, else this platform's. */
    public int getMaxPricePlatId(VirtualIdConfig virtualIdConfig) {
        return virtualIdConfig != null ? virtualIdConfig.platformId : adPlatConfig.platId;
    }

    public int getMaxPriceAdzPlat(VirtualIdConfig virtualIdConfig) {
        return virtualIdConfig != null ? virtualIdConfig.adzPlat : 0;
    }

    /** Keeps a waterfall impression's price; the next request of this platform and zone asks it as floor. */
    public void saveUserValueGroupPrice(double price) {
        synchronized (USER_VALUE_GROUP_PRICES) {
            USER_VALUE_GROUP_PRICES.put(getPlatAdzCodeAdzTypeKey(), price);
        }
    }

    /** The floor saved for this platform and zone, or null when there is none. */
    public PlatExtraParam getPlatExtraParam() {
        Double price;
        synchronized (USER_VALUE_GROUP_PRICES) {
            price = USER_VALUE_GROUP_PRICES.get(getPlatAdzCodeAdzTypeKey());
        }
        return price != null && price > 0 ? new PlatExtraParam(price * 1000) : null;
    }

    // ---------------------------------------------------------------- 状态

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCanOnlineInstall(boolean canOnlineInstall) {
        this.canOnlineInstall = canOnlineInstall;
    }

    public void setAdvantaAdId(String advantaAdId) {
        this.advantaAdId = advantaAdId;
    }

    public void setFailAdvantaCreativeId(String failAdvantaCreativeId) {
        this.failAdvantaCreativeId = failAdvantaCreativeId;
    }

    public void setShowErrorMsg(String showErrorMsg) {
        this.showErrorMsg = showErrorMsg;
    }

    public void setShowFailMainPlat(boolean showFailMainPlat) {
        this.showFailMainPlat = showFailMainPlat;
    }

    public void setNeedOnHiddenReLoad(boolean needOnHiddenReLoad) {
        this.needOnHiddenReLoad = needOnHiddenReLoad;
    }

    public void adsOnNewPlayableFirstTouchEvent() {
        log("playable first touch");
    }

    public boolean isSdkShowCallback() {
        return sdkShowCallback;
    }

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.sdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkRevenueCallback() {
        return sdkRevenueCallback;
    }

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.sdkRevenueCallback = sdkRevenueCallback;
    }

    /**
     * Show type for the reports under request rules 777 and 168: 1 for a reload, plus 2 for a success
     * that came after the time-out; 0 under other rules.
     */
    public int getShowType() {
        int showType = 0;
        if (adzConfig.reqOpzRule == 777 || adzConfig.reqOpzRule == 168) {
            showType = reLoadTime > 0 ? 1 : 0;
            if (isTimeOutSuccess) {
                showType += 2;
            }
        }
        return showType;
    }

    // ---------------------------------------------------------------- 时间与键

    public void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    public void setStartRotaRequestTime(double time) {
        startRotaRequestTime = time;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setReqOutTime(int ms) {
        reqOutTime = ms;
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    /** A stable key per platform and zone. */
    public String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    // ---------------------------------------------------------------- 上报

    public void reportRequestAd() {
        report("request", null);
    }

    public void reportUnionRequest() {
        report("union_request", null);
    }

    public void reportChildBidRequest() {
        report("child_bid_request", null);
    }

    public void reportUnionBidRequest() {
        report("union_bid_request", null);
    }

    public void reportUnionBidRequestSuccess(double price) {
        report("request_success", String.valueOf(price));
    }

    public void reportMaxBidPriceRequestSuccess(int plat, String childPid, String unitId) {
        report("max_bid_price_success", plat + "," + childPid + "," + unitId);
    }

    public void reportFilledValueEvent(String network, String childPid, double revenue) {
        report("filled_value", network + "," + childPid + "," + revenue);
    }

    /** priceMicros is the revenue in millionths. */
    public void reportAdvPrice(String priceMicros, int type) {
        report("adv_price", priceMicros + "," + type);
    }

    public void reportUnionAdvPrice(String priceMicros) {
        report("union_adv_price", priceMicros);
    }

    /** Sends an ad event with the platform, the zone and the extra report parameters. */
    private void report(String event, String value) {
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(extraReportParameter);
        params.put("platId", adPlatConfig.platId);
        params.put("adzCode", adzConfig.adzCode);
        params.put("adzType", adzConfig.adzType);
        params.put("bidding", bidding);
        if (value != null) {
            params.put("value", value);
        }
        if (creativeId != null) {
            params.put("creativeId", creativeId);
        }
        if (rotaRequestTime > 0) {
            params.put("rotaTime", System.currentTimeMillis() - rotaRequestTime);
        }
        if (maxPriceSuccessPlat != 0) {
            params.put("successPlat", maxPriceSuccessPlat);
            params.put("secondPrice", maxSecondPrice);
            params.put("secondPriceBackUp", maxSecondPriceBackUp);
            params.put("secondPriceAdzPlat", secondPriceAdzPlat);
        }
        if (showErrorMsg != null) {
            params.put("showError", showErrorMsg);
            params.put("showFailMainPlat", showFailMainPlat);
        }
        if (advantaAdId != null || failAdvantaCreativeId != null) {
            params.put("advantaAdId", advantaAdId);
            params.put("failAdvantaCreativeId", failAdvantaCreativeId);
            params.put("canOnlineInstall", canOnlineInstall);
        }
        Analytics.reportEvent("ad_" + event, params);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + " " + getClass().getSimpleName() + " " + msg);
    }
}
