/*
 * Decides whether a local notification may be shown and then builds and posts it. show checks the
 * app-wide permission, picks a sound and a matching channel, checks that channel, and optionally
 * loads a remote image before handing off to buildAndPost. buildAndPost fills in rotating text for
 * source-type-1 tasks, attaches a tap intent whose extras LocalNotifyHelper.handleNotifyIntent
 * reads back, creates the channel on Android O and later, and posts the notification. Sound
 * resource ids found by scanning the audio_1 to audio_10 raw resources are cached in a static
 * field shared by all calls.
 */
package com.common.localnotify;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.common.common.utils.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.resource.ResourceUtils;

public class LocalNotifyNotifier {

    private static final String TAG = "LocalNotificationHelper";

    /**
     * Holds the first scan's result for the life of the process, including an empty list, so
     * resources that appear later are not seen.
     */
    private static volatile List<Integer> soundIdCache;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isOpNotificationAllowed(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        // Calls the hidden checkOpNoThrow with the hidden OP_POST_NOTIFICATION code through
        // reflection. OP_POST_NOTIFICATION is a static field, so the argument to get is ignored.
        try {
            Class<?> c = Class.forName(AppOpsManager.class.getName());
            Method m = c.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field f = c.getDeclaredField("OP_POST_NOTIFICATION");
            Integer pop_post_notification = (Integer) f.get(Integer.class);
            int OP_POST_NOTIFICATION = pop_post_notification.intValue();
            Object result = m.invoke(manager, OP_POST_NOTIFICATION, uid, pkg);
            int value = (Integer) result;

            return value == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * BitmapDrawables are returned directly and adaptive icons are drawn onto a new ARGB bitmap at
     * their intrinsic size. Any other drawable falls back to decoding the resource.
     */
    private static Bitmap loadBitmap(Context context, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private static boolean areNotificationsEnabledReflect(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reaches the hidden notification service through getService and asks it about this
            // package and uid.
            Method method = notificationManager.getClass().getDeclaredMethod("getService");
            method.setAccessible(true);
            Object sINMObj = method.invoke(notificationManager);

            Method m1 = sINMObj.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            m1.setAccessible(true);
            boolean isOpened = (boolean) m1.invoke(sINMObj, pkg, uid);
            return isOpened;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 0 means no custom sound and -1 means a random bundled sound. Any other id looks up raw
     * resource audio_<id>; a missing resource gives 0, which show treats as no custom sound on the
     * default channel.
     */
    private static int resolveSound(int audioId) {
        if (audioId == 0) {
            return 0;
        }
        if (audioId == -1) {
            return randomSound();
        }
        int resId = ResourceUtils.getIdByName("raw", "audio_" + audioId);
        if (resId == 0) {
            AppLogger.warn(TAG, "sound resource not found for audioId=" + audioId
                    + ", falling back to system default");
        }
        return resId;
    }

    /**
     * Returns 0 when no audio_N resource exists; otherwise it returns one cached id chosen
     * uniformly.
     */
    private static int randomSound() {
        List<Integer> list = getSoundList();
        if (list.isEmpty()) {
            return 0;
        }
        Random random = new Random();
        return list.get(random.nextInt(list.size()));
    }

    private static List<Integer> getSoundList() {
        List<Integer> cache = soundIdCache;
        if (cache != null) {
            return cache;
        }
        List<Integer> list = new ArrayList<>(8);
        for (int i = 1; i <= 10; i++) {
            int resId = ResourceUtils.getIdByName("raw", "audio_" + i);
            if (resId != 0) {
                list.add(resId);
            }
        }
        soundIdCache = list;
        return list;
    }

    private static boolean isChannelEnabled(Context context, String channelId) {
        // Before Android O there are no channels, so the app-wide setting decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // A channel that has not been created yet counts as enabled; only importance NONE counts
        // as blocked.
        if (channel == null) {
            return true; //尚未创建，默认开启
        }
        return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static boolean areNotificationsEnabled2(Context context) {
        // API 26 is Android O, so the reflective check is used from O onward and the app-ops check
        // below it.
        if (Build.VERSION.SDK_INT >= 26) {
            return areNotificationsEnabledReflect(context);
        } else {
            return isOpNotificationAllowed(context);
        }
    }

    public static void show(final Context context, final LocalNotifyTaskData data) {
        //判断开关
        boolean notifyOpen = areNotificationsEnabled2(context);
        if (!notifyOpen) {
            // Reports the drop with content id 0, because the text (and so keyId) is not chosen
            // until buildAndPost.
            LocalNotifyReporter.reportNotifyOff(data.notifyId, 0, data.scenarioId);
            return;
        }
        String defaultChannel = "local_notify_channel";
        int voiceRid = resolveSound(data.audioId);
        final Uri voiceUri;
        String channelId;
        if (voiceRid > 0) {
            voiceUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + voiceRid);
            // A channel's sound cannot be changed after the channel exists, so each sound resource
            // gets its own channel id. For example, resource id 2131755008 gives
            // "local_notify_channel2131755008".
            channelId = defaultChannel + voiceRid;
        } else {
            voiceUri = null;
            channelId = defaultChannel;
        }
        if (!isChannelEnabled(context, channelId)) {
            AppLogger.debug(TAG, "notification channel disabled: " + channelId);
            LocalNotifyReporter.reportNotifyOff(data.notifyId, 0, data.scenarioId);
            return;
        }
        // Only URLs starting with "http" (which includes https) are fetched. Any other imgUrl is
        // ignored and the default large icon is used.
        if (!TextUtils.isEmpty(data.imgUrl) && data.imgUrl.startsWith("http")) {
            AppLogger.debug(TAG, "loading remote image: " + data.imgUrl);
            final String finalChannelId = channelId;
            ImageCacheHelper.loadImage(context, data.imgUrl, new ImageCacheHelper.ImageLoadCallback() {
                @Override
                public void onImageLoaded(@Nullable Bitmap bitmap) {
                    // The callback may pass a null bitmap, and buildAndPost then falls back to the
                    // bundled large icon.
                    buildAndPost(context, data, bitmap, voiceUri, finalChannelId);
                }
            });
        } else {
            buildAndPost(context, data, null, voiceUri, channelId);
        }
    }

    private static void buildAndPost(Context context, LocalNotifyTaskData data, Bitmap largeBitmap, Uri soundUri, String channelId) {
        // Source-type-1 tasks get their title, content and keyId replaced here at display time, so
        // each showing can draw a different text.
        if (data.sourceType == 1) {
            LocalNotifyTextSelector.TextContent textContent = LocalNotifyTextSelector.pickTexts(data.scenarioId, data.textNos);
            data.title = textContent.title;
            data.content = textContent.content;
            data.keyId = textContent.keyId;
        }

        Intent notifyIntent = new Intent(context, LocalNotifyActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.putExtra("LocalNotificationHelper", data.params);
        notifyIntent.putExtra("notifyId", data.notifyId);
        notifyIntent.putExtra("keyID", data.keyId);
        notifyIntent.putExtra("scenarioId", data.scenarioId);
        notifyIntent.putExtra("sourceType", data.sourceType);
        // The same code is the PendingIntent request code and the notification id. A task with the
        // same code therefore replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes
        // the earlier intent's extras.
        int keyCode = data.safeNotifyCode();

        PendingIntent contentIntent = PendingIntent
                .getActivity(context, keyCode, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int smallNotifyId = ResourceUtils.getIdByName("drawable", "com_small_notification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setSmallIcon(smallNotifyId)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(Color.WHITE)
                .setAutoCancel(true);
        if (soundUri != null) {
            mBuilder.setSound(soundUri);
        }
        if (largeBitmap != null) {
            mBuilder.setLargeIcon(largeBitmap);
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(largeBitmap)
                    .bigLargeIcon((Bitmap) null));
        } else {
            Bitmap largeBusinessBitmap = loadBitmap(context, ResourceUtils.getIdByName("drawable", "com_notification_play"));
            mBuilder.setLargeIcon(largeBusinessBitmap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every post. Re-creating an existing channel id does not change its sound
            // or importance, so the first creation's settings stay. notifyImp 1 selects high
            // importance; any other value selects default.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "local_notification",
                    data.notifyImp == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            if (soundUri != null) {
                notificationChannel.setSound(soundUri, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The show event is reported just before posting, using the keyId that may have been set
        // above.
        LocalNotifyReporter.reportNotifyShow(data.notifyId, data.keyId, data.scenarioId);
        notificationManager.notify(keyCode, mBuilder.build());
    }


}
