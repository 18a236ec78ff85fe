package com.common.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 文件工具
 */
public class AppFileUtils {
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
