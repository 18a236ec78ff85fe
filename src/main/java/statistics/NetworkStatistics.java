package statistics;

import com.common.common.utils.AppLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络请求统计：记录需要拦截统计的请求标识，请求的开始与结果写入日志
 */
public class NetworkStatistics {
    private static final String TAG = "COM-NetworkStatistics";
    private static final NetworkStatistics instance = new NetworkStatistics();

    private final List<String> interceptIdentities = new CopyOnWriteArrayList<>();

    public static NetworkStatistics getInstance() {
        return instance;
    }

    /**
     * 有需要统计的请求标识时开启
     */
    public boolean isEnabled() {
        return !interceptIdentities.isEmpty();
    }

    public List<String> getInterceptIdentities() {
        return interceptIdentities;
    }

    public void onStart(String url, String identity, String requestType) {
        AppLogger.log(TAG, "start " + identity + " " + requestType + " " + url);
    }

    public void onSuccess(String url, String identity, String requestType, int code) {
        AppLogger.log(TAG, "success " + identity + " " + requestType + " " + code + " " + url);
    }

    public void onFail(String url, String identity, String requestType, String msg, int code) {
        AppLogger.log(TAG, "fail " + identity + " " + requestType + " " + code + " " + msg + " " + url);
    }

    public void onTimeoutFail(String url, String identity, String msg, int code) {
        AppLogger.log(TAG, "timeout " + identity + " " + code + " " + msg + " " + url);
    }

    public void onCodeFail(String url, String identity, String requestType, String msg, String errMsg, int code) {
        AppLogger.log(TAG, "code fail " + identity + " " + requestType + " " + code + " " + msg + " " + errMsg + " " + url);
    }
}
