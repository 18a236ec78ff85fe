/*
 * Answers questions about this app's install and launch history using PackageManager and stored
 * preferences. The install version and the first-launch data are written the first time they are
 * asked for and read back after that. isFirstLaunch and getFirstLaunchTime also keep static
 * caches, so storage is read once per process. getFirstLaunchTime calls isFirstLaunch first so the
 * launch timestamp exists before it reads it.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.UserAppHelper;

import java.io.File;
import java.util.List;

public class AppLaunchUtils {

    private static AppLaunchUtils instance;
    private static Boolean firstLaunchCache;
    private static Long firstLaunchTimeCache;

    private AppLaunchUtils() {
    }

    public static AppLaunchUtils getInstance() {
        if (instance == null) {
            instance = new AppLaunchUtils();
        }
        return instance;
    }

    private static final String[] weiboPackages = {
            "com.sina.weibo",
            "com.sina.weibog3",
    };

    /**
     * Epoch milliseconds from this app's own package info; any failure returns 0.
     */
    public long getFirstInstallTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = 0;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public long getLastUpdateTime(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = 0;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            return packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * For game apps, reports the current label until user_firstPlayTime is saved, and the stored
     * user_installVersion after that. For other apps, the first call stores the current label and
     * later calls return the stored value, so after an upgrade it still reports the first-run
     * label.
     */
    public String getInstallVersion(Context context) {
        if (context == null) {
            return "";
        }
        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int firstPlayTime = SharedPreferencesUtil.getInstance().getInt(context, "user_firstPlayTime", 0);
            if (firstPlayTime == 0) {
                return UserAppHelper.getAppLabel(context);
            } else {
                return SharedPreferencesUtil.getInstance().getString(context, "user_installVersion", "");
            }
        }
        String result = UserAppHelper.getAppLabel(context);
        String installVersion = UserAppHelper.getStringPref("user_installVersion", "");
        if (TextUtils.isEmpty(installVersion)) {
            UserAppHelper.putStringPref("user_installVersion", result);
        } else {
            result = installVersion;
        }
        return result;
    }

    /**
     * A missing package raises NameNotFoundException, which maps to false; other exceptions are
     * not caught.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getPatchVersion(Context context, File file) {
        int patchVersion = 0;
        return patchVersion;
    }

    /**
     * True only when a non-empty install version equals the current label. For non-game apps the
     * first call stores the label itself and so returns true.
     */
    public boolean isSameVersionAsInstalled(Context context) {
        String installVersion = null;
        String version = null;
        if (context != null) {
            installVersion = getInstallVersion(context);
            version = UserAppHelper.getAppLabel(context);
        }
        return (installVersion != null && installVersion.length() > 0 && installVersion.equals(version));
    }

    /**
     * Returns true when any listed package has a service that answers the SDK identity action.
     */
    public boolean hasWeiboSdk(Context context) {
        if (context == null) {
            return false;
        }
        for (String packageName : weiboPackages) {
            Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
            intent.setPackage(packageName);
            intent.addCategory("android.intent.category.DEFAULT");
            List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(intent, 0);
            if (infos != null && !infos.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call in a process reads the flag, which defaults to true. If the flag is true, it
     * stores false and records the current time. Because the result is cached, every call during
     * the first run returns true.
     */
    public boolean isFirstLaunch(Context context) {
        if (firstLaunchCache == null) {
            firstLaunchCache = SharedPreferencesUtil.getInstance().getBooleanWithTag("AppLaunchPref", "FirstLaunch", true);
            if (firstLaunchCache) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
                SharedPreferencesUtil.getInstance().setLongWithTag("AppLaunchPref", "FirstLaunchTime", System.currentTimeMillis());
            }
        }
        return firstLaunchCache;
    }

    /**
     * If no timestamp is stored (0), falls back to the package's first install time.
     */
    public long getFirstLaunchTime(Context context) {
        if (firstLaunchTimeCache == null) {
            isFirstLaunch(context);
            firstLaunchTimeCache = SharedPreferencesUtil.getInstance().getLongWithTag("AppLaunchPref", "FirstLaunchTime", 0l);
            if (firstLaunchTimeCache == 0) {
                firstLaunchTimeCache = getFirstInstallTime(context);
            }
        }
        return firstLaunchTimeCache;
    }
}
