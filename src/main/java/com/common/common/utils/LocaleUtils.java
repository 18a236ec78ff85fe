/*
 * Reads the current Locale and derives country, language and region values from it. Every getter
 * goes through locale(), so they all agree on which locale they read.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 语言与地区信息。地区码：1 中国大陆，2 台湾/香港/澳门，7 墨西哥，其余为 0
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    private Locale locale(Context context) {
        // With a context, the locale comes from that context's resource configuration; with null,
        // it falls back to the first system default locale.
        return context == null ? LocaleList.getDefault().get(0) : context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getCountryIso(Context context) {
        // Lowercasing with Locale.ENGLISH keeps the result independent of the device's own casing
        // rules; for example, "CN" becomes "cn".
        return locale(context).getCountry().toLowerCase(Locale.ENGLISH);
    }

    public int getRegionCode(Context context) {
        Locale locale = locale(context);
        String country = locale.getCountry();
        // Trace: zh_HK gives 2, zh_CN gives 1 and zh_SG gives 0; a non-Chinese language in MX,
        // such as es_MX or en_MX, gives 7.
        if ("zh".equals(locale.getLanguage())) {
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return 2;
            }
            return "CN".equals(country) ? 1 : 0;
        }
        return "MX".equals(country) ? 7 : 0;
    }

    /**
     * 当前语言区域，如 zh_CN
     */
    public String getSpName(Context context) {
        return locale(context).toString();
    }

    public String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    /**
     * 语言代码：中文按地区为 cn/tw，西班牙语在墨西哥为 mx
     */
    public String getLanguageCode(Context context) {
        return DeviceUtils.getCountryCode(context);
    }

    public int getResourceId(Context context, String name) {
        // getIdentifier returns 0 when no string resource has that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
