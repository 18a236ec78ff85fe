/*
 * Keeps identifiers and app keys taken from preferences and build configuration. Preference key
 * names are decoded by StringDecoder when the class loads. The union id and its backup are stored
 * under those keys; reads that fail are logged and return an empty string. The AppsFlyer id,
 * company name and Umeng app key are loaded on first use and cached in static fields, and an empty
 * cached value is loaded again on the next call.
 */
package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.ReflectConfig;

import codec.StringDecoder;

public class UnionIdUtils {

    private static UnionIdUtils instance;
    private static String umengAppKeyCache;

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
		if (instance == null) {
			instance = new UnionIdUtils();
		}
		return instance;
	}

    /**
     * Decoded once at class load; changing the decoded text changes which stored entries are read
     * and written.
     */
    private static final String unionIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String unionIdBackupKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String appsFlyerIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String companyNameKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String umengAppKeyName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String deviceIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String versionKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static String appsFlyerIdCache;
    public static String getAppsFlyerId(Context context) {
        // An empty stored value leaves the cache empty, so storage is read again on every call
        // until an id is saved.
        if (TextUtils.isEmpty(appsFlyerIdCache)) {
            appsFlyerIdCache = SharedPreferencesUtil.getInstance().getString(context,
                "APPSFLY_ID", ""
            );
        }
        return appsFlyerIdCache;
    }

    private static String companyNameCache;
    public static String getCompanyName() {
        if (TextUtils.isEmpty(companyNameCache)) {
            // The configured company name is stored AES-encrypted
            String initVector = ReflectConfig.getConfigString("COMPANY_NAME", "");
            // Decrypted with a key decoded here. A null or empty result leaves the cache empty, so
            // decryption runs again on the next call.
            companyNameCache = DesUtils.decryptAes(StringDecoder.decode(new byte[]{}, new byte[]{}), initVector);
        }
        return companyNameCache;
    }

    /**
     * An instance method backed by a static cache, so every caller, including getUmengKey, sees
     * the same value.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umengAppKeyCache)) {
            umengAppKeyCache = ReflectConfig.getConfigString("UMENG_APPKEY", "");
        }
        return umengAppKeyCache;
    }

    public static String getUnionId(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            AppLogger.error("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public static void setUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            AppLogger.error("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getUnionIdBackup(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdBackupKey, "");
        } catch (Exception e) {
            AppLogger.error("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public static void setUnionIdBackup(Context context, String unionIdBackup) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdBackupKey , unionIdBackup);
        } catch (Exception e) {
            AppLogger.error("COM-UnionIdUtils", e.getMessage());
        }
    }
    
    public static String getUmengKey(Context context) {
    	return getInstance().getUmengAppKey();
    }
}
