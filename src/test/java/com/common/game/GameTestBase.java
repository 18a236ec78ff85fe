/*
 * Gives each test a fresh app start under Robolectric: FreshUserApp takes the place of the
 * manifest's app, clears the static fields listed in SINGLETONS and empties ProviderRegistry's
 * map, and only then lets UserApp attach. startGame takes GameActivity through its launch
 * lifecycle and idles the main looper, while onlineParamsLoaded uses reflection to reach private
 * methods of RemoteConfigHolder's cache and reporter, acting as if an online config sync had
 * finished. reset and call are the reflection helpers the other members and subclasses use, and
 * idle runs whatever has been posted to the main looper.
 */
package com.common.game;

import android.content.Context;
import android.os.Looper;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.config.RemoteConfigHolder;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared start for tests: Robolectric creates the manifest's UserApp (as FreshUserApp, which first
 * clears the SDK's singletons so each test starts like a new process) and startGame() launches
 * GameActivity. Other areas add their singletons to SINGLETONS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTestBase.FreshUserApp.class)
public abstract class GameTestBase {

    /** class name, static field: set to null before each start. */
    static final String[][] SINGLETONS = {
            {"com.common.common.UserAppHelper", "instance"},
            {"com.common.common.utils.ChannelUtil", "instance"},
            {"com.common.common.utils.ActivityTracker", "instance"},
            {"com.common.common.utils.AppLaunchDay", "instance"},
            {"com.common.account.utils.LoginNetUtils", "instance"},
            {"com.common.account.utils.LoginLaunchAtomicUtil", "instance"},
            {"com.common.account.view.LoginViewHelper", "viewInstance"},
            {"app.callback2.GameCallbackHelper", "instance"},
            {"app.util.ApplicationInfoCache", "applicationInfo"},
            {"com.common.common.utils.DeviceUtils", "deviceId"},
            {"com.common.common.utils.DeviceUtils", "cachedAndroidId"},
            {"com.common.common.utils.SdkChecker", "restricted"},
            {"com.common.common.utils.AppLaunchUtils", "firstLaunchCache"},
            {"com.common.common.utils.AppLaunchUtils", "firstLaunchTimeCache"},
            {"app.statistic.StatisticFilter", "sInstance"},
            {"app.statistic.ReportHelper", "context"},
            {"app.provider.AppsFlyerReporter", "instance"},
            {"com.appsflyer.AppsFlyerLib", "instance"},
            {"com.google.firebase.inappmessaging.FirebaseInAppMessaging", "instance"},
            {"app.privacy.UmpHelper", "sInstance"},
            {"com.sdk.common.utils.AFInfoUtils", "instance"},
            {"com.adv.core.AdsManager", "instance"},
            {"com.ads.adapters.VungleInitManager", "instance"},
            {"com.ads.adapters.AdmobSdkManager", "instance"},
            {"com.ads.adapters.AppLovinSdkManager", "instance"},
            {"com.ads.adapters.UnityAdsInitManager", "instance"},
            {"com.ads.adapters.TradPlusInitManager", "instance"},
            {"com.ads.adapters.PangleInitManager", "instance"},
            {"com.ads.adapters.InMobiSdkManager", "instance"},
            {"com.ads.adapters.IronSourceSdkManager", "instance"},
            {"com.ads.adapters.FyberInitManager", "instance"},
            {"com.ads.adapters.FiveAdSdkManager", "instance"},
            {"com.ads.adapters.BlueXSdkManager", "instance"},
            {"com.ads.adapters.AdVantaInitManager", "instance"},
            {"com.ads.adapters.ApiSdkManager", "instance"},
            {"com.ads.adapters.ZMaticooInitManager", "instance"},
            {"com.jh.configmanager.AdzConfig", "config"},
            {"com.common.localnotify.LocalNotifyPolicyStore", "pendingAlarms"},
            {"com.common.localnotify.ActiveHourTracker", "hourCounts"},
            {"com.common.localnotify.ActiveHourTracker", "registered"},
            {"events.EventCenter", "instance"},
            {"com.common.pay.PaySqliteHelper", "instance"},
            {"com.ads.adapters.MaxSdkManager", "instance"},
            {"com.ads.adapters.MintegralSdkManager", "instance"},
            {"com.ads.adapters.MolocoSdkManager", "instance"},
    };

    static {
        // Runs once when the class loads, so the routes are served before any app or request in a
        // test.
        server.Servers.start(); // the stand-in for the maker's servers (stubs/server)
    }

    /** UserAppHelper's exit (kill processes, System.exit) is only counted, so no test ends the JVM (robolectric.properties). */
    @Implements(UserAppHelper.class)
    public static class ExitRecorder {
        /**
         * Static and never reset here, so a test should compare the count before and after the
         * call it checks.
         */
        public static int exits;

        @Implementation
        public void exitApp() {
            exits++;
        }
    }

    public static class FreshUserApp extends UserApp {
        @Override
        protected void attachBaseContext(Context base) {
            // Clearing first means anything UserApp builds while attaching is built fresh instead
            // of taken from the previous test.
            resetSingletons();
            super.attachBaseContext(base);
        }
    }

    static void resetSingletons() {
        try {
            for (String[] s : SINGLETONS) {
                // Each entry is a class name and one of its static fields.
                reset(s[0], s[1]);
            }
            // ProviderRegistry's instance is not in SINGLETONS, so its map is emptied here;
            // otherwise a provider registered by one test, such as a PermissionRequestProvider,
            // would still answer in the next.
            Field providers = provider.ProviderRegistry.class.getDeclaredField("providers");
            providers.setAccessible(true);
            ((java.util.Map<?, ?>) providers.get(provider.ProviderRegistry.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            // A wrong class or field name in the list stops the app from starting instead of
            // leaving stale state behind.
            throw new IllegalStateException(e);
        }
    }

    /** Sets a static field to null (a flag to false), e.g. a singleton a test wants built again. */
    protected static void reset(String className, String field) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // A primitive field cannot be set to null, so boolean fields get false; a field of any
        // other primitive type would make set throw.
        f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
    }

    protected UserApp app() {
        return UserApp.curApp();
    }

    /** Launches GameActivity as Android would and runs what it posted. */
    protected GameActivity startGame() {
        // setup() takes the activity through its launch lifecycle, and idle() then runs what it
        // posted.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * What a finished online config sync does (the real one stops at the blank request sign):
     * params cached, marked ready, the success told to the listeners.
     */
    protected static void onlineParamsLoaded(Map<String, String> params) throws Exception {
        // A null target calls the method statically, which is how the cache and the reporter are
        // obtained.
        Object cache = call(RemoteConfigHolder.class, null, "cache");
        call(cache.getClass(), cache, "cacheOnlineParams", UserApp.curApp(), new Gson().toJsonTree(params).getAsJsonObject(), new JsonObject());
        call(cache.getClass(), cache, "markOnlineParamsReady");
        Object reporter = call(RemoteConfigHolder.class, null, "reporter");
        // The reporter is told the load result so listeners hear of it, and idle then runs
        // whatever they posted.
        call(reporter.getClass(), reporter, "onLoadResult", 2);
        idle();
    }

    private static Object call(Class<?> type, Object target, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            // Picks the first declared method with this name and argument count; parameter types
            // are not compared, so the arguments must fit that method or invoke throws.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        // Reached when no declared method of the type matches both the name and the argument
        // count.
        throw new NoSuchMethodException(name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
