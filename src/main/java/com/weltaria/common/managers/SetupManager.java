/*
 * Contract with one call that takes a Context and a File and returns an int result.
 */
package com.weltaria.common.managers;

import android.content.Context;

import java.io.File;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface SetupManager {
    int setupFile(Context appContext, File file);
}
