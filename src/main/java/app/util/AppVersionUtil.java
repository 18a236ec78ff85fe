/*
 * Reads the app's version name and version code from PackageManager once and keeps them in static
 * fields, then builds a compact formatted version from the name. Caching relies on sentinel
 * values: an empty name or a zero code triggers a new lookup. A failed lookup stores an empty name
 * or -1.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppVersionUtil {
    private static int cachedVersionCode;
    private static String cachedVersionName = "";
    private static String cachedFormattedVersion = "";

    /**
     * An empty result from a failed lookup is retried on the next call; TextUtils.isEmpty also
     * treats a null versionName as empty, so that is retried too.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException exception) {
                ExceptionLogger.logException(exception);
                cachedVersionName = "";
            }
        }
        return cachedVersionName;
    }

    public static int getVersionCode(Context context) {
        // A failure caches -1, which is non-zero, so it is not retried; only a zero code leads to
        // repeated lookups.
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }
        PackageManager packageManager = context.getPackageManager();
        int versionCode;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            ExceptionLogger.logException(exception);
            versionCode = -1;
        }
        cachedVersionCode = versionCode;
        return versionCode;
    }

    /**
     * Computed once; later calls return the cached string. When the raw name is empty, the cache
     * stays empty and the next call recomputes.
     */
    public static String getFormattedVersion(Context context) {
        String versionName = getVersionName(context);
        if (TextUtils.isEmpty(cachedFormattedVersion)) {
            Matcher matcher = Pattern.compile("").matcher(versionName);
            if (matcher.find()) {
                String group = matcher.group(1);
                String matchGroup1;
                // The second and third groups are padded to two characters when one character
                // long, then all three are joined with no separator. Groups 2, 5 and 10 give
                // 20510; groups 1, 12 and 3 give 11203.
                if ((matchGroup1 = matcher.group(2)).length() == 1)
                {
                    matchGroup1 = "0" + matchGroup1;
                }
                String matchGroup2;
                if ((matchGroup2 = matcher.group(3)).length() == 1)
                {
                    matchGroup2 =  "0" + matchGroup2;
                }
                cachedFormattedVersion = group + matchGroup1+ matchGroup2;
            } else {
                // With no match, the raw version name is used as is. If this second pattern
                // matches, a short toast and an error log are shown first.
                if (Pattern.compile("").matcher(versionName).find()) {
                    Toast.makeText(context, "\u7248\u672c\u53f7\u6700\u591a\u53ea\u80fd\u6709\u4e24\u4e2a\u70b9\uff0c\u8bf7\u68c0\u67e5\u4e00\u4e0b\u6e05\u5355\u6587\u4ef6\u7248\u672c\u53f7\u662f\u5426\u6b63\u786e\uff01\uff01\uff01", Toast.LENGTH_SHORT).show();
                    Log.e("CMVersionInst", "\u7248\u672c\u53f7\u6700\u591a\u53ea\u80fd\u6709\u4e24\u4e2a\u70b9\uff0c\u8bf7\u68c0\u67e5\u4e00\u4e0b\u6e05\u5355\u6587\u4ef6\u7248\u672c\u53f7\u662f\u5426\u6b63\u786e\uff01\uff01\uff01");
                }
                cachedFormattedVersion = versionName;
            }
        }
        return cachedFormattedVersion;
    }
}
