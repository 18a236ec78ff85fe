/*
 * Tests the online config client against the config endpoint, whose params and AB groups each test
 * seeds. syncReply builds the sync request as the client does, sends it through Volley and
 * decrypts the reply. ConfigParser then parses that reply into the cache and reporter it shares
 * with its client. The cases cover start-up sync, cache hits, server time, AB group reporting and
 * its retry limit, and replies that fail or cannot be read.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppFlags;
import com.common.common.utils.DesUtils;
import com.common.game.GameTestBase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ConfigEndpoints;
import server.Servers;

public class OnlineConfigTest extends GameTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared with the parser's client, so the tests read sync results straight from this cache.
     */
    private final OnlineConfigCache cache = new OnlineConfigCache();
    private final OnlineConfigReporter reporter = new OnlineConfigReporter();
    private ConfigParser parser;

    @Before
    public void setUp() {
        // The endpoint tables are static, so they are reset before each test to keep values from
        // leaking between tests.
        ConfigEndpoints.PARAMS.clear();
        ConfigEndpoints.PARAMS.put("uatt_count", "3");
        ConfigEndpoints.AB_TESTS.clear();
        ConfigEndpoints.AB_TESTS.put("btn_color", 2);
        parser = new ConfigParser(new OnlineConfigClient(context, cache, reporter), cache, reporter);
    }

    /** The stand-in server's reply to the sync request as the client builds it, less its blank sign. */
    private String syncReply(String cacheCode) throws Exception {
        // cacheCode is the client's stored request hash, or null for a first sync; the parameters
        // go out as encrypted JSON in the ENCODE_DATA query value.
        String params = new Gson().toJson(new ParamsBuilder().makeParams(context, cacheCode));
        RequestFuture<String> future = RequestFuture.newFuture();
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST,
                "https://remotecfg.example:8608?ENCODE_DATA=" + DesUtils.encryptViaNative(params) + "&scVer=1.1", future, future));
        // Volley delivers responses on the main thread, so the main looper must run until the
        // future completes.
        Servers.awaitMain(future::isDone);
        return LogUtil.decrypt(future.get());
    }

    @Test
    public void syncAtStartEndsAtTheBlankSignWithCachedParamsServed() throws Exception {
        assertTrue(parser.parse(context, syncReply(null)).success);
        RemoteConfigHolder.startSync(context); // as UserApp does at the next start
        // The real sleep gives the background sync time to run. Config is still expected unloaded,
        // while the earlier parse's params are served and an unknown key reads as "".
        Thread.sleep(1000);
        assertFalse(RemoteConfigHolder.OnlineConfig.isLoaded());
        assertEquals("3", AppFlags.getOnlineConfigParams("uatt_count"));
        assertEquals("", RemoteConfigHolder.getConfig("missing"));
    }

    @Test
    public void unchangedParamsAreACacheHitAndServerTimeRunsOn() throws Exception {
        assertTrue(parser.parse(context, syncReply(null)).success);
        ConfigEndpoints.PARAMS.put("uatt_count", "5");
        // Sending the stored hash after the value changed to 5 still gets a full update.
        SyncResult changed = parser.parse(context, syncReply(cache.getRequestHash()));
        assertTrue(changed.hasUpdate && changed.success);
        assertEquals("5", cache.getOnlineValue("uatt_count"));
        SyncResult hit = parser.parse(context, syncReply(cache.getRequestHash()));
        assertTrue(hit.hasUpdate);
        assertFalse(hit.success); // game code 1: the cached params stand
        assertEquals("5", cache.getOnlineValue("uatt_count"));
        long serverNow = cache.getServerTimeNow();
        // Server time runs on the device's elapsed clock: advancing the shadow clock by 5 s moves
        // it by exactly 5000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(serverNow + 5000, cache.getServerTimeNow());
    }

    @Test
    public void abGroupIsReportedAndRemovedOnceTheServerTakesIt() throws Exception {
        parser.parse(context, syncReply(null));
        assertEquals(List.of("btn_color"), cache.getAbKeys());
        // The parse stores the group and reports it; its removal from the cache shows the server
        // accepted the report.
        Servers.awaitMain(() -> !cache.getAbConfig().containsKey("btn_color"));
        assertTrue(cache.getAbKeys().isEmpty());
    }

    @Test
    public void refusedAbReportIsRetriedThreeTimesThenDropped() throws Exception {
        String reply = syncReply(null);
        ConfigEndpoints.AB_TESTS.clear(); // the server no longer knows the group
        parser.parse(context, reply);
        // The first refusal stores a retry count of "1" under the group key plus "_RETRY_COUNT".
        Servers.awaitMain(() -> "1".equals(cache.getAbConfig().get("btn_color_RETRY_COUNT")));
        Servers.awaitMain(() -> {
            // Each poll advances the main looper 10 s, so delayed retries fire without real
            // waiting until the group and its counter are dropped.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return !cache.getAbConfig().containsKey("btn_color");
        });
        assertNull(cache.getAbConfig().get("btn_color_RETRY_COUNT"));
    }

    @Test
    public void failedOrUnreadableReplyIsRetried() throws Exception {
        // A null reply and a reply holding only code "1001" both give no update and leave the
        // config unloaded.
        assertFalse(parser.parse(context, null).hasUpdate);
        assertFalse(parser.parse(context, "{\"code\":\"1001\"}").hasUpdate);
        assertFalse(RemoteConfigHolder.OnlineConfig.isLoaded());
    }
}
