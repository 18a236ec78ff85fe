/*
 * Static consent checks that delegate to UmpHelper, except isTcfEnabled, which reads
 * IABTCF_PurposeConsents from the default shared preferences.
 */
package app.consent;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.privacy.UmpHelper;

import com.common.common.UserAppHelper;

/**
 * 隐私同意状态，取自 UmpHelper 记录的 UMP 结果。
 */
public class ConsentHelper {

    /**
     * UMP 表单已写入 TCF 同意串时，由 SDK 自行读取 TCF 数据。
     */
    public static boolean isTcfEnabled() {
        // A missing application context counts as having no TCF string.
        Context context = UserAppHelper.getApplication();
        return context != null && !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABTCF_PurposeConsents", ""));
    }

    public static boolean isInEea() {
        return UmpHelper.getInstance().isLocationInEur(UserAppHelper.getApplication());
    }

    public static boolean hasDataUsageConsent(Context context) {
        return UmpHelper.getInstance().hasUserConsent(context);
    }

    /**
     * Returns the same UmpHelper answer as hasDataUsageConsent; both purposes share one consent
     * flag.
     */
    public static boolean hasAdsPersonalizationConsent(Context context) {
        return UmpHelper.getInstance().hasUserConsent(context);
    }
}
