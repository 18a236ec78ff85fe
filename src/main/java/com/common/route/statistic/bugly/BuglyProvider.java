/*
 * Crash reporting contract: initialize with a Context, then post caught exceptions or report
 * custom ones with a type, tag, message and stack.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/**
 * 崩溃上报服务接口
 */
public interface BuglyProvider {
    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable e);

    void reportException(int type, String tag, String message, String stack, boolean force);

    void setExceptionExtrasFromGameStatic(String tag, String content);

    /**
     * By default an implementation reports no APM support and ignores active events unless it
     * overrides these methods.
     */
    default boolean isSupportAPM() {
        return false;
    }

    default void reportActiveEvent(String event, Map params) {
    }
}
