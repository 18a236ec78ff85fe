/*
 * Drives AdsManager's banner, interstitial, video and native calls against zones rewritten to
 * serve chosen platform ids, and checks what the game is told through the callbacks recorded under
 * numeric keys: ecpm and adzType under 69, videoFlag and result under 67, result under 64, and an
 * adzType entry under 71 after a click. Each test calls start() first, then serve() replaces the
 * platforms of one ad type, then a show call runs and waitFor polls the recorded callbacks.
 * Several networks need two show calls, because the first one only starts their SDK. Other tests
 * check the init managers directly: that they start at launch, pass on consent and age answers,
 * and fail on an empty app id.
 */
package com.ads.adapters;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.adv.core.AdsManager;
import com.adv.core.AdsTestBase;
import com.common.route.age.AgeProvider;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.jh.view.NativeBannerView;
import com.self.api.view.ApiBannerView;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.TPBanner;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;
import provider.ProviderRegistry;
import server.BidEndpoints;
import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad networks AdsManager serves directly (one ad kind each, the game's callbacks checked), the
 * SDK adapters started at launch, and the adapters' own id rules.
 */
public class AdNetworksTest extends AdsTestBase {

    /** Makes the zone of a type serve the given platforms ("platId|adIdVals|price"). */
    private AdzConfig2 serve(int adzType, String... plats) {
        // zone(adzType) hands back the zone config the manager reads, so clearing its plats means
        // only the platforms listed here can serve.
        AdzConfig2 zone = zone(adzType);
        zone.plats.clear();
        for (String p : plats) {
            // The limit -1 keeps empty fields, so "540||0.1" gives ["540", "", "0.1"] and an empty
            // adIdVals. A spec with fewer than three fields throws ArrayIndexOutOfBoundsException
            // at f[1] or f[2], and a non-numeric price makes parseDouble throw.
            String[] f = p.split("\\|", -1);
            AdPlatConfig plat = new AdPlatConfig();
            plat.platId = Integer.parseInt(f[0]);
            plat.adIdVals = f[1];
            plat.price = Double.parseDouble(f[2]);
            // Platforms are added in the order the specs are given.
            zone.plats.add(plat);
        }
        return zone;
    }

    /** The first request of these networks only starts their SDK; the game's next call shows. */
    private void showBannerAfterTheSdkStarted() {
        AdsManager.getInstance().showBanner(game);
        // Idling the main looper runs the SDK start that the first call posted, so the second call
        // finds the SDK ready.
        shadowOf(Looper.getMainLooper()).idle();
        AdsManager.getInstance().showBanner(game);
    }

    /**
     * The flag given to showVideo comes back as videoFlag under 67, so each test can check its own
     * request. The ecpm is compared as text, so "2.1" must match how the configured price prints.
     */
    private void showVideoAndExpectReward(int flag, String ecpm) throws InterruptedException {
        AdsManager.getInstance().showVideo(game, flag);
        // The wait only needs some 67 entry to exist. The assertions then look for both fields
        // anywhere in the 67 log.
        waitFor(() -> !callbacks("67").isEmpty());
        assertTrue(callbacks("67"), callbacks("67").contains("videoFlag=" + flag) && callbacks("67").contains("result=1"));
        assertTrue(callbacks("69"), callbacks("69").contains("ecpm=" + ecpm));
    }

    private void showInterstitialAndExpectClose(String ecpm) throws InterruptedException {
        AdsManager.getInstance().showInterstitial(game);
        // The wait ends at the first 65 entry. By then, 64 must carry result=1 and 69 the expected
        // ecpm.
        waitFor(() -> !callbacks("65").isEmpty());
        assertTrue(callbacks("64"), callbacks("64").contains("result=1"));
        assertTrue(callbacks("69"), callbacks("69").contains("ecpm=" + ecpm));
    }

    @Test
    public void sdkAdaptersStartTheirSdksAtLaunch() throws Exception {
        start();
        // No zone is served here: start() alone must bring all five managers to isInit.
        waitFor(() -> UnityAdsInitManager.getInstance().isInit() && TradPlusInitManager.getInstance().isInit()
                && PangleInitManager.getInstance().isInit() && InMobiSdkManager.getInstance().isInit()
                && ZMaticooInitManager.getInstance().isInit());
    }

    @Test
    public void refusedConsentAndAnUnder13AnswerReachTheStartedSdks() throws Exception {
        // The consent fields are set before start() so that the launch reads them.
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app());
        consent.consentRequired = true;
        consent.formAvailable = true;
        consent.formAnswer = "0";
        start();
        waitFor(() -> VungleInitManager.getInstance().isInit() && TradPlusInitManager.getInstance().isInit()
                && UnityAdsInitManager.getInstance().isInit());
        // Before any age answer, Vungle has recorded coppaStatus as false.
        assertEquals(false, recorded(VunglePrivacySettings.class, "coppaStatus"));

        // Sets the online parameter age_control before asking the age provider to show its dialog.
        // The answer callback is ignored.
        onlineParamsLoaded(Map.of("age_control", "1"));
        ProviderRegistry.getInstance().getProvider(AgeProvider.class).showAge(game, "1", (age, jump) -> { });
        idle();
        // The click goes to the child at index 2 of the first child of the dialog's content view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // After that click, three SDKs hold true restriction flags: Vungle's coppaStatus,
        // TradPlus's ageRestrictedUser, and the user.nonbehavioral key in Unity's committed
        // MetaData.
        assertEquals(true, recorded(VunglePrivacySettings.class, "coppaStatus"));
        assertEquals(true, recorded(TradPlusSdk.class, "ageRestrictedUser"));
        assertEquals(true, ((Map<?, ?>) recorded(MetaData.class, "committed")).get("user.nonbehavioral"));
    }

    @Test
    public void sdkManagersFailTheirSdksStartForAnEmptyAppId() throws Exception {
        start();
        for (String manager : new String[]{"FiveAdSdkManager", "FyberInitManager", "InMobiSdkManager", "ZMaticooInitManager"}) {
            // Each manager's static instance field is reset before getInstance is called again
            // below.
            reset("com.ads.adapters." + manager, "instance");
        }
        BaseInitManager[] managers = {FiveAdSdkManager.getInstance(), FyberInitManager.getInstance(),
                InMobiSdkManager.getInstance(), ZMaticooInitManager.getInstance()};
        List<Object> errors = new ArrayList<>();
        for (BaseInitManager manager : managers) {
            // An empty string is passed as the app id. Only failures are collected; success does
            // nothing.
            manager.initSDK(game, "", new BaseInitManager.InitCallback() {
                @Override
                public void onInitSucceed(Object result) {
                }

                @Override
                public void onInitFail(Object error) {
                    errors.add(error);
                }
            });
        }
        // Idling lets any posted callbacks run. The test then expects exactly one error per
        // manager (four in all), with none reporting isInit.
        idle();
        assertEquals(errors.toString(), managers.length, errors.size());
        for (BaseInitManager manager : managers) {
            assertFalse(manager.isInit());
        }
    }

    @Test
    public void lineBannerReportsItsShowToTheGame() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "141|line-app,slot-1|0.5");
        showBannerAfterTheSdkStarted();
        // The 68 entries must name the BANNER zone code, alongside ecpm 0.5 under 69.
        waitFor(() -> callbacks("69").contains("ecpm=0.5") && callbacks("68").contains("adzCode=BANNER"));
    }

    @Test
    public void admobBannerUsesTheFirstTwoIdsAfterTheSdkStarted() throws Exception {
        start();
        // 807 gets a single id, and 881 gets three ids at the higher price 0.6.
        serve(AdsManager.ADZ_TYPE_BANNER, "807|only-one|0.5", "881|pub-1,unit-2,extra|0.6");
        AdsManager.getInstance().showBanner(game);
        shadowOf(Looper.getMainLooper()).idle();
        // find returns null because the first call only started the SDK and drew no AdView.
        assertEquals("the first request only starts the SDK", null, find(AdView.class));
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> callbacks("69").contains("adzType=0"));
        // The ad unit id is the first two comma-separated ids, "pub-1,unit-2", without "extra".
        // The ecpm 0.6 shows that 881 served, not 807.
        assertEquals("pub-1,unit-2", find(AdView.class).getAdUnitId());
        assertTrue(callbacks("69"), callbacks("69").contains("ecpm=0.6"));
        find(AdView.class).performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
    }

    @Test
    public void admobNativeRendersAndReportsItsImpression() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_NATIVE, "108|native-unit,x|0.7");
        AdsManager.getInstance().showNative(game, 0, 0, 600, 400);
        shadowOf(Looper.getMainLooper()).idle();
        // Same two-call pattern as showBannerAfterTheSdkStarted, here for the native zone.
        AdsManager.getInstance().showNative(game, 0, 0, 600, 400);
        waitFor(() -> callbacks("69").contains("ecpm=0.7"));
    }

    @Test
    public void appLovinRewardedVideoRewards() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_VIDEO, "657|zone-1|2.1");
        showVideoAndExpectReward(4, "2.1");
    }

    @Test
    public void unityInterstitialShowsAndCloses() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "642|unity-game,inter-1|1.2");
        showInterstitialAndExpectClose("1.2");
    }

    @Test
    public void unitySdkFailingToStartHandsTheInterstitialToTheNextPlatformAtOnce() throws Exception {
        start();
        // The Unity manager is reset, and its platform below gets an empty first id, so the
        // request goes straight on to platform 393.
        reset("com.ads.adapters.UnityAdsInitManager", "instance");
        // the clock stands still: the next platform serves before the request's time-out
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "642|,inter-1|1.2", "393|pangle-app,placement-1|1.1");
        // The reported ecpm 1.1 is platform 393's price, not 642's 1.2.
        showInterstitialAndExpectClose("1.1");
    }

    @Test
    public void ironSourceDemandOnlyBannerShowsAndClicks() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "647|is-key,instance-1|0.3");
        showBannerAfterTheSdkStarted();
        waitFor(() -> callbacks("69").contains("ecpm=0.3"));
        // Clicking the banner layout must produce an adzType=0 entry under 71.
        find(ISDemandOnlyBannerLayout.class).performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
    }

    @Test
    public void fyberPlatformWithSuffixSetsAFloorAndShows() throws Exception {
        start();
        // 48101 is 481 with a suffix: its request carries the floor 0.5 x 1000
        serve(AdsManager.ADZ_TYPE_VIDEO, "48101|fy-app,spot-1|0.5", "678|fy-app,spot-2|0.4");
        // 48101 at 0.5 wins over 678 at 0.4. The game sees the configured price 0.5, not the floor
        // sent with the request.
        showVideoAndExpectReward(2, "0.5");
    }

    @Test
    public void inMobiServerBidNativeBannerLoadsItsPayload() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "332|inmobi-account,1234567|0.25");
        // Waiting for InMobi's init first means a single showBanner loads. Success shows as a
        // NativeBannerView appearing, with no ecpm check.
        waitFor(() -> InMobiSdkManager.getInstance().isInit());
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> find(NativeBannerView.class) != null);
    }

    @Test
    public void lineInterstitialShowsAndCloses() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "141|line-app,slot-1|0.9");
        showInterstitialAndExpectClose("0.9");
    }

    @Test
    public void tradPlusBannerShowsAfterTheSdkStarted() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "744|tradplus-app,unit-1|0.45");
        // TradPlus is waited on before the one showBanner call, and the TPBanner must end up
        // attached to the window.
        waitFor(() -> TradPlusInitManager.getInstance().isInit());
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> callbacks("69").contains("ecpm=0.45"));
        assertTrue(find(TPBanner.class).isAttachedToWindow());
    }

    @Test
    public void pangleInterstitialShowsAndCloses() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "393|pangle-app,placement-1|1.1");
        showInterstitialAndExpectClose("1.1");
    }

    @Test
    public void zMaticooServerBidVideoRewards() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_VIDEO, "256|zm-app,placement-1|1.3");
        // ZMaticoo's init is awaited so the first showVideo call can load.
        waitFor(() -> ZMaticooInitManager.getInstance().isInit());
        showVideoAndExpectReward(6, "1.3");
    }

    @Test
    public void blueXBannerShows() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "402|code-1|0.35");
        showBannerAfterTheSdkStarted();
        waitFor(() -> callbacks("69").contains("ecpm=0.35"));
    }

    @Test
    public void blueXClientBidBannerWinsAndShows() throws Exception {
        start();
        // The configured price is 0.35, yet the game is told 1.0, so the reported ecpm comes from
        // the bid and not from the config.
        serve(AdsManager.ADZ_TYPE_BANNER, "401|code-1|0.35");
        showBannerAfterTheSdkStarted();
        // the stand-in's nominal bid, 1000, is read as 1.0
        waitFor(() -> callbacks("69").contains("ecpm=1.0"));
    }

    @Test
    public void adVantaVideoRewards() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_VIDEO, "998|advanta-key|1.6");
        showVideoAndExpectReward(8, "1.6");
    }

    @Test
    public void adVantaBannerStartsItsSdkAndThenShows() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "998|advanta-key|0.15");
        AdsManager.getInstance().showBanner(game);
        shadowOf(Looper.getMainLooper()).idle();
        // The first call and an idle leave the AdVanta manager started, before anything is shown.
        assertTrue("the first request starts the SDK", AdVantaInitManager.getInstance().isInit());
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> callbacks("69").contains("ecpm=0.15"));
    }

    @Test
    public void apiBanner521ServesWithItsFixedIds() throws Exception {
        start();
        // 521 maps to API id 21 and ignores the configured ids; 540 (API id 40) has none to use. The API
        // started at launch, so the first call loads.
        serve(AdsManager.ADZ_TYPE_BANNER, "540||0.1", "52101||0.2");
        // Unlike the two-call networks, a single showBanner is enough here.
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> callbacks("69").contains("ecpm=0.2"));
        assertTrue(find(ApiBannerView.class).isAttachedToWindow());
    }

    @Test
    public void ortbHtmlBidRendersInAWebViewAndReportsItsDisplay() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "1|ortb-html|0.2");
        AdsManager.getInstance().showBanner(game);
        // the adapter reports its load 500 ms after it built the WebView
        waitFor(() -> {
            // Each check moves the main looper's clock on by 100 ms, so delayed posts fall due.
            // About five checks cover the adapter's 500 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return find(WebView.class) != null;
        });
        WebView webView = find(WebView.class);
        // Robolectric's WebView runs no page loads, so the test calls the client's onPageFinished
        // itself, with a null url.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        waitFor(() -> callbacks("69").contains("ecpm=0.2"));
    }

    @Test
    public void ortbNativeBidRendersAsABannerReportsDisplayAndClickAndSendsItsWinAndBillingNotices() throws Exception {
        // The local servers are started before the manager, as these bids talk to them.
        Servers.start();
        start();
        serve(AdsManager.ADZ_TYPE_BANNER, "2|ortb-native|0.25");
        AdsManager.getInstance().showBanner(game);
        waitFor(() -> callbacks("69").contains("ecpm=0.25"));
        // The first TextView inside the native banner holds the title, which here equals the
        // configured adIdVals "ortb-native".
        TextView title = find(find(NativeBannerView.class), TextView.class);
        assertEquals("ortb-native", title.getText().toString());
        title.performClick();
        waitFor(() -> callbacks("71").contains("adzType=0"));
        // NOTICES maps to collections of notice kinds. The wait ends once any collection holds
        // both "win" and "burl".
        waitFor(() -> BidEndpoints.NOTICES.values().stream().anyMatch(kinds -> kinds.containsAll(List.of("win", "burl"))));
    }

    @Test
    public void algorixVastBidPlaysFullScreenAndCloses() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "3|algorix-vast|1.4");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> callbacks("64").contains("result=1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the first TextView in the dialog's content must lead to a 65 entry.
        find(dialog.findViewById(android.R.id.content), TextView.class).performClick();
        waitFor(() -> !callbacks("65").isEmpty());
    }

    @Test
    public void aVastPlayerErrorEndsTheShowAndTheNextInterstitialServes() throws Exception {
        start();
        serve(AdsManager.ADZ_TYPE_INTERSTITIAL, "3|algorix-vast|1.4");
        AdsManager.getInstance().showInterstitial(game);
        waitFor(() -> callbacks("64").contains("result=1"));
        VideoView video = find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), VideoView.class);
        // The VideoView's error listener is called directly, with a null MediaPlayer,
        // MEDIA_ERROR_UNKNOWN and extra 0.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The failed playback shows up as result=0 under 64.
        waitFor(() -> callbacks("64").contains("result=0"));
        AdsManager.getInstance().showInterstitial(game);
        // Splitting into three pieces around "result=1" means a second successful show has
        // followed the failed one.
        waitFor(() -> callbacks("64").split("result=1").length == 3);
    }
}
