/*
 * Checks jobs the game reaches through static helpers: clipboard copy with a toast, network
 * statistics logging under the debug switch, caching of the online country code, resource lookup
 * by name, a debug flag, and install and first-launch records. Tests that need the network
 * register a route or area value, start Servers, and then wait on the main looper with
 * Servers.awaitMain; the others need only the app from GameTestBase.
 */
package com.common.common;

import android.content.ClipboardManager;
import android.content.Context;

import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceUtils;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.game.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import server.AreaEndpoints;
import server.Servers;
import server.StandInServer;

import app.resource.ResourceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Core jobs the game reaches through the static facades. */
public class CoreJobsTest extends GameTestBase {

    @Test
    public void copyToClipboardShowsResult() {
        GameActivity game = startGame();
        CommonUtil.copyToClipboard(game, "gift-code");
        // Runs what the copy posted to the main looper, so the clipboard and the toast are set
        // before they are checked.
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(game.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        // the background copy ends its worker once the text is copied
        CommonUtil.copyToClipboardAsync("gift-code-2");
        // The wait also requires that no thread named CopyMsgThread is alive, so it passes only
        // after the worker has ended.
        Servers.awaitMain(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals("gift-code-2")
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("CopyMsgThread")));
    }

    @Test
    public void networkDebugRecordsBusinessRequests() {
        StandInServer.route("https://remotecfg.example:8608/core-test/ping", call -> "pong " + call.method);
        Servers.start();
        List<String> replies = new ArrayList<>();
        // The first round runs with debug off and the second with debug on; the log check below
        // expects exactly one recorded success, from the debug round.
        for (boolean debug : new boolean[]{false, true}) {
            UserAppHelper.setNetworkDebug(debug);
            VolleySingleton.getInstance(app()).addToRequestQueue(new StringRequest(Request.Method.GET,
                    "https://remotecfg.example:8608/core-test/ping", replies::add, error -> replies.add("error")) {
                @Override
                public String getBizName() {
                    return "remotecfg";
                }
            });
            // Waits for 1 reply after the first round and 2 after the second, so the rounds do not
            // overlap.
            Servers.awaitMain(() -> replies.size() == (debug ? 2 : 1));
        }
        assertEquals(List.of("pong GET", "pong GET"), replies);
        // Counts the success lines under the statistics tag; a count of 1 shows that the request
        // made with debug off was not recorded.
        long successes = ShadowLog.getLogsForTag("COM-NetworkStatistics").stream()
                .filter(log -> log.msg.startsWith("success remotecfg GET 200")).count();
        assertEquals(1, successes);
    }

    @Test
    public void onlineCountryCodeIsStoredInLowerCase() {
        // The area answers in upper case, and the callback is expected to receive the code in
        // lower case.
        AreaEndpoints.AREA.put("isoCode", "BR");
        Servers.start();
        List<String> codes = new ArrayList<>();
        DeviceUtils.requestOnlineCountryCode(codes::add);
        Servers.awaitMain(() -> !codes.isEmpty());
        // the next request is answered from the stored code
        AreaEndpoints.AREA.put("isoCode", "DE");
        DeviceUtils.requestOnlineCountryCode(codes::add);
        // The second call is checked without waiting and still yields "br", even though the area
        // now says DE, so the answer came from the stored code.
        assertEquals(List.of("br", "br"), codes);
    }

    @Test
    public void resourceByName() {
        assertEquals(R.string.no_app, ResourceUtils.getIdByName("string", "no_app"));
        // An unknown resource name gives 0 instead of throwing.
        assertEquals(0, ResourceUtils.getIdByName("string", "no_such_string"));
    }

    @Test
    public void debugSwitch() {
        // Before anything is set, index 1 reads 0; after setDebugStatic(1), index 1 reads 1 while
        // indexes 2 and 3 stay 0.
        assertEquals(0, UserAppHelper.getDebugStatic(1));
        UserAppHelper.setDebugStatic(1);
        assertEquals(1, UserAppHelper.getDebugStatic(1));
        assertEquals(0, UserAppHelper.getDebugStatic(3));
        assertEquals(0, UserAppHelper.getDebugStatic(2));
    }

    @Test
    public void installAndFirstLaunch() {
        // A freshly reset app counts as a first launch.
        assertTrue(AppLaunchUtils.getInstance().isFirstLaunch(app()));
        // the game records the version it was installed with; the start has recorded the first play
        assertFalse(AppFlags.isInstallVersion(app()));
        // Storing the preference directly makes both getInstallVersion and isInstallVersion
        // reflect it.
        UserAppHelper.putStringPref("user_installVersion", "1.0");
        assertEquals("1.0", AppLaunchUtils.getInstance().getInstallVersion(app()));
        assertTrue(AppFlags.isInstallVersion(app()));
        assertFalse(AppLaunchUtils.getInstance().isPackageInstalled(app(), "com.sina.weibo"));
    }
}
