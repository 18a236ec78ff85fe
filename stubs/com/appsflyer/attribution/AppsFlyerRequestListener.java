package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's request listener: the stand-in AppsFlyerLib answers through it. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
