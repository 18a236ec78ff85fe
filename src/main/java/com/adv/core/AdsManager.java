/*
 * Single entry point between the game and the ad adapters, with classes looked up by name so
 * absent adapters are skipped rather than breaking the build. init builds the SDK adapters
 * reflectively, starts those matching the configured SDKs and wires consent, age and pause/resume
 * events to them. Each show call makes a Request, kept in requests under its zone type, so only
 * one runs per type. The Request builds each platform's adapter from the type:platform-id table,
 * may run a server or client bid first, and acts as the listener for every adapter it builds. Each
 * adapter callback checks that its adapter and request are still current before acting.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.BannerAdapterBase;
import com.ads.adapters.BaseAdAdapter;
import com.ads.adapters.BaseAdsSdkAdapter;
import com.ads.adapters.BaseInterstitialAdapter;
import com.ads.adapters.BaseSplashAdapter;
import com.ads.adapters.BaseVideoAdapter;
import com.ads.adapters.MediationAdapterBase;
import com.common.route.age.AgeProvider;
import com.jh.biddingkit.utils.ThreadPoolUtils;
import com.jh.configmanager.AdsConfigManager;
import com.jh.configmanager.AdzConfig;
import com.jh.sdk.AdSdkConfigManager;
import com.jh.utils.ClusterShowNumManager;
import com.jh.utils.LogUtils;
import com.jh.utils.PlatIdUtils;
import com.jh.view.NativeAdContainer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.callback2.GameCallbackHelper;
import app.mediation.MediationDefaults;
import app.privacy.UmpHelper;
import bidding.BidRequest;
import bidding.BidResult;
import bidding.BidServer;
import config.AdPlatConfig;
import config.AdzConfig2;
import provider.ProviderRegistry;

/**
 * 广告管理: starts the ad SDKs at app start and serves the game's ad calls. Each call takes the
 * zone of its type from the ad configuration and tries the zone's platforms in order: a fresh
 * adapter per platform, chosen by platform id, requested with the zone's time-out (after a bid for
 * bidding platforms) and shown once loaded. Results go to the game through GameCallbackHelper.
 */
public class AdsManager {

    /**
     * Zone type codes, matched against AdzConfig2.adzType. They key requests and form the first
     * half of each ADAPTERS key.
     */
    public static final int ADZ_TYPE_BANNER = 0;
    public static final int ADZ_TYPE_INTERSTITIAL = 1;
    public static final int ADZ_TYPE_SPLASH = 2;
    public static final int ADZ_TYPE_NATIVE = 3;
    public static final int ADZ_TYPE_VIDEO = 4;

    /**
     * Package prefixes for the class names loaded by reflection below.
     */
    private static final String CAA = "com.ads.adapters.";
    private static final String JHA = "com.jh.adapters.";

    /** SDK adapters, matched to the configured SDKs by their platform ids. */
    private static final String[] SDK_ADAPTERS = {CAA + "AdsPlatformRegistry", CAA + "AdsSdkPairAdapter",
            CAA + "SdkInitAdapter", CAA + "AdSdkAdapter", CAA + "InMobiAdapter", CAA + "AdvApiAppInitAdapter",
            CAA + "MintegralSdkAdapter", JHA + "MolocoAdapter", JHA + "FastAppSdkAdapter"};

    /** Platforms bid server to server, and platforms that bid in the client. */
    private static final Set<Integer> S2S_IDS = new HashSet<>();
    private static final Set<Integer> C2S_IDS = new HashSet<>();

    /** Adapter class per zone type and platform id. */
    private static final Map<String, String> ADAPTERS = new HashMap<>();

