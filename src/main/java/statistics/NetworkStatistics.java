/*
 * Traces requests to the business hosts. The constructor fills a list of identities from the
 * business name of every HostConstants value. Each on* callback writes one info log line under a
 * single tag for a request start, success, failure, timeout or code failure. An enabled flag is
 * stored for callers to read, but the callbacks shown here log whether or not it is set.
 */
package statistics;

import android.util.Log;

import com.common.common.HostConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络请求统计：开启网络调试（setNetworkDebug）后，对各业务服务器（HostConstants）的请求记录开始与结果
 */
public class NetworkStatistics {
    private static final String TAG = "COM-NetworkStatistics";
    private static final NetworkStatistics instance = new NetworkStatistics();

    /**
     * Filled once in the constructor and returned by reference, so a caller's add or remove
     * changes this shared list; copy-on-write lets readers iterate while that happens.
     */
    private final List<String> interceptIdentities = new CopyOnWriteArrayList<>();
    /**
     * volatile so a value set on one thread is seen by threads that read it later, without
     * locking.
     */
    private volatile boolean enabled = false;

    private NetworkStatistics() {
        for (HostConstants host : HostConstants.values()) {
            interceptIdentities.add(host.getBizName());
        }
    }

    public static NetworkStatistics getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getInterceptIdentities() {
        return interceptIdentities;
    }

    public void onStart(String url, String identity, String requestType) {
        Log.i(TAG, "start " + identity + " " + requestType + " " + url);
    }

    public void onSuccess(String url, String identity, String requestType, int code) {
        Log.i(TAG, "success " + identity + " " + requestType + " " + code + " " + url);
    }

    public void onFail(String url, String identity, String requestType, String msg, int code) {
        Log.i(TAG, "fail " + identity + " " + requestType + " " + code + " " + msg + " " + url);
    }

    public void onTimeoutFail(String url, String identity, String msg, int code) {
        Log.i(TAG, "timeout " + identity + " " + code + " " + msg + " " + url);
    }

    public void onCodeFail(String url, String identity, String requestType, String msg, String errMsg, int code) {
        Log.i(TAG, "code fail " + identity + " " + requestType + " " + code + " " + msg + " " + errMsg + " " + url);
    }
}
