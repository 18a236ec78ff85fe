/*
 * Runs the game's ad calls through AdsManager for the MAX, Mintegral, Moloco and iron-source-key
 * platform ids, and checks the callbacks the game receives. Also covers rules beneath them: a MAX
 * C2S ad still loading at the bid time-out is kept in MaxAdsCache and taken by the next adapter
 * for the same zone, and a Moloco bid's win URL gets its price macro filled while the loss URL is
 * sent unchanged. serve() rewrites one zone to a single platform priced at 1.2. The local waitFor
 * and waitForNetwork advance the main looper's clock, because the adapters post delayed results.
 * Native banners are found by walking the decor view's tree with all() and reading their TextViews
 * with text().
 */
package com.ads.adapters;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adv.core.AdsManager;
import com.adv.core.AdsTestBase;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.jh.view.NativeBannerView;
import com.mbridge.msdk.out.MBBannerView;
import com.moloco.sdk.publisher.Banner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig2;
import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's ad calls through AdsManager with the AppLovin MAX, Mintegral and Moloco adapters
 * (their SDK stand-ins answer), and the rules they rest on: the MAX C2S ad parked at the bid's
 * time-out and reused, the bid win/loss notices, the SDK adapters started by platform id.
 */
public class MediatedAdsTest extends AdsTestBase {

    /** The zone of this ad type now serves the one platform given. */
    private AdzConfig2 serve(int adzType, int platId, String adIdVals) {
        // Every served platform gets the price 1.2.
        AdzConfig2 zone = zone(adzType);
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.price = 1.2;
        // The plats list is replaced by a new ArrayList, not a List.of, so it stays mutable for
        // code that adds to it.
        zone.plats = new ArrayList<>(List.of(plat));
        return zone;
    }

    private int count(String key) {
        // Entries are newline-separated. "".split("\n") gives one empty piece, so an empty log is
        // counted as 0; "a\nb" gives 2.
        return callbacks(key).isEmpty() ? 0 : callbacks(key).split("\n").length;
    }

