/*
 * Caches the app's ApplicationInfo, including meta-data, in a volatile static field with
 * double-checked locking, so PackageManager is queried under the class lock only while the field
 * is null. A failed lookup is logged and leaves the field null, so the method returns null and
 * later calls try again.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationInfoCache {
    private static volatile ApplicationInfo applicationInfo;

    public static ApplicationInfo getApplicationInfo(Context context) {
        if (applicationInfo == null) {
            synchronized (ApplicationInfoCache.class) {
                if (applicationInfo == null) {
                    try {
                        applicationInfo = context.getPackageManager()
                                .getApplicationInfo(
                                        context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException exception) {
                        ExceptionLogger.logException(exception);
                    }
                }
            }
        }
        return applicationInfo;
    }
}
