/*
 * Exercises the notification provider end to end under Robolectric. showDelayNotify puts alarms
 * into the shadow AlarmManager, and fire() sends an alarm's PendingIntent and runs the main looper
 * until the policy store's pending entry for that id changes. The tests then check what the shadow
 * NotificationManager posted, where the tap intent leads, which drop events reached analytics and
 * what stays pending. Alarms are matched to pushes only through the ln_notify_id extra of their
 * saved intents. The online config is pushed into RemoteConfigHolder by reflection to reach the
 * retention scenarios.
 */
package com.common.localnotify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.common.common.act.v2.BaseAgentAct;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.route.notification.NotificationProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.RemoteConfigHolder;
import provider.ProviderRegistry;
import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications through the NotificationProvider that UserApp registers. */
public class LocalNotifyTest extends GameTestBase {

    /**
     * Looked up anew before each test; getProvider is keyed by the interface class.
     */
    private NotificationProvider notify;
    /**
     * Shadow of the system AlarmManager, read for the scheduled alarms and their PendingIntents.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notify = ProviderRegistry.getInstance().getProvider(NotificationProvider.class);
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Installed before every test so that getNotifyOpenState in any test reads the shadow
        // manager's enabled flag.
        serveNotificationSwitch();
    }

    /**
     * Robolectric's notification service answers every call with a default; the notifier asks it (by
     * reflection) whether notifications are on, so here it answers what the system setting says.
     */
    private static void serveNotificationSwitch() {
        try {
            // The interface is not public SDK, so it is loaded by name; if it cannot be found,
            // setup fails with an AssertionError.
            Class<?> service = Class.forName("android.app.INotificationManager");
            // The proxy answers by method name. areNotificationsEnabledForPackage reads the shadow
            // manager's flag at each call, so a later setNotificationsEnabled(false) takes effect.
            // asBinder gets a fresh Binder, and every other method gets null.
            Object answering = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                    (proxy, method, args) -> {
                        if (method.getName().equals("areNotificationsEnabledForPackage")) {
                            return ((NotificationManager) RuntimeEnvironment.getApplication()
                                    .getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
                        }
                        return method.getName().equals("asBinder") ? new Binder() : null;
                    });
            // Registering under the notification service name makes the notifier's reflective
            // lookup get this proxy instead of Robolectric's default answers.
            ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, service.asSubclass(IInterface.class),
                    (IInterface) answering);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The game's legacy push JSON, starting in an hour; extra is more JSON fields. */
    private static String push(String id, String extra) {
        // Formatted to the minute in the default time zone, so the seconds are dropped; at
        // 14:37:50 the start is 15:37 of the same date, which is still in the future.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(System.currentTimeMillis() + 3600000L);
        // extra is pasted unchanged before the closing brace, so it must begin with a comma; with
        // an empty extra only these base fields are sent.
        return "{\"notifyId\":\"" + id + "\",\"title\":\"Title " + id + "\",\"content\":\"Come back\",\"params\":\"data-" + id
                + "\",\"startTimeStr\":\"" + start + "\",\"ignoreSleepTime\":true" + extra + "}";
    }

    /**
     * Collects one id per scheduled alarm, in the order the shadow lists them, from the intent
     * that each alarm's PendingIntent wraps.
     */
    private List<String> scheduledIds() {
        List<String> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ids.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ln_notify_id"));
        }
        return ids;
    }

