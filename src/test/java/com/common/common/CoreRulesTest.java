/*
 * Checks the rules the core jobs rest on by rebuilding state between cases: channel choice from
 * the UMENG_CHANNEL metadata with weights, device id fallbacks, the start-task gate, ReflectConfig
 * lookups with defaults, permission routing through ProviderRegistry, and the launcher's
 * notification permission request. channelFrom and the device id test reset static fields with
 * GameTestBase.reset, so each case recomputes its value instead of reading one cached by the start
 * or by an earlier case.
 */
package com.common.common;

import android.Manifest;
import android.provider.Settings;

import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionRequest;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.route.permission.PermissionRequestProvider;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.util.ApplicationInfoCache;
import provider.ProviderRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the core jobs rest on: channel, device id, start tasks, build config, permissions. */
public class CoreRulesTest extends GameTestBase {

    /**
     * Writes the metadata value, clears the default preferences file so nothing stored by an
     * earlier case carries over, drops the ChannelUtil singleton and initialises it again; without
     * the reset, init would run on the old instance.
     */
    private ChannelUtil channelFrom(String metaChannel) throws Exception {
        ApplicationInfoCache.getApplicationInfo(app()).metaData.putString("UMENG_CHANNEL", metaChannel);
        app().getSharedPreferences(app().getPackageName() + "_preferences", 0).edit().clear().commit();
        reset("com.common.common.utils.ChannelUtil", "instance");
        ChannelUtil.getInstance().init(app());
        return ChannelUtil.getInstance();
    }

    @Test
    public void channelWeightsPickTheWeightedChannel() throws Exception {
        // Weight 0 rules out "a", so "b" is picked; the asserted id 1 matches b's position in the
        // list counting from 0, and the pick is stored under UMENG_CHANNEL.
        ChannelUtil only = channelFrom("a:0|b:5");
        assertEquals("b", only.getChannel());
        assertEquals(1, only.getChannelId());
        assertEquals("b", SharedPreferencesUtil.getInstance().getString("UMENG_CHANNEL", ""));

        // When every weight is 0, no channel is chosen and the result is an empty string.
        assertEquals("", channelFrom("a:0|b:0").getChannel());

        // Without weights either entry may be picked, but a second getChannel must return the same
        // pick.
        ChannelUtil plain = channelFrom("x|y");
        String picked = plain.getChannel();
        assertTrue(picked.equals("x") || picked.equals("y"));
        assertEquals(picked, plain.getChannel());
    }

    @Test
    public void googleChannelGetsStoredRegion() throws Exception {
        ChannelUtil google = channelFrom("google");
        // The region is stored after init, yet it shows up in getChannel, so it is read when the
        // channel is asked for; the result is "google-us" with id -1.
        app().getSharedPreferences(app().getPackageName() + "_preferences", 0).edit().putString("APPLocal", "us").commit();
        assertEquals("google-us", google.getChannel());
        assertEquals(-1, google.getChannelId());
    }

    @Test
    public void deviceIdFallbackOrder() throws Exception {
        // the start already asked for the id (Firebase and Bugly user ids)
        reset("com.common.common.utils.DeviceUtils", "deviceId");
        // Both caches are cleared and the stored id is emptied, so the id comes from ANDROID_ID as
        // the name-based UUID of its UTF-8 bytes and is then saved to DBT_DEVICEID.
        reset("com.common.common.utils.DeviceUtils", "cachedAndroidId");
        SharedPreferencesUtil.getInstance().setString("DBT_DEVICEID", "");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        String fromAndroidId = UUID.nameUUIDFromBytes("abc123".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(fromAndroidId, DeviceUtils.getDeviceId());
        assertEquals(fromAndroidId, SharedPreferencesUtil.getInstance().getString("DBT_DEVICEID", ""));

        // Only the in-memory id is dropped while a stored id is set, so the stored value wins over
        // ANDROID_ID.
        reset("com.common.common.utils.DeviceUtils", "deviceId");
        SharedPreferencesUtil.getInstance().setString("DBT_DEVICEID", "stored-id");
        assertEquals("stored-id", DeviceUtils.getDeviceId());

        reset("com.common.common.utils.DeviceUtils", "deviceId");
        reset("com.common.common.utils.DeviceUtils", "cachedAndroidId");
        SharedPreferencesUtil.getInstance().setString("DBT_DEVICEID", "");
        // For this ANDROID_ID value the id is not derived from it; the result is a different
        // 36-character UUID string.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String random = DeviceUtils.getDeviceId();
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(), random);
        assertEquals(36, random.length());
    }