    /** Runs the main looper, its clock moving on (the adapters post delayed results), until the condition holds. */
    @Override
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles, sleeps 5 ms of real time and moves the clock on by 20 ms. The
        // 500-round cap allows 10 s of looper time before the final assertTrue fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private void initialised(BaseInitManager manager, String ids) throws InterruptedException {
        // No init callback is given; the helper only waits for isInit.
        manager.initSDK(game, ids, null);
        waitFor(manager::isInit);
    }

    // ---------------------------------------------------------------- AppLovin MAX

    @Test
    public void maxInterstitialsOfBothVersionsShowAndClose() throws Exception {
        start();
        // Both platform ids run in one test, with the zone re-served each round.
        for (int platId : new int[]{859, 760}) {
            serve(AdsManager.ADZ_TYPE_INTERSTITIAL, platId, "max-inter-" + platId);
            // The close count is taken before showing, so the wait needs a new 65 entry and not
            // one left from the previous round.
            int closes = count("65");
            AdsManager.getInstance().showInterstitial(game);
            waitFor(() -> count("65") > closes);
        }
        // The number of pieces minus one counts the result=1 entries: one per round gives 2.
        assertEquals(gameLog(), 2, callbacks("64").split("result=1").length - 1);
        assertTrue(gameLog(), callbacks("69").contains("adzType=1"));
    }

    @Test
    public void maxRewardedVideosOfBothVersionsReward() throws Exception {
        start();
        for (int platId : new int[]{859, 760, 242}) {
            serve(AdsManager.ADZ_TYPE_VIDEO, platId, "max-video-" + platId);
            // The video flag is the platform id, so each round's 67 entry can be told apart.
            // Either order of its fields is accepted.
            AdsManager.getInstance().showVideo(game, platId);
            waitFor(() -> callbacks("67").contains("videoFlag=" + platId));
            assertTrue(gameLog(), callbacks("67").contains("videoFlag=" + platId + ", result=1")
                    || callbacks("67").contains("result=1, videoFlag=" + platId));
        }
    }

    @Test
    public void maxBannerIsAttachedReportsItsRevenueAndClicks() throws Exception {
        start();
        // The MAX SDK is initialised before serving, so the first showBanner already draws the
        // MaxAdView.
        initialised(MaxSdkManager.getInstance(), "");
        serve(AdsManager.ADZ_TYPE_BANNER, 760, "max-banner");
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(MaxAdView.class) != null);
        // the SDK's revenue (0: the stand-in invents none) goes to the game 2 s after it is paid
        waitFor(() -> callbacks("69").contains("ecpm=0.0, adzType=0"));
        find(MaxAdView.class).performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
    }

    @Test
    public void maxNativeIsDrawnAsABannerWithItsCallToAction() throws Exception {
        start();
        initialised(MaxSdkManager.getInstance(), "");
        serve(AdsManager.ADZ_TYPE_BANNER, 145, "max-native");
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(MaxNativeAdView.class) != null);
        NativeBannerView template = find(NativeBannerView.class);
        // text() adds a space after every TextView, hence the trailing space in the expected
        // string.
        assertEquals("AppLovin max-native Ad unit max-native Install ", text(template));
        // The call-to-action view is looked up by the id the template reports, and its click must
        // give an adzType=0 entry under 71.
        View cta = template.findViewById(template.getActionResId());
        cta.performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
    }

    @Test
    public void maxAppOpenSplashShows() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_SPLASH, 760, "max-splash");
        AdsManager.getInstance().showSplash(game);
        // The splash is reported under 69 with adzType=2.
        waitFor(() -> callbacks("69").contains("adzType=2"));
    }

    @Test
    public void maxC2SAdStillLoadingAtTheBidTimeOutIsParkedAndServesTheNextRequest() throws Exception {
        start();
        initialised(MaxSdkManager.getInstance(), "");
        AdzConfig2 zone = serve(AdsManager.ADZ_TYPE_INTERSTITIAL, 859, "max-parked");
        // A concurrent list, because the adapter's callback may add to it while waitFor reads it
        // on the test thread.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Only onRequestSuccess is overridden, so seen records nothing but successful requests.
        listener.AdPlatformListener events = new listener.AdPlatformListener() {
            @Override
            public void onRequestSuccess(BaseAdAdapter adapter) {
                seen.add("success");
            }
        };
        MaxInterstitialAdapter first = new MaxInterstitialAdapter(game, zone.plats.get(0), zone, events);
        first.setBidding(true);
        assertTrue(first.requestAd());
        // The time-out fires while the load is still in flight, which parks the load instead of
        // dropping it.
        first.requestC2STimeOut();
        assertTrue("parked while loading", first.isRequestingC2SInstanceAds());
        // Idling lets the parked load finish. finish() then ends the first adapter, and the second
        // adapter with the same platform and zone is served from the cache.
        idle();
        assertFalse("the parked ad loaded", first.isRequestingC2SInstanceAds());
        first.finish();

        MaxInterstitialAdapter second = new MaxInterstitialAdapter(game, zone.plats.get(0), zone, events);
        second.setBidding(true);
        assertTrue(second.requestAd());
        waitFor(() -> seen.contains("success"));
        assertTrue(second.isLoaded());
        // The cache key is the unit id, "_", then getPlatAdzCodeAdzTypeKey(). After reuse, the
        // entry under that key is gone.
        assertNull("taken out of the cache", MaxAdsCache.getMaxAds("max-parked_" + second.getPlatAdzCodeAdzTypeKey()));
    }

    @Test
    public void ironSourceDemandOnlyInterstitialShowsAndCloses() throws Exception {
        start();
        // The 647 platform takes two comma-separated ids.
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, 647, "iron-key,iron-instance");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> !callbacks("65").isEmpty());
        assertTrue(gameLog(), callbacks("64").contains("result=1"));
    }

    // ---------------------------------------------------------------- Mintegral

    @Test
    public void mintegralInterstitialAndVideoShowThroughTheirInitCallback() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, 661, "mtg-app,mtg-key,mtg-inter");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> !callbacks("65").isEmpty());
        assertTrue(gameLog(), callbacks("64").contains("result=1"));
        // Platforms 661 and 241 each serve the video zone, each checked through its own videoFlag.
        for (int platId : new int[]{661, 241}) {
            serve(AdsManager.ADZ_TYPE_VIDEO, platId, "mtg-app,mtg-key,mtg-video-" + platId);
            AdsManager.getInstance().showVideo(game, platId);
            waitFor(() -> callbacks("67").contains("videoFlag=" + platId));
            assertTrue(gameLog(), callbacks("67").contains("videoFlag=" + platId + ", result=1")
                    || callbacks("67").contains("result=1, videoFlag=" + platId));
        }
    }

    @Test
    public void mintegralBannerWaitsForInitThenShowsAndClicks() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, 661, "mtg-app,mtg-key,mtg-banner");
        AdsManager.getInstance().showBanner(game);
        idle();
        // After the first request and an idle, no MBBannerView exists yet; only once init is done
        // does the second call draw one.
        assertNull("the first request only starts the SDK", find(MBBannerView.class));
        waitFor(MintegralSdkManager.getInstance()::isInit);
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(MBBannerView.class) != null);
        find(MBBannerView.class).performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
    }

    @Test
    public void mintegralNativeLoadsItsImageAndRenders() throws Exception {
        Servers.start();
        start();
        initialised(MintegralSdkManager.getInstance(), "mtg-app,mtg-key");
        serve(AdsManager.ADZ_TYPE_NATIVE, 821, "mtg-app,mtg-key,mtg-native");
        AdsManager.getInstance().showNative(game, 10, 20, 600, 400);
        // waitForNetwork never fails by itself, so the assertion after it is the real check.
        waitForNetwork(() -> callbacks("69").contains("adzType=3"));
        assertTrue(gameLog(), callbacks("69").contains("adzType=3"));
    }

    /** Runs the main looper, its clock moving on, for up to 15 s until the condition holds (the image comes from the stand-in server). */
    private void waitForNetwork(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of wall-clock time. Each round moves the clock on by 10 ms and
        // sleeps 10 ms, and the method returns quietly when time runs out.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void mintegralServerBidWinsLoadsItsPayloadAndShows() throws Exception {
        start();
        initialised(MintegralSdkManager.getInstance(), "mtg-app,mtg-key");
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, 789, "mtg-app,mtg-key,mtg-s2s");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> !callbacks("65").isEmpty());
        assertTrue(gameLog(), callbacks("64").contains("result=1"));
        // After the interstitial, platforms 789 and 240 each serve a rewarded video.
        for (int platId : new int[]{789, 240}) {
            serve(AdsManager.ADZ_TYPE_VIDEO, platId, "mtg-app,mtg-key,mtg-s2s-video-" + platId);
            AdsManager.getInstance().showVideo(game, platId);
            waitFor(() -> callbacks("67").contains("videoFlag=" + platId));
            assertTrue(gameLog(), callbacks("67").contains("videoFlag=" + platId + ", result=1")
                    || callbacks("67").contains("result=1, videoFlag=" + platId));
        }
    }

    @Test
    public void mintegralNativeBannersRenderTheirCampaign() throws Exception {
        Servers.start();
        start();
        initialised(MintegralSdkManager.getInstance(), "mtg-app,mtg-key");
        // Counts the clicks expected so far, to compare with the 71 log across rounds.
        int clicks = 0;
        for (int platId : new int[]{821, 136}) {
            serve(AdsManager.ADZ_TYPE_BANNER, platId, "mtg-app,mtg-key,mtg-native-banner-" + platId);
            AdsManager.getInstance().showBanner(game);
            waitForNetwork(() -> lastNativeBanner(platId) != null);
            NativeBannerView banner = lastNativeBanner(platId);
            assertNotNull(gameLog(), banner);
            // the ad choices mark leaves the row to the texts and the Install button
            waitForNetwork(() -> banner.findViewById(banner.getActionResId()).getWidth() > 0);
            assertTrue(banner.findViewById(banner.getTitleResId()).getWidth() > 0);
            assertEquals("Install", ((android.widget.TextView) banner.findViewById(banner.getActionResId())).getText().toString());
            banner.performClick();
            idle();
            // After round one, the 71 log must hold 1 entry; after round two, 2.
            assertEquals(gameLog(), ++clicks, count("71"));
            // Hiding the banner before the next platform keeps the next lookup from seeing this
            // round's view.
            AdsManager.getInstance().hideBanner();
            idle();
        }
    }

    /** The native banner drawn for this platform's unit (its title names the unit). */
    private NativeBannerView lastNativeBanner(int platId) {
        // Keeps the last match in a pre-order walk of the window's views. A match is a visible
        // NativeBannerView with a TextView whose texts contain "-" and the id, for example "-821"
        // in "mtg-native-banner-821".
        NativeBannerView found = null;
        for (View view : all(game.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof NativeBannerView && view.getVisibility() == View.VISIBLE
                    && find(view, android.widget.TextView.class) != null && text(view).contains("-" + platId)) {
                found = (NativeBannerView) view;
            }
        }
        return found;
    }

    private static List<View> all(View view, List<View> into) {
        // Pre-order: a view comes before its children, and the same list is filled and returned.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String text(View view) {
        StringBuilder texts = new StringBuilder();
        for (View v : all(view, new ArrayList<>())) {
            if (v instanceof android.widget.TextView) {
                // Each TextView's text is followed by one space.
                texts.append(((android.widget.TextView) v).getText()).append(' ');
            }
        }
        return texts.toString();
    }

    @Test
    public void mintegralClientBidsWinAndTheVideoAndBannerShow() throws Exception {
        start();
        initialised(MintegralSdkManager.getInstance(), "mtg-app,mtg-key");
        serve(AdsManager.ADZ_TYPE_VIDEO, 326, "mtg-app,mtg-key,mtg-c2s");
        // Flag 9 is only the game's video flag, independent of platform 326.
        AdsManager.getInstance().showVideo(game, 9);
        waitFor(() -> callbacks("67").contains("videoFlag=9"));
        assertTrue(gameLog(), callbacks("67").contains("result=1"));
        // the stand-in's nominal bid, "1000", is read as 1.0
        assertTrue(gameLog(), callbacks("69").contains("ecpm=1.0"));
        serve(AdsManager.ADZ_TYPE_BANNER, 326, "mtg-app,mtg-key,mtg-c2s-banner");
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(MBBannerView.class) != null && callbacks("69").contains("adzType=0"));
    }

    @Test
    public void mintegralClientBidNativesShowAsBannerAndNative() throws Exception {
        Servers.start();
        start();
        initialised(MintegralSdkManager.getInstance(), "mtg-app,mtg-key");
        serve(AdsManager.ADZ_TYPE_BANNER, 327, "mtg-app,mtg-key,mtg-c2s-native-banner-327");
        AdsManager.getInstance().showBanner(game);
        // The wait needs both the drawn banner and its adzType=0 entry under 69 before the native
        // zone is tried.
        waitForNetwork(() -> lastNativeBanner(327) != null && callbacks("69").contains("adzType=0"));
        assertNotNull(gameLog(), lastNativeBanner(327));
        serve(AdsManager.ADZ_TYPE_NATIVE, 327, "mtg-app,mtg-key,mtg-c2s-native");
        AdsManager.getInstance().showNative(game, 10, 20, 600, 400);
        waitForNetwork(() -> callbacks("69").contains("adzType=3"));
        assertTrue(gameLog(), callbacks("69").contains("adzType=3"));
    }

    // ---------------------------------------------------------------- Moloco

    @Test
    public void molocoStartsFromItsSdkPlatformIdAndServesEveryKind() throws Exception {
        start();
        // the shipped ad configuration names Moloco's SDK platform (283): the start inits it
        waitFor(MolocoSdkManager.getInstance()::isInit);

        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, 415, "moloco-app,moloco-inter");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> !callbacks("65").isEmpty());
        assertTrue(gameLog(), callbacks("64").contains("result=1"));

        serve(AdsManager.ADZ_TYPE_VIDEO, 415, "moloco-app,moloco-video");
        AdsManager.getInstance().showVideo(game, 5);
        waitFor(() -> callbacks("67").contains("videoFlag=5"));
        assertTrue(gameLog(), callbacks("67").contains("result=1"));

        serve(AdsManager.ADZ_TYPE_BANNER, 415, "moloco-app,moloco-banner");
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(Banner.class) != null);
        // A non-zero height means the Banner has been laid out, not just added.
        waitFor(() -> callbacks("69").contains("adzType=0") && find(Banner.class).getHeight() > 0);
        assertTrue(find(Banner.class).getWidth() > 0);
        // The banner is hidden and the looper idled before the native request.
        AdsManager.getInstance().hideBanner();
        idle();

        // The native zone uses platform 416, not 415.
        serve(AdsManager.ADZ_TYPE_NATIVE, 416, "moloco-app,moloco-native");
        AdsManager.getInstance().showNative(game, 10, 20, 600, 400);
        waitFor(() -> callbacks("69").contains("adzType=3"));
    }

    @Test
    public void molocoWinNoticeCarriesThePriceToBeatAndTheLossNoticeGoesAsIs() throws Exception {
        start();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port. Each request URI is recorded and answered with 204,
        // and the -1 length means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AdzConfig2 zone = serve(AdsManager.ADZ_TYPE_VIDEO, 415, "moloco-app,moloco-video");
            // The loss round runs first and the win round second, so the request log grows to 1
            // and then 2 entries.
            for (boolean win : new boolean[]{false, true}) {
                MolocoS2sRewardedAdapter adapter = new MolocoS2sRewardedAdapter(game, zone.plats.get(0), zone,
                        new listener.AdCallback() {
                        });
                // The win URL carries the ${AUCTION_MINIMUM_BID_TO_WIN} macro, and the loss URL
                // has none.
                adapter.onBidResult(new BidResult("b", 1.5, "payload", "payload",
                        base + "/win?price=${AUCTION_MINIMUM_BID_TO_WIN}", base + "/loss", null));
                // The price to beat is 2.0. On a win it is written into the macro as 2.0 × 1000 =
                // 2000.0, while a loss sends its URL unchanged.
                adapter.receiveBidResult(win, 2.0, "price", null);
                waitFor(() -> requests.size() == (win ? 2 : 1));
            }
            assertEquals(List.of("/loss", "/win?price=2000.0"), requests);
        } finally {
            // The server is stopped with no delay, even when an assertion has failed.
            server.stop(0);
        }
    }
}
