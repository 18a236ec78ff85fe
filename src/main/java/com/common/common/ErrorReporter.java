/*
 * Logs an error message under a fixed tag, then wraps it in an AppRuntimeException and sends it to
 * every crash-reporting provider in the registry.
 */
package com.common.common;

import android.content.Context;

import com.common.common.utils.AppLogger;
import com.common.common.utils.AppRuntimeException;
import com.common.route.statistic.bugly.BuglyProvider;

import provider.ProviderRegistry;

/**
 * 错误上报：记录日志并交给崩溃上报服务
 */
public class ErrorReporter {
    public static void reportError(Context context, String message) {
        AppLogger.logError("COM-ErrorReporter", message);
        // If no BuglyProvider is registered, the loop does nothing and the message is only logged;
        // each provider gets its own exception instance.
        for (BuglyProvider provider : ProviderRegistry.getInstance().getProviders(BuglyProvider.class)) {
            provider.postCatchedException(new AppRuntimeException(message));
        }
    }
}