    @Test
    public void startTaskGate() {
        UserAppHelper helper = UserAppHelper.getInstance();
        // With no tasks registered, the gate counts as passed.
        assertTrue(helper.areAllTasksDone());
        helper.registerTaskState("login", false);
        helper.registerTaskState("ads", true);
        assertFalse(helper.areAllTasksDone());
        // Marking both registered tasks done opens the gate; the second argument matches the one
        // given at registration.
        helper.registerTask("login", false);
        helper.registerTask("ads", true);
        assertTrue(helper.areAllTasksDone());

        List<String> notified = new ArrayList<>();
        helper.addTaskCallback(() -> notified.add("done"));
        // One registered callback is notified once.
        helper.notifyTaskCallbacks();
        assertEquals(1, notified.size());

        // a task done once (not per start) stays done for the next start; a per-start one does not
        UserAppHelper next = new UserAppHelper();
        // The new helper finds login, registered with false, already done from the earlier helper,
        // so only ads, registered with true, has to be marked again before the gate opens.
        next.registerTaskState("login", false);
        next.registerTaskState("ads", true);
        assertFalse(next.areAllTasksDone());
        next.registerTask("ads", true);
        assertTrue(next.areAllTasksDone());
    }

    @Test
    public void reflectConfigLookups() {
        // The build config value 30000 is returned instead of the default 1.
        assertEquals(30000, ReflectConfig.getConfigInt("requestServerTimeoutDuration", 1));
        assertTrue(ReflectConfig.getConfigBoolean("BUGLY_REPORT_EVENT", false));
        assertEquals("1.0", ReflectConfig.getConfigString("SDK_VERSION", ""));
        assertEquals("def", ReflectConfig.getConfigString("NO_SUCH_KEY", "def"));
        // SDK_VERSION holds the string "1.0", so the int lookup falls back to the default 7.
        assertEquals(7, ReflectConfig.getConfigInt("SDK_VERSION", 7));
        assertEquals("payConfig", ReflectConfig.getPayConstantString("PAY_KEY", "", "payConfig"));
    }

    @Test
    public void permissionRoutingWithAndWithoutProvider() {
        List<String[]> denied = new ArrayList<>();
        PermissionRequest request = denied::add;
        // With no provider registered, the request is called back at once with an empty denied
        // array.
        PermissionHelper.requestPermission(request);
        assertEquals(1, denied.size());
        assertEquals(0, denied.get(0).length);

        List<Object> routed = new ArrayList<>();
        // Once a provider is registered, both the request and the activity's permission result are
        // handed to it.
        ProviderRegistry.getInstance().register(PermissionRequestProvider.class, new PermissionRequestProvider() {
            @Override
            public void requestPermission(PermissionRequest r) {
                routed.add(r);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                routed.add(requestCode);
            }
        });
        PermissionHelper.requestPermission(request);
        GameActivity game = startGame();
        game.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(List.of(request, 7), routed);
        // The denied list still has one entry, so the routed request was not called back by the
        // helper.
        assertEquals(1, denied.size());
    }

    @Test
    public void launcherAsksForNotificationPermission() {
        GameActivity game = startGame();
        // Starting the game requests POST_NOTIFICATIONS first, with request code 2001.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2001, shadowOf(game).getLastRequestedPermission().requestCode);
    }
}
