/*
 * Thin static facade over com.common.UserAppEnv, plus instance methods that route calls to native
 * code. The static getters and initStaticLibrary forward straight to com.common.UserAppEnv. Each
 * method ending in Helper either calls this object's own native method or the matching native
 * method on the instance returned by com.common.UserAppEnv.getAppEnv(), depending on whether the
 * current app type matches AppType.SDK.
 */
package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {

    static final public String TAG = "COM-UserAppEnv";
    static public Context appContext;

    static UserAppEnv appJni = null;

    public synchronized static com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

    public static Context getAppMain() {
        return com.common.UserAppEnv.getAppMain();
    }

    public static AssetManager getAssetManager() {
        return com.common.UserAppEnv.getAssetManager();
    }

    /**
     * 初始化静态库
     */
    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }

    public Object jniCallHelper(String strParam, Object objParam) {
        Object res = null;
        // The choice is made again on every call from MarketConfig.currentAppType, so changing the
        // app type at runtime changes which native implementation handles later calls.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            res = jniCall(strParam, objParam);
        } else {
            res = com.common.UserAppEnv.getAppEnv().jniCall(strParam, objParam);
        }
        return res;
    }

    public native Object jniCall(String strParam, Object objParam);

    public Object sendAndRecvByClientHelper(String url, String fx, String param, int postTimeout) {
        Object res = null;
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            res = sendAndRecvByClient(url, fx, param, postTimeout);
        } else {
            res = com.common.UserAppEnv.getAppEnv().sendAndRecvByClient(url, fx, param, postTimeout);
        }
        return res;
    }

    public native String sendAndRecvByClient(String url,
                                             String fx, String param, int postTimeout);

    public Object sendDataByClientHelper(String fx, String url, String rawData, int operateType) {
        Object res = null;
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            res = sendDataByClient(fx, url, rawData, operateType);
        } else {
            res = com.common.UserAppEnv.getAppEnv().sendDataByClient(fx, url, rawData, operateType);
        }
        return res;
    }

    public native boolean sendDataByClient(String fx, String url, String rawData, int operateType);
}
