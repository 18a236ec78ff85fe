/*
 * Writes a string as UTF-8 to a file named by key inside the app-specific external files
 * directory, replacing any earlier content.
 */
package com.common.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把数据保存到应用外部存储目录的 key 文件
 */
public class UserDataStore {
    private static final UserDataStore instance = new UserDataStore();

    public static UserDataStore getInstance() {
        return instance;
    }

    public void saveData(Context context, String key, String data) {
        File dir = context.getExternalFilesDir(null);
        // That directory is null when shared storage is unavailable; the write is then skipped
        // without logging.
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppLogger.logError("COM-UserDataStore", "saveData failed: " + e);
        }
    }
}
