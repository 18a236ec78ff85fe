/*
 * A single static check reads data-usage consent for the current application on every call and
 * caches nothing.
 */
package config;

import app.consent.ConsentHelper;

import com.common.common.UserAppHelper;

/**
 * 设备标识（GAID、设备 id）的采集开关：用户未拒绝数据使用时开启。
 */
public class FeatureGate {

    public static boolean isEnabled() {
        return ConsentHelper.hasDataUsageConsent(UserAppHelper.getApplication());
    }
}
