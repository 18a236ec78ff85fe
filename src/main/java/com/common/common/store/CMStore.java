/*
 * Keeps the StoreCallback passed to init and uses its context to wipe the cm_store preferences
 * file on clear. init must come first; before it, clear finds no callback and does nothing.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储模块（文件 cm_store），init 后可清除
 */
public class CMStore {
    private static StoreCallback storeCallback;

    /**
     * callback must not be null, since log is called on it at once.
     */
    public static void init(Context context, StoreCallback callback) {
        storeCallback = callback;
        callback.log("COM-CMStore", "init");
    }

    /**
     * 清除本地存储
     */
    public static void clear() {
        if (storeCallback != null && storeCallback.getContext() != null) {
            SharedPreferences sp = storeCallback.getContext().getSharedPreferences("cm_store", Context.MODE_PRIVATE);
            // apply clears the in-memory preferences immediately and writes the change to disk in
            // the background.
            sp.edit().clear().apply();
            storeCallback.log("COM-CMStore", "clear");
        }
    }
}
