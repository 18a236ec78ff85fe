/*
 * Caches the device's Google advertising id, loading the previously stored value first and then
 * fetching a fresh one from Play services. saveStoredValue persists values under an
 * IDS_INFO_FETCHED_ prefix. Only when a value changes does it update the field and notify
 * ReportHelper. getGAID exposes the field only while FeatureGate is enabled.
 */
package app.provider;

import android.text.TextUtils;

import app.statistic.ReportHelper;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import config.FeatureGate;

public class GaidProviderImpl implements GaidProvider {

    private String logTag = "GaidProviderImp";
    private String gaid;

    @Override
    public String getGAID() {
        // Returns null when the gate is off, even if an id is cached.
        return FeatureGate.isEnabled()?gaid:null;
    }

    @Override
    public void initGaid() {
        gaid = loadStoredValue("gaid");
        try {
            // The Play services lookup blocks, so initGaid should not run on the main thread; on
            // failure the stored value loaded above stays in use.
            saveStoredValue("gaid", AdvertisingIdClient.getAdvertisingIdInfo(UserAppHelper.getApplication()).getId());
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            UserAppHelper.logWithTag(logTag, "获取GAID异常");
        }
    }

    /**
     * 保存本地数据
     *
     * @param key   存储标识key
     * @param value 要保存的值
     */
    public void saveStoredValue(String key, String value) {
        // A null value, for example from a lookup that returns no id, is ignored. Whatever key is
        // passed, a changed value also replaces the gaid field.
        if (value == null || TextUtils.isEmpty(key)) return;
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String IDS_INFO_FETCHED_KEY = "IDS_INFO_FETCHED_" + key;
        String savedValue = sp.getString(UserAppHelper.getApplication(), IDS_INFO_FETCHED_KEY, null);
        // An equal stored value returns early, so ReportHelper.onIdsUpdated fires only when the id
        // changes or is saved for the first time.
        if (!TextUtils.isEmpty(savedValue) && savedValue.equals(value)) return;
        AppLogger.log("满足" + key + "存储条件");
        this.gaid = value;
        sp.setString(UserAppHelper.getApplication(), IDS_INFO_FETCHED_KEY, value);
        ReportHelper.onIdsUpdated();
    }

    /**
     * 获取本地数据
     *
     * @param key 存储标识key
     * @return 该key下存储的value
     */
    public static String loadStoredValue(String key) {
        if (TextUtils.isEmpty(key)) return null;
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String IDS_INFO_FETCHED_KEY = "IDS_INFO_FETCHED_" + key;

        return sp.getString(UserAppHelper.getApplication(), IDS_INFO_FETCHED_KEY, null);
    }
}
