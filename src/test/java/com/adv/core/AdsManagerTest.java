/*
 * Drives the game's ad calls through the AdsManager singleton after start() launches GameActivity,
 * and checks results by reading the game's log lines for one callback key with callbacks(),
 * polling with waitFor while the main looper runs. Several tests edit the zone configuration
 * returned by zone() before showing an ad, for example by emptying a placement or removing a
 * zone's first platform, so that a later platform serves. The last two tests build adapters
 * directly with an Events recorder: one checks the request time-out, and the other checks the bid
 * win and loss notices against a local HttpServer. Each test calls start() first, because it sets
 * game, which every show call and log helper reads.
 */
package com.adv.core;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ads.adapters.BaseAdAdapter;
import com.ads.adapters.VungleInitManager;
import com.ads.adapters.VungleRewardedAdapter;
import com.ads.adapters.VungleS2SInterstitialAdapter;
import com.jh.view.NativeBannerView;
import com.sun.net.httpserver.HttpServer;
import com.vungle.ads.VungleBannerView;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bidding.BidResult;
import config.AdzConfig2;
import listener.AdCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's ad calls through AdsManager with the Vungle adapters (ad configuration in assets), and
 * the framework's rules: time-out, bid notices.
 */
public class AdsManagerTest extends AdsTestBase {

    @Test
    public void interstitialOfNormalisedPlatformIdShowsAndCloses() throws Exception {
        // Sets the game field that every AdsManager show call and the gameLog()/callbacks()
        // helpers read, so this has to come before anything else in the test.
        start();
        assertTrue("the Vungle SDK adapter inits at start", VungleInitManager.getInstance().isInit());
        // the zone's platform is 79001: Vungle S2S (790) with a suffix
        AdsManager.getInstance().showInterstitial(game);
        // Blocks until at least one line with key 65 is logged, so the checks on keys 64 and 69
        // below read a log the flow has already written.
        waitFor(() -> !callbacks("65").isEmpty());
        // gameLog() is passed as the assertion message so a failure prints the whole callback log.
        assertTrue(gameLog(), callbacks("64").contains("result=1"));
        assertTrue(gameLog(), callbacks("69").contains("ecpm=1.5"));
    }

    @Test
    public void rewardedVideoRewardsTheGamesFlag() throws Exception {
        start();
        // The second argument is the video flag; the test expects it echoed back as videoFlag=7 in
        // the key 67 line.
        AdsManager.getInstance().showVideo(game, 7);
        waitFor(() -> !callbacks("67").isEmpty());
        // startsWith checks that the first key 66 line carries status=1 right after the key.
        assertTrue(gameLog(), callbacks("66").startsWith("66 {status=1}"));
        assertTrue(gameLog(), callbacks("67").contains("videoFlag=7") && callbacks("67").contains("result=1"));
        assertTrue(gameLog(), callbacks("69").contains("ecpm=2.5"));
    }

    @Test
    public void emptyPlacementFailsToLoadAndTheNextPlatformServes() throws Exception {
        start();
        // The empty fields after the app value (the commas keep the field positions) make the
        // first video platform fail to load, so the next platform serves; its ecpm 2.0 instead of
        // 2.5 is what the two asserts below tell apart.
        zone(AdsManager.ADZ_TYPE_VIDEO).plats.get(0).adIdVals = "vungle-app,,";
        AdsManager.getInstance().showVideo(game, 3);
        waitFor(() -> !callbacks("67").isEmpty());
        assertTrue(gameLog(), callbacks("67").contains("result=1"));
        assertTrue(gameLog(), callbacks("69").contains("ecpm=2.0"));
        assertFalse(gameLog(), callbacks("69").contains("ecpm=2.5"));
    }

