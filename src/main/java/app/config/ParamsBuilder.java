/*
 * Builds the parameter map sent with online-config requests: device, build, channel, locale and
 * app details, plus user-set properties from ReportHelper and properties parsed from the Uatt
 * config. The first call assembles the map and caches it. Later calls reuse that same instance,
 * only adding cache_code and merging user properties again, until clearCache drops it so the next
 * call rebuilds everything.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.statistic.ReportHelper;

import com.common.common.AppFlags;
import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.AppLaunchDay;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.UnionIdUtils;

import app.ellevel.UattFacade;

import config.FeatureGate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class ParamsBuilder {
    private Map<String, Object> cachedParams;

    /**
     * Returns the cached instance itself, so all callers share one map; a cache_code put by an
     * earlier call remains when a later call passes null.
     */
    public Map<String, Object> makeParams(Context context, String cacheCode) {
        Map<String, Object> params = this.cachedParams;
        if (params != null) {
            if (cacheCode != null) {
                params.put("cache_code", cacheCode);
            }
            Map cachedUserProperties = ReportHelper.getUserProperties();
            if (cachedUserProperties != null) {
                // User properties overwrite keys of the same name; Uatt properties are not merged
                // again on this path.
                params.putAll(cachedUserProperties);
            }
            return params;
        }
        try {
            String uniqueId = UserAppHelper.getUniqueId();
            String appVersion = UserAppHelper.getAppLabel(context);
            String systemInfo = UserAppHelper.getSystemInfo();
            AppType type = AppType.SDK;
            // For the SDK app type the id is replaced by the one from UnionIdUtils, and "proxy" is
            // added below.
            if (type.equals(UserAppHelper.getAppTypeName())) {
                uniqueId = UnionIdUtils.getUmengKey(UserAppHelper.getApplication());
            }
            // The install time is reported in Beijing time.
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Treated as epoch milliseconds; e.g. 0 formats as "1970-01-01 08:00:00" in this zone.
            long installTime = UserAppHelper.getCacheSize();
            format.setTimeZone(timeZone);
            String installTimeText = format.format(new Date(installTime));
            // Any nonzero debug flag counts as debug and adds "is_test".
            boolean isDebug = AppFlags.getAppDebugStatic() != 0;
            params = new HashMap<>();
            params.put("_pkg", UserAppHelper.getAppSignature(context));
            String manufacturer = Build.MANUFACTURER;
            params.put("_manufacturer", manufacturer == null ? "UNKNOWN" : manufacturer);
            String brand = Build.BRAND;
            params.put("_brand", brand == null ? "UNKNOWN" : brand);
            params.put("zone", UserAppHelper.getDeviceName(context));
            params.put("", AppFlags.getAdzConfigAppId());
            String model = Build.MODEL;
            params.put("_dev_model", model != null ? model : "UNKNOWN");
            params.put("_inst_time", installTimeText);
            params.put("", AppFlags.getInstallVersion(context));
            params.put("", UserAppHelper.getRuntimeInfo());
            params.put("_os_version", Build.VERSION.SDK_INT);
            params.put("", ChannelUtil.getInstance().getChannelNameCached());
            params.put("", ChannelUtil.getInstance().getAppChannel());
            params.put("_chnl_country", ChannelUtil.getInstance().getRegionCode());
            params.put("", ChannelUtil.getInstance().getChannelCode());
            params.put("", ChannelUtil.getInstance().getChannelIdText());
            params.put("", uniqueId);
            // Filled only when FeatureGate is enabled; otherwise an empty string is sent.
            params.put("_dev_id", FeatureGate.isEnabled() ? UserAppHelper.getScreenSize(false) : "");
            params.put("", systemInfo);
            params.put("lang", LocaleUtils.getInstance().getLanguage(context));
            params.put("_app_version", appVersion);
            params.put("is_new", isNewUser());
            params.put("_region", DeviceUtils.getRegion(context));
            Boolean enabled = Boolean.TRUE;
            params.put("client_callback", enabled);
            if (cacheCode != null) {
                params.put("cache_code", cacheCode);
            }
            if (isDebug) {
                params.put("is_test", enabled);
            }
            if (type.equals(UserAppHelper.getAppTypeName())) {
                params.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(UnionIdUtils.getCompanyName())) {
                params.put("_company_name", UnionIdUtils.getCompanyName());
            }
            params.put("", 1.2);
            Map userProperties = ReportHelper.getUserProperties();
            if (userProperties == null) {
                LogUtil.logDebug("注意，用户设置的用户属性获取不到");
            } else {
                LogUtil.logDebug("用户设置的用户属性为 = " + userProperties.toString());
                // User properties overwrite any built-in key with the same name.
                for (String key : (Set<String>) userProperties.keySet()) {
                    params.put(key, userProperties.get(key));
                }
            }
            Map<String, Object> uattProperties = LogUtil.parseJsonMap(UattFacade.getUattConfig());
            if (uattProperties != null && !uattProperties.isEmpty()) {
                // Merged last, so Uatt values win over user properties and built-in values on
                // shared keys.
                params.putAll(uattProperties);
            } else {
                LogUtil.logDebug("注意，uatt属性获取不到");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.cachedParams = params;
        return params;
    }

    /**
     * A launch day below 2 counts as new, e.g. 0 or 1 gives true and 2 gives false.
     */
    private boolean isNewUser() {
        return AppLaunchDay.getInstance().getLaunchDay(UserAppHelper.getApplication()) < 2;
    }

    public void clearCache() {
        // The next makeParams rebuilds the map, picking up changed device, channel or locale
        // values.
        this.cachedParams = null;
    }
}
