/*
 * Keeps a map of device ids: gaid from shared preferences, plus every key found in the Firebase
 * JSON. getUserProperties merges these ids over StatisticFilter's properties.
 */
package app.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户属性：游戏设置的属性（StatisticFilter）加上设备标识（GAID、Firebase 实例 id），
 * 随在线参数请求一起上报（ParamsBuilder）。
 */
public class ReportHelper {
    private static final String TAG = "COM-ReportHelper";
    /**
     * A concurrent map, so writes from onIdsUpdated and reportFirebaseInstanceId can overlap reads
     * in getUserProperties.
     */
    private static Map<String, Object> ids = new ConcurrentHashMap<>();
    private static Context context;

    public static synchronized void init(Context ctx) {
        // Only the first call takes effect. It replaces ids, so Firebase ids reported before init
        // are lost.
        if (context == null) {
            context = ctx.getApplicationContext();
            ids = new ConcurrentHashMap<>();
            onIdsUpdated();
        }
    }

    /**
     * GAID 存储有变化时调用，重新读取已存储的标识
     */
    public static void onIdsUpdated() {
        String gaid = SharedPreferencesUtil.getInstance().getString("IDS_INFO_FETCHED_gaid", "");
        // An empty stored GAID leaves any earlier gaid entry in place.
        if (!TextUtils.isEmpty(gaid)) {
            ids.put("gaid", gaid);
        }
        AppLogger.log(TAG, "ids updated: " + ids);
    }

    /**
     * Firebase 实例信息（JSON：app_instance_id、firebase_app_id）
     */
    public static void reportFirebaseInstanceId(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each key of the JSON is copied as it is; invalid JSON is only logged.
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ids.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            AppLogger.log(TAG, "firebase ids: " + e.getMessage());
        }
    }

    public static Map<String, Object> getUserProperties() {
        Map<String, Object> properties = new HashMap<>(StatisticFilter.getInstance().getProperties());
        // ids are added last, so an id key overrides a property with the same name.
        properties.putAll(ids);
        return properties;
    }
}