    static {
        // Ids in S2S_IDS make next() run a server bid before loading. Ids in C2S_IDS get a client
        // bid only when the adapter reports isClientBid; otherwise they load directly.
        for (int id : new int[]{1, 2, 3, 136, 195, 240, 256, 332, 415, 416, 789, 790}) {
            S2S_IDS.add(id);
        }
        for (int id : new int[]{242, 284, 326, 327, 401, 439, 859}) {
            C2S_IDS.add(id);
        }
        // Each put maps every listed platform id of a zone type to one adapter class, so an id may
        // point to a different class per type. For example, 760 is MaxBannerAdapter for banners
        // but com.jh.adapters.MaxInterstitialAdapter for interstitials.
        put(ADZ_TYPE_BANNER, CAA + "AdmobBannerAdapter", 807, 881);
        put(ADZ_TYPE_BANNER, CAA + "AppLovinBannerAdapter", 657, 658, 659);
        put(ADZ_TYPE_BANNER, CAA + "AdVantaBannerAdapter", 998);
        // Platform ids 501 to 540 inclusive, forty ids, all share the API banner adapter.
        for (int id = 501; id <= 540; id++) {
            put(ADZ_TYPE_BANNER, CAA + "ApiBannerAdapter", id);
        }
        put(ADZ_TYPE_BANNER, CAA + "BlueXBannerAdapter", 401, 402);
        put(ADZ_TYPE_BANNER, CAA + "IronSourceBannerAdapter", 647);
        put(ADZ_TYPE_BANNER, CAA + "LineBannerAdapter", 141);
        put(ADZ_TYPE_BANNER, CAA + "TradPlusBannerAdapter", 744, 284);
        put(ADZ_TYPE_BANNER, CAA + "VungleBannerAdapter", 111);
        put(ADZ_TYPE_BANNER, CAA + "OrtbS2SBannerAdapter", 1);
        put(ADZ_TYPE_BANNER, CAA + "OrtbS2SNativeBannerAdapter", 2);
        put(ADZ_TYPE_BANNER, CAA + "InMobiNativeBannerAdapter", 332);
        put(ADZ_TYPE_BANNER, CAA + "VungleS2SNativeBanner", 195);
        put(ADZ_TYPE_BANNER, CAA + "MaxBannerAdapter", 760, 859);
        put(ADZ_TYPE_BANNER, CAA + "MaxNativeAdAdapter", 145);
        put(ADZ_TYPE_BANNER, CAA + "MintegralBannerAdapter", 661);
        put(ADZ_TYPE_BANNER, CAA + "MintegralC2SBannerAdapter", 326);
        put(ADZ_TYPE_BANNER, CAA + "MintegralS2SBannerAdapter", 789);
        put(ADZ_TYPE_BANNER, CAA + "MintegralNativeBannerAdapter2", 821);
        put(ADZ_TYPE_BANNER, CAA + "MintegralNativeBannerAdapter", 327);
        put(ADZ_TYPE_BANNER, CAA + "MintegralS2SNativeBanner", 136);
        put(ADZ_TYPE_BANNER, CAA + "MolocoS2sBannerAdapter", 415);
        put(ADZ_TYPE_BANNER, CAA + "MolocoNativeBannerAdapter", 416);

        put(ADZ_TYPE_INTERSTITIAL, CAA + "AdmobInterstitialAdapter", 807, 881);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "UnityInterstitialAdapter", 642);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "LineInterstitialAdapter", 141);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "PangleInterstitialAdapter", 393, 439);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "TradplusC2sInterstitial", 284);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "VungleS2SInterstitialAdapter", 790);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "AlgorixS2SVideoInterAdapter", 3);
        put(ADZ_TYPE_INTERSTITIAL, JHA + "IronSourceInterstitialAdapter", 647);
        put(ADZ_TYPE_INTERSTITIAL, JHA + "MaxInterstitialAdapter", 760);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "MaxInterstitialAdapter", 859);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "MintegralInterstitialAdapter", 661, 804);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "MintegralS2SInterstitialAdapter", 789);
        put(ADZ_TYPE_INTERSTITIAL, CAA + "MolocoS2SInterstitialAdapter", 415);

        put(ADZ_TYPE_SPLASH, CAA + "VungleS2SSplashAdapter", 790);
        put(ADZ_TYPE_SPLASH, CAA + "MaxHotSplashAdapter", 760, 859);

        put(ADZ_TYPE_VIDEO, CAA + "ApplovinRewardVideoAdapter", 657, 658, 659);
        put(ADZ_TYPE_VIDEO, CAA + "AppLovinRewardedInterstitialAdapter", 243);
        put(ADZ_TYPE_VIDEO, CAA + "AdVantaVideoAdapter", 998);
        put(ADZ_TYPE_VIDEO, CAA + "FyberRewardedVideoAdapter", 678, 481);
        put(ADZ_TYPE_VIDEO, CAA + "LineVideoRewardAdapter", 141);
        put(ADZ_TYPE_VIDEO, CAA + "UnityVideoAdapter", 642);
        put(ADZ_TYPE_VIDEO, CAA + "VungleRewardedAdapter", 111);
        put(ADZ_TYPE_VIDEO, CAA + "VungleRewardVideoAdapter", 790);
        put(ADZ_TYPE_VIDEO, CAA + "ZMaticooS2SRewardedVideoAdapter", 256);
        put(ADZ_TYPE_VIDEO, CAA + "MaxRewardVideoAdapter", 859);
        put(ADZ_TYPE_VIDEO, CAA + "MaxRewardedAdapter", 760);
        put(ADZ_TYPE_VIDEO, CAA + "MaxC2SInterstitialVideo", 242);
        put(ADZ_TYPE_VIDEO, CAA + "MintegralRewardVideoAdapter2", 661);
        put(ADZ_TYPE_VIDEO, CAA + "MintegralC2sRewardVideoAdapter", 326);
        put(ADZ_TYPE_VIDEO, CAA + "MintegralRewardVideoAdapter", 789);
        put(ADZ_TYPE_VIDEO, CAA + "MintegralInterstitialVideoAdapter", 241);
        put(ADZ_TYPE_VIDEO, CAA + "MintegralS2sInterstitialVideo", 240);
        put(ADZ_TYPE_VIDEO, CAA + "MolocoS2sRewardedAdapter", 415);

        put(ADZ_TYPE_NATIVE, CAA + "AdmobNativeAdapter", 108);
        put(ADZ_TYPE_NATIVE, CAA + "VungleNativeAd", 196);
        put(ADZ_TYPE_NATIVE, CAA + "VungleS2SNativeAdapter", 195);
        put(ADZ_TYPE_NATIVE, CAA + "MintegralNativeAd", 821);
        put(ADZ_TYPE_NATIVE, CAA + "MintegralC2SNativeAdapter", 327);
        put(ADZ_TYPE_NATIVE, CAA + "MintegralS2SNativeAdapter", 136);
        put(ADZ_TYPE_NATIVE, CAA + "MolocoS2SNativeAd", 416);
    }

    /**
     * Keys join the zone type and platform id with a colon; for example, type 1 and id 760 give
     * "1:760". A repeated key keeps the last class put.
     */
    private static void put(int adzType, String className, int... platIds) {
        for (int platId : platIds) {
            ADAPTERS.put(adzType + ":" + platId, className);
        }
    }

    private static AdsManager instance;

    /**
     * Carries bid results, posted shows and bid timeouts to the main thread, where Request state
     * is read and changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every SDK adapter class that could be built. Classes that fail to load are left out.
     */
    private final List<BaseAdsSdkAdapter> sdkAdapters = new ArrayList<>();
    /**
     * SDK adapters actually started by init, in start order; updatePrivacyStates reaches only
     * these.
     */
    private final List<BaseAdsSdkAdapter> started = new ArrayList<>();
    /**
     * The active Request per zone type. A type with an entry refuses new show calls until the
     * entry is removed.
     */
    private final Map<Integer, Request> requests = new HashMap<>();
    private AdzConfig config = new AdzConfig();
    /**
     * Overlay layouts added to the activity for banners and native ads; they are rebuilt when the
     * activity changes.
     */
    private RelativeLayout bannerRoot;
    private RelativeLayout nativeRoot;
    /**
     * Keeps the listener and lifecycle registration to a single time, however often init runs.
     */
    private boolean lifecycleRegistered;

    /**
     * Created on first use. The method is synchronized, so concurrent first calls still get one
     * instance.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * At app start: reads the ad configuration, starts the configured ad SDKs, re-sends their privacy
     * states when the consent result or the age answer comes, and passes the activity's pause and
     * resume on to the ads it shows.
     */
    public void init(Application application) {
        // The loaded configuration is handed to both config managers before any SDK is started.
        config = AdzConfig.load(application);
        AdSdkConfigManager.getInstance().setConfig(config);
        AdsConfigManager.getInstance().setConfig(config);
        // The adapter list is rebuilt on each init. A class that fails to load or construct,
        // including one raising a LinkageError, is logged and skipped.
        sdkAdapters.clear();
        for (String className : SDK_ADAPTERS) {
            try {
                sdkAdapters.add((BaseAdsSdkAdapter) Class.forName(className).getConstructor().newInstance());
            } catch (Exception | LinkageError e) {
                log("no sdk adapter " + className);
            }
        }
        started.clear();
        // Two passes over the configured SDKs: first those whose adapter returns true from
        // splashInitAdvance, then the rest. These adapters start first whatever the config order.
        for (boolean advance : new boolean[]{true, false}) {
            for (AdPlatConfig sdk : config.sdks) {
                // The configured id goes through PlatIdUtils.getRealPlatId before matching each
                // adapter's PLAT_IDS; an SDK with no matching adapter is not started.
                BaseAdsSdkAdapter adapter = sdkAdapterOf(PlatIdUtils.getRealPlatId(sdk.platId));
                if (adapter != null && adapter.splashInitAdvance() == advance) {
                    log("init sdk " + adapter.getClass().getSimpleName() + " " + sdk.platId);
                    adapter.initAdsSdk(application, sdk.adIdVals);
                    started.add(adapter);
                }
            }
        }
        // Privacy states are sent once right after the starts, and again whenever the consent or
        // age listeners fire.
        updatePrivacyStates();
        // A second init reloads the config and restarts the SDKs but stops here, so listeners are
        // not registered twice.
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        // Both a consent result and an age answer re-run updatePrivacyStates over the started
        // SDKs.
        UmpHelper.getInstance().setResultListener(this::updatePrivacyStates);
        ProviderRegistry.getInstance().getProvider(AgeProvider.class)
                .setAgeOptionListener(jump -> updatePrivacyStates());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Pause and resume go only to the adapters of active requests started from that
                // same activity.
                for (Request request : requests.values()) {
                    if (request.activity == activity && request.adapter != null) {
                        request.adapter.onResume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Request request : requests.values()) {
                    if (request.activity == activity && request.adapter != null) {
                        request.adapter.onPause();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Re-sends the privacy states of the started SDKs (each SDK also sends them once it has started). */
    public void updatePrivacyStates() {
        for (BaseAdsSdkAdapter adapter : started) {
            adapter.updatePrivacyStates();
        }
    }

    /**
     * The first adapter in SDK_ADAPTERS order whose PLAT_IDS contains the id wins; null if none
     * does.
     */
    private BaseAdsSdkAdapter sdkAdapterOf(int platId) {
        for (BaseAdsSdkAdapter adapter : sdkAdapters) {
            for (int id : adapter.getPLAT_IDS()) {
                if (id == platId) {
                    return adapter;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 游戏调用

    /** Shows a banner at the bottom of the activity. */
    public void showBanner(Activity activity) {
        // A new overlay is added when none exists or the activity changed; the old overlay stays
        // in the old activity.
        if (bannerRoot == null || bannerRoot.getContext() != activity) {
            bannerRoot = overlay(activity);
        }
        bannerRoot.setVisibility(View.VISIBLE);
        start(activity, ADZ_TYPE_BANNER, 0, null);
    }

    public void hideBanner() {
        // The request is dropped and its adapter finished before the views are cleared, so late
        // callbacks from that adapter fail the current check.
        stop(ADZ_TYPE_BANNER);
        if (bannerRoot != null) {
            bannerRoot.removeAllViews();
            bannerRoot.setVisibility(View.GONE);
        }
    }

    public void showInterstitial(Activity activity) {
        start(activity, ADZ_TYPE_INTERSTITIAL, 0, null);
    }

    /** Shows a rewarded video; the result comes back with the game's videoFlag. */
    public void showVideo(Activity activity, int videoFlag) {
        start(activity, ADZ_TYPE_VIDEO, videoFlag, null);
    }

    public void showSplash(Activity activity) {
        start(activity, ADZ_TYPE_SPLASH, 0, null);
    }

    /** Shows a native ad within the given place and size (pixels). */
    public void showNative(Activity activity, int left, int top, int width, int height) {
        // Unlike showBanner, this never sets the overlay visible, and hideNative only clears its
        // children.
        if (nativeRoot == null || nativeRoot.getContext() != activity) {
            nativeRoot = overlay(activity);
        }
        start(activity, ADZ_TYPE_NATIVE, 0, new NativeAdContainer.AdLimitSize(left, top, width, height));
    }

    public void hideNative() {
        stop(ADZ_TYPE_NATIVE);
        if (nativeRoot != null) {
            nativeRoot.removeAllViews();
        }
    }

    /** Revenue (ECPM) of a shown ad, passed on to the game. */
    public void ecpmCallBack(int adzType, double ecpm) {
        // Also called from Request.onShow whenever a shown ad's price is above zero.
        GameCallbackHelper.getInstance().onAdEcpm(adzType, ecpm);
    }

    /**
     * The overlay fills the content area on top of the activity's existing views and is never
     * removed by this class.
     */
    private RelativeLayout overlay(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    private void start(Activity activity, int adzType, int videoFlag, NativeAdContainer.AdLimitSize limit) {
        // While a request of this type runs, a second call is only logged, and no result callback
        // is sent for it.
        if (requests.containsKey(adzType)) {
            log("already showing type " + adzType);
            return;
        }
        // The first zone in config order with this type is used; later zones of the same type are
        // never tried.
        AdzConfig2 zone = null;
        for (AdzConfig2 z : config.zones) {
            if (z.adzType == adzType) {
                zone = z;
                break;
            }
        }
        Request request = new Request(activity, zone, adzType, videoFlag, limit);
        // Without a zone the request fails at once. The game then gets a zero result for
        // interstitial and video, and nothing for the other types.
        if (zone == null) {
            request.fail();
            return;
        }
        // Registered before next(): if every platform fails at once, fail() removes this entry.
        // Putting it afterwards would leave a dead request blocking the type.
        requests.put(adzType, request);
        request.next();
    }

    /**
     * Removing the entry first means any later callback from the finished adapter fails current().
     */
    private void stop(int adzType) {
        Request request = requests.remove(adzType);
        if (request != null && request.adapter != null) {
            request.adapter.finish();
        }
    }

    private static void log(String msg) {
        LogUtils.LogDByDebug("AdsManager " + msg);
    }

    /** One game call: the zone's platforms tried in order until one shows. */
    private class Request implements listener.AdListener3, listener.AdPlatformListener, listener.AdCallback,
            listener.AdListener2, listeners.AdViewHolder {
        final Activity activity;
        final AdzConfig2 zone;
        final int adzType;
        final int videoFlag;
        final NativeAdContainer.AdLimitSize limit;
        /**
         * Position of the next platform in zone.plats. It only grows, so each platform is tried at
         * most once per request.
         */
        int index;
        /**
         * The adapter being tried or shown; callbacks from any other adapter are ignored.
         */
        BaseAdAdapter adapter;
        /** The client-bid adapter whose price is awaited. */
        BaseAdAdapter bidding;
        /**
         * Set by onVideoRewarded and read at close to build the video result.
         */
        boolean rewarded;

        Request(Activity activity, AdzConfig2 zone, int adzType, int videoFlag, NativeAdContainer.AdLimitSize limit) {
            this.activity = activity;
            this.zone = zone;
            this.adzType = adzType;
            this.videoFlag = videoFlag;
            this.limit = limit;
        }

        /**
         * True only for this request's current adapter while the request is still the active one
         * for its type. This drops callbacks from finished adapters and ended requests.
         */
        boolean current(BaseAdAdapter a) {
            return a == adapter && requests.get(adzType) == this;
        }

        /** Requests the next platform; fails when none is left. */
        void next() {
            // Loops synchronously over the remaining platforms. An unknown or unbuildable adapter
            // is skipped, and a refused requestAd finishes the adapter and moves on. It returns as
            // soon as an adapter is waiting for a bid or a load result.
            while (index < zone.plats.size()) {
                AdPlatConfig plat = zone.plats.get(index++);
                int platId = PlatIdUtils.getRealPlatId(plat.platId);
                final BaseAdAdapter a = create(platId, plat);
                if (a == null) {
                    continue;
                }
                adapter = a;
                // A positive zone timeout is used as milliseconds; otherwise the default in
                // seconds is multiplied by 1000, so a default of 10 gives 10000 ms.
                a.setReqOutTime(zone.reqOutTime > 0 ? zone.reqOutTime : MediationDefaults.timeoutSeconds * 1000);
                // Server-bid platforms always go through bid() and never reach requestAd in this
                // loop.
                if (S2S_IDS.contains(platId)) {
                    a.setBidding(true);
                    bid(a);
                    return;
                }
                // A client-bid platform whose requestBid returns null is finished and skipped. A
                // C2S platform whose adapter is not a client bidder falls through and loads like
                // any other, still marked as bidding.
                if (C2S_IDS.contains(platId)) {
                    a.setBidding(true);
                    if (a.isClientBid()) {
                        // Set before requestBid, so a price that arrives during that call is
                        // already accepted by onBidPrice.
                        bidding = a;
                        if (a.requestBid() != null) {
                            waitForBid(a);
                            return;
                        }
                        bidding = null;
                        a.finish();
                        continue;
                    }
                }
                if (a.requestAd()) {
                    return;
                }
                a.finish();
            }
            // No adapter is left active, so late callbacks from the last one tried are ignored.
            adapter = null;
            fail();
        }

        /** Client bid: the price comes through onBidPrice; without one in time the next platform is tried. */
        void waitForBid(final BaseAdAdapter a) {
            // The wait lasts the adapter's request timeout. If the price has already come, bidding
            // no longer equals the adapter and the timer does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (current(a) && bidding == a) {
                        log("no bid price " + a.adPlatConfig.platId);
                        a.finish();
                        next();
                    }
                }
            }, a.getReqOutTime());
        }

        /** Server to server: the adapter's bid goes to the bid server, then the adapter loads the won ad. */
        void bid(final BaseAdAdapter a) {
            // requestBid and the bid server call run on the thread pool; the result is handled
            // back on the main thread.
            ThreadPoolUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    final BidRequest bidRequest = a.requestBid();
                    final BidResult bidResult = bidRequest == null ? null : BidServer.bid(bidRequest);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the request was stopped or replaced while the bid ran, the result
                            // is dropped.
                            if (!current(a)) {
                                return;
                            }
                            if (bidResult == null) {
                                log("no bid " + a.adPlatConfig.platId);
                                a.finish();
                                next();
                                return;
                            }
                            // The winning bid is given to the adapter, and receiveBidResult
                            // reports a win at the bid price, before the load starts.
                            a.onBidResult(bidResult);
                            a.receiveBidResult(true, bidResult.getPrice(), "", null);
                            if (!a.requestAd()) {
                                a.finish();
                                next();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Looks up the class by its type:platform key and uses the first public constructor that
         * fits one of three shapes. A class with none of them, or a failed load or construction,
         * gives null.
         */
        BaseAdAdapter create(int platId, AdPlatConfig plat) {
            String className = ADAPTERS.get(adzType + ":" + platId);
            if (className == null) {
                log("no adapter for " + adzType + ":" + platId);
                return null;
            }
            try {
                Class<?> type = Class.forName(className);
                for (Constructor<?> constructor : type.getConstructors()) {
                    Class<?>[] params = constructor.getParameterTypes();
                    // Five-parameter banner and splash adapters get a root view first: the banner
                    // overlay for banner zones, and the activity's content view for any other
                    // type.
                    if (params.length == 5 && (BannerAdapterBase.class.isAssignableFrom(type)
                            || BaseSplashAdapter.class.isAssignableFrom(type))) {
                        ViewGroup root = adzType == ADZ_TYPE_BANNER ? bannerRoot
                                : (ViewGroup) activity.findViewById(android.R.id.content);
                        return (BaseAdAdapter) constructor.newInstance(root, activity, plat, zone, this);
                    }
                    // Native adapters get the native overlay, which showNative creates before
                    // starting the request.
                    if (params.length == 5 && MediationAdapterBase.class.isAssignableFrom(type)) {
                        return (BaseAdAdapter) constructor.newInstance(nativeRoot, activity, plat, zone, this);
                    }
                    // Any four-parameter constructor takes the activity, platform, zone and this
                    // request. The request implements each listener type that the adapter bases
                    // take.
                    if (params.length == 4) {
                        return (BaseAdAdapter) constructor.newInstance(activity, plat, zone, this);
                    }
                }
            } catch (Exception | LinkageError e) {
                log("adapter not created " + className + " " + e);
            }
            return null;
        }

        /** No platform could show. */
        void fail() {
            // Only interstitial and video report a failure to the game; banner, splash and native
            // failures are only logged.
            requests.remove(adzType);
            log("no ad for type " + adzType);
            if (adzType == ADZ_TYPE_INTERSTITIAL) {
                GameCallbackHelper.getInstance().onInterstitialShowResult(0);
            } else if (adzType == ADZ_TYPE_VIDEO) {
                GameCallbackHelper.getInstance().onVideoResult(videoFlag, 0);
            }
        }

        /**
         * The request ends before the adapter is finished, so any callback that finishing triggers
         * sees it as stale.
         */
        void end(BaseAdAdapter a) {
            requests.remove(adzType);
            a.finish();
        }

        @Override
        public void onBidPrice(BaseAdAdapter a, double price) {
            // Late prices, after the timeout or for an adapter no longer current, are ignored.
            if (!current(a) || bidding != a) {
                return;
            }
            bidding = null;
            a.receiveBidResult(price > 0, price, "", null);
            // A price of zero or less counts as no bid: the adapter is told it lost and the next
            // platform is tried.
            if (price <= 0 || !a.requestAd()) {
                a.finish();
                next();
            }
        }

        /** The show is posted, so the adapter's success call returns first. */
        @Override
        public void onRequestSuccess(BaseAdAdapter a) {
            handler.post(() -> show(a));
        }

        void show(BaseAdAdapter a) {
            // The request may have ended or moved on between the post and this run, so current is
            // checked again.
            if (!current(a)) {
                return;
            }
            log("loaded " + a.adPlatConfig.platId + " type " + adzType);
            // Native and banner adapters show without an isLoaded check; for the other types an
            // unloaded adapter is finished and the next platform tried.
            if (a instanceof MediationAdapterBase) {
                ((MediationAdapterBase) a).startShowAd(limit);
            } else if (a instanceof BannerAdapterBase) {
                ((BannerAdapterBase) a).startShowAd();
            } else if (a.isLoaded()) {
                // The game gets button status 1 right before a video show starts; status 0 follows
                // on close or on a show error.
                if (adzType == ADZ_TYPE_VIDEO) {
                    GameCallbackHelper.getInstance().onRewardVideoButtonStatus(1);
                }
                if (a instanceof BaseInterstitialAdapter) {
                    ((BaseInterstitialAdapter) a).startShowAd();
                } else if (a instanceof BaseVideoAdapter) {
                    ((BaseVideoAdapter) a).startShowAd();
                } else if (a instanceof BaseSplashAdapter) {
                    ((BaseSplashAdapter) a).startShowAd();
                }
            } else {
                a.finish();
                next();
            }
        }

        @Override
        public void onRequestFail(BaseAdAdapter a, int code, String msg) {
            if (!current(a)) {
                return;
            }
            a.finish();
            next();
        }

        @Override
        public void onShow(BaseAdAdapter a) {
            // Every show counts toward the zone's show number, and interstitial success goes to
            // the game here, not on load.
            ClusterShowNumManager.getInstance().addShowNum(zone.adzCode);
            double ecpm = a.getAdPrice();
            if (adzType == ADZ_TYPE_INTERSTITIAL) {
                GameCallbackHelper.getInstance().onInterstitialShowResult(1);
            }
            // A positive price is sent twice: as the raw ECPM, and as a per-impression value of
            // ECPM / 1000 with the platform id. For example, an ECPM of 2.5 gives 0.0025.
            if (ecpm > 0) {
                ecpmCallBack(adzType, ecpm);
                HashMap<String, Object> params = new HashMap<>();
                params.put("platId", a.adPlatConfig.platId);
                GameCallbackHelper.getInstance().onAdValue(zone.adzCode, ecpm / 1000, params);
            }
        }

        @Override
        public void onShowError(BaseAdAdapter a, int code, String msg) {
            // The game hears the failure even from an adapter that is no longer current, but only
            // a current adapter ends the request. No further platform is tried after a show error.
            if (adzType == ADZ_TYPE_INTERSTITIAL) {
                GameCallbackHelper.getInstance().onInterstitialShowResult(0);
            } else if (adzType == ADZ_TYPE_VIDEO) {
                GameCallbackHelper.getInstance().onVideoResult(videoFlag, 0);
                GameCallbackHelper.getInstance().onRewardVideoButtonStatus(0);
            }
            if (current(a)) {
                end(a);
            }
        }

        @Override
        public void onClick(BaseAdAdapter a) {
            GameCallbackHelper.getInstance().onAdsClick(adzType);
        }

        @Override
        public void onVideoRewarded(BaseAdAdapter a, String reward) {
            // The reward is only recorded here. The game gets it at close, so a reward with no
            // later close is never reported.
            rewarded = true;
        }

        @Override
        public void onClose(BaseAdAdapter a) {
            // Only this request's last adapter may close. The interstitial close goes to the game
            // even after the request ended, but the video result needs the request still active,
            // so a video already failed through onShowError is not reported twice.
            if (a != adapter) {
                return;
            }
            if (adzType == ADZ_TYPE_INTERSTITIAL) {
                GameCallbackHelper.getInstance().onInterstitialClose();
            } else if (adzType == ADZ_TYPE_VIDEO && requests.get(adzType) == this) {
                GameCallbackHelper.getInstance().onVideoResult(videoFlag, rewarded ? 1 : 0);
                GameCallbackHelper.getInstance().onRewardVideoButtonStatus(0);
            }
            // Ending the request frees its type for the next game call.
            if (requests.get(adzType) == this) {
                end(a);
            }
        }
    }
}
