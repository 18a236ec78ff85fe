/*
 * Wraps Android SharedPreferences behind a lazily created singleton. Every accessor first resolves
 * a file, through prefs for the default file or prefsWithTag for a named one. It then hands that
 * file to one of the private static typed readers, which turn a ClassCastException into the
 * caller's default. Writers call apply, so the new value is visible in memory at once while the
 * disk write happens later.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

/**
 * SharedPreferences 存取工具。不带 tag 的方法使用应用默认文件，WithTag 方法每个 tag 一个文件。
 * 读取时类型不符（同一键存过别的类型）返回默认值。
 */
public class SharedPreferencesUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SharedPreferencesUtil instance;

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // A null context falls back to the Application from UserAppHelper, so the overloads
        // without a context reach the same file as the ones given a context.
        if (context == null) {
            context = UserAppHelper.getApplication();
        }
        // For package p, the file is named p_preferences, which is the name the platform uses for
        // an app's default preference file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefsWithTag(String tag) {
        // Tagged files always open through the Application context, so each tag maps to one
        // private file whoever the caller is.
        return UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return getString(prefs(context), key, defValue);
    }

    public String getString(String key, String defValue) {
        return getString(prefs(null), key, defValue);
    }

    public void setString(Context context, String key, String value) {
        // A null value here removes the key instead of storing null.
        prefs(context).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int defValue) {
        return getInt(prefs(context), key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(prefs(context), key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(prefs(null), key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    public long getLong(Context context, String key, long defValue) {
        return getLong(prefs(context), key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getLong(prefs(null), key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    public void removeSharePrefParam(String key) {
        // Removes the key from the default file only; the key stays in any tagged file.
        prefs(null).edit().remove(key).apply();
    }

    public String getStringWithTag(String tag, String key, String defValue) {
        return getString(prefsWithTag(tag), key, defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefsWithTag(tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        return getInt(prefsWithTag(tag), key, defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefsWithTag(tag).edit().putInt(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defValue) {
        return getBoolean(prefsWithTag(tag), key, defValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefsWithTag(tag).edit().putBoolean(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long defValue) {
        return getLong(prefsWithTag(tag), key, defValue);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefsWithTag(tag).edit().putLong(key, value).apply();
    }

    /**
     * A key saved under another type, such as an int read here as a String, throws
     * ClassCastException; it is caught so the default comes back.
     */
    private static String getString(SharedPreferences sp, String key, String defValue) {
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static int getInt(SharedPreferences sp, String key, int defValue) {
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static long getLong(SharedPreferences sp, String key, long defValue) {
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
