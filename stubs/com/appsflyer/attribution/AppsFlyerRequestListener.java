/** Stand-in for AppsFlyer's request listener: the stand-in AppsFlyerLib answers through it. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
