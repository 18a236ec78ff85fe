/*
 * Stub SetupManager that logs the file's absolute path and returns 0 without reading or changing
 * the file.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

import java.io.File;

/**
 * 修复功能接口实现类
 */

@Keep
public class SetupManagerTest implements SetupManager {
    @Override
    public int setupFile(Context appContext, File file) {
        // A null file throws NullPointerException here, because its path is read first.
        LogUtils.logD("COM-SetupManager", "setup file:" + file.getAbsolutePath());
        return 0;
    }
}
