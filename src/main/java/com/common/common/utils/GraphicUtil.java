/*
 * Reads the OpenGL ES version string the device reports through ActivityManager once, and keeps it
 * in a static field for later calls.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class GraphicUtil {

    private static String glEsVersion;

    public static String getGlEsVersion2(Context context) {
        if (glEsVersion == null) {
            try {
                ActivityManager activityManager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
                glEsVersion = configurationInfo.getGlEsVersion();
                AppLogger.debug("COM-GraphicUtil",
                        "当前获取到的 opengles 版本为 = " + glEsVersion);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure caches the text "null", so later calls return it without trying again.
                glEsVersion = "null";
            }
        }
        return glEsVersion;
    }
}
