/*
 * Fills a new ActivityManager.MemoryInfo on each call and returns its lowMemory flag, so the
 * answer reflects the system's view at that moment.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存状态：系统是否认为当前处于低内存。
 */
public class MemoryUtils {

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