    /**
     * Returns the first alarm carrying this id, or null; callers that dereference the result
     * assume the id is still scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ln_notify_id"))) {
                return alarm;
            }
        }
        return null;
    }

    /** The drop reasons reported (lm_message, type local_msg_drop), oldest first. */
    private static List<String> dropReasons() {
        // Both the event name and its type bundle entry must match; other lm_message events are
        // skipped.
        List<String> reasons = new ArrayList<>();
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (event.getKey().equals("lm_message") && "local_msg_drop".equals(event.getValue().getString("type"))) {
                reasons.add(event.getValue().getString("msg"));
            }
        }
        return reasons;
    }

    /**
     * Returns -1 when the policy store holds no entry for the id, which the tests read as the push
     * having been dropped or shown rather than moved.
     */
    private static long pendingTrigger(String id) {
        for (LocalNotifyPolicyStore.PendingAlarm a : LocalNotifyPolicyStore.getPendingAlarms()) {
            if (a.notifyId.equals(id)) {
                return a.triggerAtMs;
            }
        }
        return -1;
    }

    /** Fires the alarm as AlarmManager would and waits until its task is done (dropped, shown or moved). */
    private void fire(String id) throws Exception {
        // The trigger time before sending is the baseline. fire returns once the entry is removed
        // or rescheduled, because handling the alarm runs on the main looper. If the entry never
        // changes, awaitMain fails after 15 s.
        long before = pendingTrigger(id);
        // Throws NullPointerException when no alarm carries the id.
        alarm(id).operation.send();
        Servers.awaitMain(() -> pendingTrigger(id) != before);
    }

    @Test
    public void delayedPushIsPostedAndItsTapHandsTheDataToTheGame() throws Exception {
        notify.showDelayNotify(push("p1", ""));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarm("p1");
        assertNotNull(scheduled);
        // The legacy push is scheduled one hour ahead, not shown at once.
        assertTrue(scheduled.triggerAtTime > System.currentTimeMillis());

        fire("p1");
        // Exactly one notification means the fired alarm posted once.
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Title p1", shadowOf(posted).getContentTitle().toString());
        assertEquals("Come back", shadowOf(posted).getContentText().toString());

        // The tap is replayed by building LocalNotifyActivity from the content intent, which is
        // expected to finish at once after forwarding.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        LocalNotifyActivity relay = Robolectric.buildActivity(LocalNotifyActivity.class, tap).create().get();
        assertTrue(relay.isFinishing());
        // The forward is read from the application's started-activity queue. The push's params
        // field (data-p1) travels inside the OpenAppInfo JSON under CM_DATAFIELD.
        Intent agent = shadowOf(app()).getNextStartedActivity();
        assertEquals(BaseAgentAct.class.getName(), agent.getComponent().getClassName());
        assertEquals("LOCAL_PUSH", agent.getStringExtra("CM_TYPE"));
        JSONObject info = new JSONObject(agent.getStringExtra("OpenAppInfo"));
        assertEquals("CM_TYPE_LocalNotify", info.getString("CM_TYPE"));
        assertEquals("data-p1", info.getString("CM_DATAFIELD"));

        // Creating the agent activity must start GameActivity with an OpenAppInfo string equal to
        // the relay's JSON as re-serialized by JSONObject.
        Robolectric.buildActivity(BaseAgentAct.class, agent).create();
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(info.toString(), game.getStringExtra("OpenAppInfo"));
    }

    @Test
    public void tapFromTheBackgroundBringsTheRunningGameBack() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Pausing and stopping puts the game in the background, so the tap has to bring the
        // existing activity back.
        game.pause().stop();
        notify.showDelayNotify(push("p2", ""));
        fire("p2");
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        ActivityController<LocalNotifyActivity> relay = Robolectric.buildActivity(LocalNotifyActivity.class, tap).create();
        assertTrue(relay.get().isFinishing());
        // The game is resumed before the relay is destroyed, and idle then runs whatever both
        // posted to the main looper.
        game.restart().resume();
        relay.destroy();
        idle();
        String shown = game.get().getGameGLSurfaceView().getText().toString();
        // The text must contain an 88 null line, and the last 87 null line must come after the
        // first 88 null line. An 87 null line only from the first start, before the 88 line, fails
        // this check.
        assertTrue(shown, shown.contains("\n88 null") && shown.lastIndexOf("\n87 null") > shown.indexOf("\n88 null"));
    }

    @Test
    public void pushPictureFromTheImageCacheIsShownBig() throws Exception {
        String picture = "https://cdn.game.example/push/sale.png";
        // The name is the MD5 of the URL's UTF-8 bytes as 32 lowercase hex digits; %032x restores
        // leading zeros that BigInteger drops. The file sits in local_notify_img under the cache
        // dir, where the notifier is expected to find it.
        File cached = new File(new File(app().getCacheDir(), "local_notify_img"), String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(picture.getBytes(StandardCharsets.UTF_8)))));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writing a real 70×40 PNG lets the cached file decode into a bitmap.
            Bitmap.createBitmap(70, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        notify.showDelayNotify(push("img1", ",\"imgUrl\":\"" + picture + "\""));
        fire("img1");
        // fire waits only for the pending entry to change; the post with the picture may come
        // after that, so there is a second wait.
        Servers.awaitMain(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // A picture in the extras shows the big-picture style was applied.
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void cancelOneThenAllLegacyPushes() {
        notify.showDelayNotify(push("c1", ""));
        notify.showDelayNotify(push("c2", ""));
        // Cancelling by id removes only that push's alarm.
        notify.cancelCurNotify("c1");
        assertEquals(List.of("c2"), scheduledIds());
        // An empty id clears the remaining legacy alarms.
        notify.cancelCurNotify("");
        assertTrue(scheduledIds().isEmpty());
    }

    @Test
    public void pastWeeklyStartIsMovedToTheNextWeekInTheFuture() {
        // With the start 10 days back, stepping by weeks gives 3 days back and then 4 days ahead,
        // which is inside the 7-day bound checked below.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(System.currentTimeMillis() - 10 * 86400000L);
        notify.showDelayNotify("{\"notifyId\":\"w1\",\"startTimeStr\":\"" + start + "\",\"repeatType\":2}");
        long trigger = alarm("w1").triggerAtTime;
        assertTrue(trigger > System.currentTimeMillis());
        assertTrue(trigger <= System.currentTimeMillis() + 7 * 86400000L);
    }

    @Test
    public void policyDropsFirstDayBlockedAndCappedPushes() throws Exception {
        // Pushes with firstDayBlock are expected to be dropped here, since the test runs on the
        // app's first launch day.
        notify.showDelayNotify(push("f1", ",\"firstDayBlock\":1"));
        fire("f1");
        assertEquals(0, shadowOf(notifications).size());

        // With dailyCap 1, the first of the two is shown and the second is dropped.
        notify.showDelayNotify(push("d1", ",\"dailyCap\":1"));
        notify.showDelayNotify(push("d2", ",\"dailyCap\":1"));
        fire("d1");
        fire("d2");
        assertEquals(1, shadowOf(notifications).size());

        // i1 has no cap of its own; it is dropped only because it comes right after d1 was shown.
        notify.showDelayNotify(push("i1", ""));
        fire("i1");
        assertEquals("a second push within push_interval is dropped", 1, shadowOf(notifications).size());
        assertEquals(-1, pendingTrigger("i1"));
        // Reasons are listed in firing order, one per dropped push.
        assertEquals(List.of("first_day_block", "daily_cap", "interval_conflict"), dropReasons());
    }

    @Test
    public void quietHoursDeferTheAlarmAndForegroundDrops() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The quiet window runs from the start of the current hour to two hours later, wrapping at
        // midnight: at 23:40 it is 23:00 to 01:00, so now always lies inside it.
        String from = String.format(Locale.US, "%02d:00", hour);
        String to = String.format(Locale.US, "%02d:00", (hour + 2) % 24);
        notify.showDelayNotify(push("q1", ",\"ignoreSleepTime\":false,\"sleepStart\":\"" + from + "\",\"sleepEnd\":\"" + to + "\""));
        fire("q1");
        assertEquals(0, shadowOf(notifications).size());
        // The deferred alarm stays scheduled but moves more than 30 minutes past now; the window
        // ends at least an hour away.
        assertTrue(alarm("q1").triggerAtTime > System.currentTimeMillis() + 1800000L);

        // From here the game is in the foreground, so a push fired now is dropped instead of
        // deferred.
        startGame();
        notify.showDelayNotify(push("g1", ""));
        fire("g1");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(-1, pendingTrigger("g1"));
        // Only g1 reports a drop; q1 was deferred, not dropped.
        assertEquals("a deferred push is not dropped", List.of("foreground"), dropReasons());
    }

    /**
     * Reads the private static field named part and invokes a method declared on the field's
     * declared type. getDeclaredMethod does not find inherited methods, so the method must be
     * declared on that type itself.
     */
    private static Object onlineConfig(String part, String method, Class<?>[] types, Object... args) throws Exception {
        Field field = RemoteConfigHolder.class.getDeclaredField(part);
        field.setAccessible(true);
        Method call = field.getType().getDeclaredMethod(method, types);
        call.setAccessible(true);
        return call.invoke(field.get(null), args);
    }

    /**
     * The online config as a finished sync leaves it: params cached, ready, listeners told. (The sync at
     * start stops at the request's blank digest name, so it never gets that far here.)
     */
    private void loadOnlineConfig(String key, String value) throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty(key, value);
        // The new params are cached together with an empty second JsonObject, and only then marked
        // ready.
        onlineConfig("cache", "cacheOnlineParams", new Class<?>[]{Context.class, JsonObject.class, JsonObject.class},
                app(), params, new JsonObject());
        onlineConfig("cache", "markOnlineParamsReady", new Class<?>[0]);
        // Listeners are told last, once the value is cached and marked ready.
        onlineConfig("reporter", "onLoadResult", new Class<?>[]{int.class}, 1);
    }

    @Test
    public void retentionPushesFollowTheOnlineConfigAndCancelApartFromLegacyOnes() throws Exception {
        notify.showDelayNotify(push("legacy", ""));
        // Scheduling before the config arrives adds nothing beyond the legacy alarm.
        notify.scheduleInAppMessageStatic();
        assertEquals(List.of("legacy"), scheduledIds());
        loadOnlineConfig("local_notification", "1");
        // The config flag alone adds five alarms to the legacy one.
        assertEquals("the built-in five scenarios and the legacy push", 6, scheduledIds().size());
        // An empty id cancels the legacy push but leaves the five from the config.
        notify.cancelCurNotify("");
        assertEquals(5, scheduledIds().size());
        assertFalse(scheduledIds().contains("legacy"));
        // The config-driven alarms are only removed by their own cancel call.
        notify.cancelInAppMessageStatic();
        assertTrue(scheduledIds().isEmpty());
    }

    @Test
    public void foregroundTimeIsCountedForTheHourItEnds() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Ninety minutes of main-looper time pass while the game is resumed, and pausing and
        // stopping then closes that stretch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        game.pause().stop();
        // The expected label is the current hour as HH:00, the hour the foreground stretch ended
        // in.
        String hour = String.format(Locale.US, "%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals(hour, ActiveHourTracker.peakHourLabel());
    }

    @Test
    public void notificationSwitchFollowsTheSystemSetting() {
        // Notifications are on by default in the shadow manager.
        assertTrue(notify.getNotifyOpenState());
        shadowOf(notifications).setNotificationsEnabled(false);
        // Turning the shadow flag off is seen by the provider through the proxy installed in
        // setUp.
        assertFalse(notify.getNotifyOpenState());
    }
}
