package com.common.common;

/** 应用生命周期接口 */
public interface AppLifecycleObserver {
    /** 应用进入前台 */
    void onAppEnterForeground();

    /** 应用进入后台 */
    void onAppEnterBackground();
}
