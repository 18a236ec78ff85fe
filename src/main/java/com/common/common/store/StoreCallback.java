/*
 * Host-supplied hooks that give the store a debug flag, logging and a Context.
 */
package com.common.common.store;

import android.content.Context;

/**
 * 存储模块回调：调试开关、日志、上下文
 */
public interface StoreCallback {
    boolean isDebug();

    void log(String tag, String msg);

    Context getContext();
}
