package com.android.volley;

/** Observes the requests of every queue: registered through {@link VolleySingleton#registerIntercepter}. */
public interface RequestIntercepter {

    /** Whether the request with this url and biz name is reported to the callbacks below. */
    boolean isRequestOnIntercept(String url, String identity);

    void networkOnSuccess(String url, String requestType, int code, String identity);

    void networkOnFail(String url, String requestType, String msg, int code, String identity);

    void networkOnStart(String url, String requestType, String identity);

    void networkOnTimeoutFail(String url, String requestType, String msg, int code, String identity);

    void networkOnCodeFail(String url, String requestType, String msg, String erromsg, int code, String identity);

    /** Requests fail at once, without a connection, while this is false. */
    boolean isNetworkReachable();
}
