/**
 * Stand-in for the SafeDK SDK's Logger: its call markers go to the debug log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
