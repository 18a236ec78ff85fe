/*
 * Resolves the PermissionReplaceManager to use by loading the class named in ReplaceClassName and
 * calling its static getInstance through reflection. If that fails, a lazily created instance of
 * this base class is returned instead, whose getPermissions gives a new empty set.
 */
package com.common.common.permission;

import com.common.common.utils.AppLogger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class PermissionReplaceManager {

    public static String ReplaceClassName = PermissionReplaceManager.ReplaceManager;
    public static final String TAG = "ReplaceManagerTemplate";

    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";


    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";


    public static PermissionReplaceManager getInstance() {
        try {
            ReplaceClassName = PermissionReplaceManager.ReplaceManager;
            AppLogger.log(PermissionReplaceManager.TAG, "ReplaceManager加载成功");
        } catch (Exception e) {
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            // A missing class, a missing public getInstance, or a result of another type all land
            // in the catch below.
            Class<?> cls = Class.forName(ReplaceClassName);
            Method method = cls.getMethod("getInstance");
            PermissionReplaceManager permissionReplaceManager = (PermissionReplaceManager) method.invoke(null);
            return permissionReplaceManager;
        } catch (Exception e) {
            e.printStackTrace();
            // Double-checked locking on the volatile field makes the fallback instance get created
            // only once across threads.
            if (instance == null) {
                synchronized (PermissionReplaceManager.class) {
                    if (instance == null) {
                        instance = new PermissionReplaceManager();
                    }
                }
            }
        }
        return instance;
    }

    public Set<String> getPermissions() {
        return new HashSet<>();
    }

    public static volatile PermissionReplaceManager instance;

}
