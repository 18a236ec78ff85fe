/*
 * Runs the app with a channel value in its manifest metadata that marks a domestic build. Checks
 * that AppsFlyer day-start, revenue and online-time reports are held until 240 s of main-looper
 * time after start and then sent. Reports made after the delay go out at once.
 */
package app.provider;

import android.os.Bundle;
import android.os.Looper;

import com.common.game.GameTestBase;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import provider.ProviderRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static app.provider.StatisticsProvidersTest.appsFlyerEvent;
import static org.robolectric.Shadows.shadowOf;

/** A domestic build (channel "huawei"): AppsFlyer holds its reports for 240 s after start. */
@Config(application = AppsFlyerDomesticDelayTest.DomesticApp.class)
public class AppsFlyerDomesticDelayTest extends GameTestBase {

    public static class DomesticApp extends FreshUserApp {
        @Override
        public void onCreate() {
            // The metadata is put on the package info before super.onCreate, so the app already
            // sees the channel when it starts its reporters.
            Bundle meta = new Bundle();
            meta.putString("UMENG_CHANNEL", "huawei");
            shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData = meta;
            super.onCreate();
        }
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void dayStartTimeLevelAndRevenueWaitForTheDelay() {
        AppsFlyerProvider af = ProviderRegistry.getInstance().getProvider(AppsFlyerProvider.class);
        af.onEventNextDayStart(app());
        af.onEventRevenue(app(), 10f, "gem", "gem_pack", "USD");
        af.onEventOnLineTimeNum(5);
        // 239 s is one second short of the delay, so nothing has reached AppsFlyer yet. The next
        // second releases the held day-start report, which also reaches Firebase.
        idleFor(239);
        assertNull(appsFlyerEvent("day_1_start"));
        assertNull(appsFlyerEvent("in_app_purchase"));
        assertNull(appsFlyerEvent("time_level_5"));

        idleFor(1);
        assertNotNull(appsFlyerEvent("day_1_start"));
        boolean inFirebase = false;
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.getInstance(app()).events) {
            inFirebase |= e.getKey().equals("day_1_start");
        }
        assertEquals(true, inFirebase);
        af.onEventRevenue(app(), 10f, "gem", "gem_pack", "USD");
        af.onEventOnLineTimeNum(5);
        Map<String, Object> revenue = appsFlyerEvent("in_app_purchase");
        // The 10 reported is sent as 7, so the revenue is scaled before it reaches AppsFlyer. An
        // online time of 5 sends both a level-achieved event with level 5 and a time_level_5
        // event.
        assertEquals(7f, (Float) revenue.get("af_revenue"), 0.001f);
        assertEquals("gem_pack", revenue.get("af_content_id"));
        assertEquals("USD", revenue.get("af_currency"));
        assertEquals(5, appsFlyerEvent("af_level_achieved").get("af_level"));
        assertNotNull(appsFlyerEvent("time_level_5"));
    }
}
