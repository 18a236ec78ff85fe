/*
 * Asks for the Android 13 notification permission and reports each prompt and its answer to
 * analytics under the event push_permission. checkAndRequestPermission picks the route: apps
 * targeting SDK 33 or later request the permission directly with request code 2001, while older
 * targets only create a notification channel. The host activity must pass its permission results
 * to handlePermissionResult, which matches code 2001 and records approved or refuse, while
 * requestNotificationPermission records show just before prompting.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.statistic.Analytics;

import com.common.common.utils.AppLogger;

import java.util.HashMap;

import app.login2.PlatformChecker;

public class NotificationPermissionHelper {

    public static String TAG = "NotificationHelper";

    /**
     * 处理权限申请结果
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2001, the one requestNotificationPermission sends, is handled; other codes and
        // null arrays are ignored.
        switch (requestCode) {
            case 2001:
                if (permissions == null || grantResults == null) {
                    return;
                }
                // The loop is bounded by the shorter array, and only the first POST_NOTIFICATIONS
                // entry is tracked. For example, permissions [CAMERA, POST_NOTIFICATIONS] with
                // results [GRANTED, DENIED] stops at index 1 and records refuse.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            trackPermissionAction("approved");//批准
                        } else {
                            trackPermissionAction("refuse");
                        }
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void trackPermissionAction(String action) {
        AppLogger.log(TAG, "trackPushPermission action = " + action);
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("action", action);
        Analytics.track("push_permission", hashMap, 0);
    }

    /**
     * 申请通知权限
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The prompt is sent only while the permission is denied and the system asks for no
            // rationale.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                trackPermissionAction("show");
                ActivityCompat.requestPermissions(activity, new String[]{
                        "android.permission.POST_NOTIFICATIONS"}, 2001);
            }
        }
    }

    /**
     * 检查并申请通知权限
     */
    public static void checkAndRequestPermission(Activity activity) {
        // PC builds below API 33 return here; other devices below 33 reach the final branch, which
        // only logs.
        if (PlatformChecker.isPc() && Build.VERSION.SDK_INT < 33) {
            AppLogger.log("testLog", "申请通知权限，立即返回，PC端无需申请");
            return;
        }
        // Holds 1 when the app's targetSdkVersion is 33 or higher, otherwise 0; it picks the route
        // below.
        int targetsSdk33 = 0;
        if (activity.getApplication().getApplicationInfo().targetSdkVersion >= 33) {
            targetsSdk33 = 1;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                if (targetsSdk33 != 0) {
                    requestNotificationPermission(activity);
                    AppLogger.log(TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                } else {
                    // An app targeting below 33 can't request the permission itself; for such apps
                    // on Android 13, creating a notification channel is what leads the system to
                    // offer the prompt.
                    createNotificationChannel2(activity);
                    AppLogger.log(TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        } else {
            AppLogger.log(TAG, "当前不满足申请权限的条件");
        }
    }

    private static void createNotificationChannel2(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("NOTICIFICATION_ACTIVATE", "NOTICIFICATION_ACTIVATE", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("");
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