    @Test
    public void bannerIsAttachedToTheRootViewAndReportsClicks() throws Exception {
        start();
        AdsManager.getInstance().showBanner(game);
        // The banner view appears only after an asynchronous load, so the view tree is polled
        // instead of searched once.
        waitFor(() -> find(VungleBannerView.class) != null);
        View banner = find(VungleBannerView.class);
        assertTrue(banner.getParent() instanceof RelativeLayout);
        // The click is made only after the adzType=0 report line exists, so it lands on a banner
        // that has already been shown.
        waitFor(() -> callbacks("69").contains("adzType=0"));
        banner.performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));

        AdsManager.getInstance().hideBanner();
        // Idling runs any removal posted to the main looper before the view tree is searched
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(VungleBannerView.class));
    }

    @Test
    public void nativeAdRendersInItsPlaceAndCloses() throws Exception {
        start();
        // The 600 passed here is asserted below as the layout width of the frame that holds the
        // ad.
        AdsManager.getInstance().showNative(game, 10, 20, 600, 400);
        waitFor(() -> callbacks("69").contains("adzType=3"));
        View media = find(com.vungle.ads.internal.ui.view.MediaView.class);
        media.performClick();
        waitFor(() -> callbacks("71").contains("adzType=3"));
        // The frame is three parents above the MediaView; this depth follows the native layout's
        // nesting, and the cast fails if that nesting changes.
        RelativeLayout frame = (RelativeLayout) media.getParent().getParent().getParent();
        assertEquals(600, frame.getLayoutParams().width);
        // The close control is taken as the frame's last child; clicking it must detach the frame
        // from its parent.
        View close = frame.getChildAt(frame.getChildCount() - 1);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, frame.getParent());
    }

    @Test
    public void serverBidNativeAdsServeTheBannerAndNativeZones() throws Exception {
        start();
        // Removing the first platform of both the banner zone and the native zone lets the next
        // platform in each zone serve; the test expects ecpm 0.3 and 0.6 to be reported and the
        // banner to appear as a NativeBannerView.
        zone(AdsManager.ADZ_TYPE_BANNER).plats.remove(0);
        zone(AdsManager.ADZ_TYPE_NATIVE).plats.remove(0);
        AdsManager.getInstance().showBanner(game);
        AdsManager.getInstance().showNative(game, 0, 0, 500, 300);
        // Both zones load at the same time and may report in either order, so one wait covers both
        // ecpm values.
        waitFor(() -> callbacks("69").contains("ecpm=0.3") && callbacks("69").contains("ecpm=0.6"));
        assertTrue(find(NativeBannerView.class).getParent()
                instanceof RelativeLayout);
    }

    @Test
    public void hiddenAdsLeaveTheScreenAndAFailedLaterBannerShowsNothingOld() throws Exception {
        start();
        // Kept in a variable because its platform is edited again after the ads are hidden.
        AdzConfig2 banner = zone(AdsManager.ADZ_TYPE_BANNER);
        banner.plats.remove(0);
        zone(AdsManager.ADZ_TYPE_NATIVE).plats.remove(0);
        AdsManager.getInstance().showBanner(game);
        AdsManager.getInstance().showNative(game, 0, 0, 500, 300);
        waitFor(() -> callbacks("69").contains("ecpm=0.3") && callbacks("69").contains("ecpm=0.6"));
        AdsManager.getInstance().hideBanner();
        AdsManager.getInstance().hideNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(NativeBannerView.class));
        assertEquals(null, find(com.vungle.ads.internal.ui.view.MediaView.class));

        // With no placement, the new banner request gets no bid, and the final check proves that
        // the hidden NativeBannerView is not shown again.
        banner.plats.get(0).adIdVals = "vungle-app,"; // no placement: no bid
        AdsManager.getInstance().showBanner(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(NativeBannerView.class));
    }

    @Test
    public void splashShowsAndReportsItsEcpm() throws Exception {
        start();
        AdsManager.getInstance().showSplash(game);
        // The splash counts as shown once a report line with adzType=2 arrives; its ecpm is
        // checked afterwards.
        waitFor(() -> callbacks("69").contains("adzType=2"));
        assertTrue(gameLog(), callbacks("69").contains("ecpm=1.0"));
    }

    /** Records what an adapter reports. */
    private static class Events implements AdCallback, listener.AdPlatformListener {
        /**
         * A CopyOnWriteArrayList is used because adapter callbacks can arrive on a pool thread
         * while the test thread reads the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Override
        public void onRequestSuccess(BaseAdAdapter adapter) {
            seen.add("success");
        }

        @Override
        public void onRequestFail(BaseAdAdapter adapter, int code, String msg) {
            // The code is recorded so the test can match the exact BaseAdAdapter error constant.
            seen.add("fail " + code);
        }
    }

    @Test
    public void successAfterTheTimeOutIsIgnored() throws Exception {
        start();
        AdzConfig2 zone = zone(AdsManager.ADZ_TYPE_VIDEO);
        Events events = new Events();
        VungleRewardedAdapter adapter = new VungleRewardedAdapter(game, zone.plats.get(1), zone, events);
        // With a time-out of 0 the request is already overdue when the looper runs; the asserts
        // then expect a loaded ad while the listener heard only the time-out failure, so the later
        // success is not passed on.
        adapter.setReqOutTime(0);
        assertTrue(adapter.requestAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the SDK loaded", adapter.isLoaded());
        assertEquals(List.of("fail " + BaseAdAdapter.ERROR_TIME_OUT), events.seen);
    }

    @Test
    public void bidWinAndLossNoticesAreSent() throws Exception {
        start();
        List<String> paths = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and the base URL is built from the port that
        // was actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Status 204 with length -1 sends no body, which is enough for a notice that is only
            // counted.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AdzConfig2 zone = zone(AdsManager.ADZ_TYPE_INTERSTITIAL);
            // The loss round runs first, so the recorded paths must read /loss then /win.
            for (boolean win : new boolean[]{false, true}) {
                VungleS2SInterstitialAdapter adapter = new VungleS2SInterstitialAdapter(game, zone.plats.get(0), zone,
                        new Events());
                // The bid at price 1.5 carries win and loss URLs on the local server, so whichever
                // notice the adapter sends shows up in paths.
                adapter.onBidResult(new BidResult("b", 1.5, "adm", "adm", base + "/win", base + "/loss", null));
                adapter.receiveBidResult(win, 2.0, "price", null);
                // Each round must add exactly one path, giving 1 after the loss round and 2 after
                // the win round.
                waitFor(() -> paths.size() == (win ? 2 : 1));
            }
            assertEquals(List.of("/loss", "/win"), paths);
        } finally {
            // Runs even when an assertion fails, so the port is released; 0 means no grace delay.
            server.stop(0);
        }
    }
}
