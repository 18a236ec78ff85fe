/*
 * Checks the statistics reporters that UserApp sets up, reached through ProviderRegistry, against
 * SDK classes that expose what they received as fields. AppsFlyerLib and FirebaseAnalytics keep
 * lists of sent events, and CrashReport keeps its ids and reports. The helpers search those lists
 * by event name and return the last match, so a repeated event is read at its latest values. Tests
 * cover start-up setup, event routing to Firebase and AppsFlyer, GAID fetching, in-app message
 * callbacks to the game, and caught-exception reports.
 */
package app.provider;

import android.os.Bundle;

import app.statistic.Analytics;
import app.statistic.BuglyReporter;
import app.statistic.ReportHelper;

import com.appsflyer.AppsFlyerLib;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.route.gaid.GaidProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.firebase.FIAMProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sdk.common.utils.AFInfoUtils;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import provider.ProviderRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics reporters as UserApp registers and starts them, each job through the registry. */
public class StatisticsProvidersTest extends GameTestBase {

    private static <T> T provider(Class<T> type) {
        return ProviderRegistry.getInstance().getProvider(type);
    }

    private FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(app());
    }

    private static Bundle firebaseEvent(FirebaseAnalytics analytics, String name) {
        Bundle found = null;
        // Keeps scanning after a match so the last event of that name wins. Returns null when none
        // was sent.
        for (Map.Entry<String, Bundle> e : analytics.events) {
            if (e.getKey().equals(name)) {
                found = e.getValue();
            }
        }
        return found;
    }

    /**
     * Package-private so AppsFlyerDomesticDelayTest can import it statically.
     */
    static Map<String, Object> appsFlyerEvent(String name) {
        Map<String, Object> found = null;
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.getInstance().events) {
            if (e.getKey().equals(name)) {
                found = e.getValue();
            }
        }
        return found;
    }

    @Test
    public void reportersAreInitialisedAtStart() {
        // Lets the start-up work posted to the main looper run before reading what the reporters
        // were given.
        idle();
        assertEquals("stand-in-af-dev-key", AppsFlyerLib.getInstance().devKey);
        assertEquals("stand-in-bugly-app-id", CrashReport.appId);
        assertEquals(DeviceUtils.getDeviceId(), CrashReport.userId);
        FirebaseAnalytics analytics = firebase();
        assertTrue(analytics.userProperties.containsKey("channel"));
        assertTrue(analytics.userProperties.containsKey("local"));
        assertEquals(DeviceUtils.getDeviceId(), analytics.userId);
        // instance id asked after initAnalytics (S14), stored and handed to ReportHelper
        String instanceId = analytics.getAppInstanceId().getResult();
        assertEquals(instanceId, SharedPreferencesUtil.getInstance().getString("firebase_instance_id", ""));
        assertEquals(instanceId, ReportHelper.getUserProperties().get("app_instance_id"));
        assertEquals("1:0:android:0", ReportHelper.getUserProperties().get("firebase_app_id"));
    }

    @Test
    public void trackedEventReachesFirebaseAtOnceAndAppsFlyerOnceTheGameStartsItsSession() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "castle");
        params.put("_level", 3);
        // The Firebase bundle drops the leading underscore from _level and adds a total_count of 1
        // for castle's first start. AppsFlyer gets nothing until its session starts.
        Analytics.reportEvent("start", params, 1);
        Bundle bundle = firebaseEvent(firebase(), "start");
        assertEquals("castle", bundle.getString("game_name"));
        assertEquals(3, bundle.getInt("level"));
        assertEquals(1, bundle.getInt("total_count"));
        assertNull(appsFlyerEvent("start"));

        // a google (overseas) build waits for the game, after consent, to start the session
        provider(AppsFlyerProvider.class).manualStartLogSession();
        assertFalse(AppsFlyerLib.getInstance().consent.gdprUser);
        assertEquals(1, appsFlyerEvent("start").get("total_count"));
        assertTrue(AppsFlyerLib.getInstance().customerUserId.startsWith(DeviceUtils.getDeviceId() + "|"));
        // with the online af event report on, AppsFlyer's send results are reported, not sent to it again
        idle();
        AppsFlyerReporter.getInstance().reportEventEnabled = true;
        Analytics.reportEvent("level_up", null);
        idle();
        assertEquals("level_up", firebaseEvent(firebase(), "af_callback").getString("name"));
        assertNull(appsFlyerEvent("af_callback"));
        // the AppsFlyer id, once known, is kept for the AF info
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app()), AFInfoUtils.getInstance().getAfUid());
    }

    @Test
    public void anUndelayedStartSetsTheConsentFirst() {
        idle();
        // initSdk with false starts AppsFlyer at once, and the consent it set beforehand is
        // already visible afterwards.
        new AppsFlyerReporter().initSdk(app(), false);
        assertFalse(AppsFlyerLib.getInstance().consent.gdprUser);
    }

    @Test
    public void gaidIsFetchedOffTheMainThreadAndReported() throws InterruptedException {
        GaidProvider gaid = provider(GaidProvider.class);
        // The GAID arrives from another thread, so the test polls up to 500 times 10 ms, about 5
        // s, until the property appears, instead of idling the looper.
        for (int i = 0; i < 500 && ReportHelper.getUserProperties().get("gaid") == null; i++) {
            Thread.sleep(10);
        }
        String id = gaid.getGAID();
        assertNotNull(id);
        assertEquals(id, SharedPreferencesUtil.getInstance().getString("IDS_INFO_FETCHED_gaid", ""));
        assertEquals(id, ReportHelper.getUserProperties().get("gaid"));
        // a user who refused data use (UMP) gets no GAID handed out
        SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", false);
        assertNull(gaid.getGAID());
    }

    @Test
    public void inAppMessageImpressionClickAndDismissReachTheGame() {
        GameActivity game = startGame();
        FirebaseInAppMessaging messaging = FirebaseInAppMessaging.getInstance();
        // The campaign keyed by trigger name is shown on triggerEvent. Click and dismiss then act
        // on the shown message, and each step reaches the game as text with the campaign id after
        // an &.
        messaging.campaigns.put("level_end", new InAppMessage("c1", new Action("https://promo.example/sale")));
        FIAMProvider fiam = provider(FIAMProvider.class);
        fiam.triggerEvent("level_end");
        messaging.click();
        fiam.triggerEvent("level_end");
        messaging.dismiss();
        idle();
        String shown = game.getGameGLSurfaceView().getText().toString();
        assertTrue(shown, shown.contains("fireBasePopupSuccess&c1"));
        assertTrue(shown, shown.contains("https://promo.example/sale&c1"));
        assertTrue(shown, shown.contains("fireBasePopupClose&c1"));
        // a Facebook page link opens in the browser when the Facebook app is absent
        messaging.campaigns.put("shop", new InAppMessage("c2", new Action("dboest://m.facebook.com/123")));
        fiam.triggerEvent("shop");
        messaging.click();
        assertEquals("https://m.facebook.com/123", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void caughtExceptionGoesToBuglyWithTheGamesExtrasAndAsEvent() {
        // Extras set from the game are attached to the next caught-exception report with a prefix
        // on the value (only the :boss ending is checked), together with install_time. The same
        // exception is logged to Firebase as app_exception, with its message and the caught type.
        BuglyReporter.setExtrasFromGame("scene", "boss");
        BuglyReporter.reportCaughtException(new IllegalStateException("broken save"));
        List<Map<String, String>> reports = CrashReport.reports;
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals("java.lang.IllegalStateException: broken save", report.get("exception"));
        assertTrue(report.get("scene").endsWith(":boss"));
        assertTrue(report.containsKey("install_time"));
        Bundle event = firebaseEvent(firebase(), "app_exception");
        assertEquals("broken save", event.getString("error_msg"));
        assertEquals(CrashReport.CAUGHT_EXCEPTION, event.getInt("exception_type"));
    }
}
