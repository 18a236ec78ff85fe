package com.jh.utils;

import android.preference.PreferenceManager;

import com.common.common.UserAppHelper;

/**
 * 自定义授权: the consent string the consent flow stored (IAB TCF purpose consents).
 */
public class CustomConsentUtil {

    private static final CustomConsentUtil instance = new CustomConsentUtil();

    public static CustomConsentUtil getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        return PreferenceManager.getDefaultSharedPreferences(UserAppHelper.getApplication())
                .getString("IABTCF_PurposeConsents", "");
    }
}
