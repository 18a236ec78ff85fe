/*
 * Wraps Firebase core and Analytics for the app. initializeApp creates the default FirebaseApp
 * once, and initAnalytics and onEventMap call it lazily through ensureInitialized. initAnalytics
 * must run before events or user properties take effect, because onEventBundle and setUserProperty
 * silently return while the analytics field is null. Separately, checkAndReportInstanceId
 * asynchronously fetches the Analytics app instance id and reports it with the Firebase app id. It
 * uses shared preferences to avoid re-reporting within one app version.
 */
package app.provider;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.statistic.ReportHelper;
import app.util.AppVersionUtil;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseProviderImpl implements FirebaseProvider {
    private char sdkFlag = '1';
    /**
     * Marks that FirebaseApp.initializeApp has been attempted; volatile makes the flag visible
     * across threads.
     */
    private volatile boolean initialized = false;

    /**
     * Null until initAnalytics runs; requestInstanceId dereferences it, so
     * checkAndReportInstanceId needs initAnalytics to have run first.
     */
    private FirebaseAnalytics analytics;

    private void requestInstanceId(Context context) {
        // The report runs in the task's completion callback, after this method has already
        // returned.
        analytics.getAppInstanceId().addOnCompleteListener(task -> reportInstanceId(context, task));
    }

    @Override
    public void checkAndReportInstanceId() {
        Application context = UserAppHelper.getApplication();
        // A report is requested when no instance id has been stored yet. It is also requested when
        // the version name stored at the last report differs from the current one, for example
        // after an update from 1.2 to 1.3.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString("firebase_instance_id", ""))) {
            requestInstanceId(context);
            return;
        }
        String reportVersion = SharedPreferencesUtil.getInstance().getString("firebase_report_version", "");
        String currentVersion = AppVersionUtil.getVersionName(context);
        if (!currentVersion.equals(reportVersion)) {
            requestInstanceId(context);
        }
    }

    private static void reportInstanceId(Context context, Task<String> task) {
        String instanceId = "";
        try {
            // A failed or throwing task leaves instanceId empty. The app id is still reported, but
            // no id is stored, so the next check requests the id again.
            if (task.isSuccessful()) {
                instanceId = task.getResult();
            }
        } catch (Exception e) {
            AppLogger.info("COM-FirebaseProvider", "getInstanceId exception:" + e.getMessage());
        }
        String firebaseAppId = FirebaseApp.getInstance().getOptions().getApplicationId();
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(instanceId)) {
                jsonObject.put("app_instance_id", instanceId);
                SharedPreferencesUtil.getInstance().setString("firebase_instance_id", instanceId);
            }
            jsonObject.put("firebase_app_id", firebaseAppId);
            AppLogger.info("COM-FirebaseProvider", "app_instance_id:" + instanceId + " firebaseAppId:" + firebaseAppId);
            ReportHelper.reportFirebaseInstanceId(jsonObject.toString());
            // The version is saved only after the report call returns without a JSON error, which
            // is what stops repeat reports within the same version.
            SharedPreferencesUtil.getInstance().setString("firebase_report_version", AppVersionUtil.getVersionName(context));
        } catch (JSONException e) {
            AppLogger.info("COM-FirebaseProvider", "reportInstanceId exception:" + e.getMessage());
        }
    }

    @Override
    public void initAnalytics(Context context) {
        // The FirebaseApp must exist before FirebaseAnalytics.getInstance is used. User properties
        // and the user id are set only after analytics is assigned, since setUserProperty ignores
        // calls while it is null.
        ensureInitialized();
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        logDebug("firebase 初始化完成");
        setUserProperty("channel", ChannelUtil.getInstance().getChannel());
        setUserProperty("local", ChannelUtil.getInstance().detectRegion());
        analytics.setUserId(DeviceUtils.getDeviceId());
    }

    private void ensureInitialized() {
        if (!initialized) {
            initializeApp(UserAppHelper.getApplication());
        }
    }

    private void logInfo(String msg) {
        AppLogger.info("COM-FirebaseProvider", msg);
    }

    private void logDebug(String msg) {
        AppLogger.debug("COM-FirebaseProvider", msg);
    }

    @Override
    public void onEventBundle(String eventId, Bundle bundle) {
        if (analytics == null) {
            return;
        }
        analytics.logEvent(eventId, bundle);
        logInfo("firebase上报事件event_id：" + eventId + " 数据:" + bundle);
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> paramsMap) {
        ensureInitialized();
        Bundle params = new Bundle();
        if (null != paramsMap) {
            Set<String> keys = paramsMap.keySet();
            for (String mKey : keys) {
                Object value = paramsMap.get(mKey);
                // Only the first underscore is removed from a leading one, so _level becomes level
                // and __x becomes _x.
                String key = mKey.startsWith("_") ? mKey.replaceFirst("_", "") : mKey;
                // Null values are skipped, and a null map yields an empty bundle that is still
                // logged. Strings and any type other than the five boxed primitives, such as
                // Short, are stored through toStringOrDefault with unknow as the fallback.
                if (null != value) {
                    if (value instanceof Integer) {
                        params.putInt(key, ConvertUtils.toInt(value));
                    } else if (value instanceof Long) {
                        params.putLong(key, ConvertUtils.toLong(value));
                    } else if (value instanceof Double) {
                        params.putDouble(key, ConvertUtils.toDouble(value));
                    } else if (value instanceof Float) {
                        params.putFloat(key, ConvertUtils.toFloat(value));
                    } else if (value instanceof Boolean) {
                        params.putBoolean(key, ConvertUtils.toBoolean(value));
                    } else if (value instanceof String) {
                        params.putString(key, ConvertUtils.toStringOrDefault(value, "unknow"));
                    } else {
                        params.putString(key, ConvertUtils.toStringOrDefault(value, "unknow"));
                    }
                }
            }
        }
        onEventBundle(eventId, params);
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (analytics == null) {
            return;
        }
        analytics.setUserProperty(key, value);
    }

    @Override
    public void initializeApp(Context context) {
        if (!initialized) {
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);
            if (firebaseApp == null) {
                AppLogger.info("COM-FirebaseProvider", "Firebase 初始化失败");
            } else {
                AppLogger.info("COM-FirebaseProvider", "Firebase 初始化成功");
            }
        }
        // Set even when initializeApp returned null, so a failed initialization is logged once and
        // never retried.
        initialized = true;
    }

    @Override
    public void setDMAConsent() {
    }
}
