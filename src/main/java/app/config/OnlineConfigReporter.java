/*
 * Reports the progress of config sync. Analytics events for start, success and failure are sent
 * only when a config flag is set, and OSS request events only when the "remotecfg" sampling switch
 * is on. It also delivers the load result code to the game helper route and to registered success
 * listeners. A result that arrives before onGameInitialized is held in pendingResultCode and
 * delivered when initialisation is signalled. After that, codes are delivered at once.
 * OnlineConfigClient sets relationId per sync request so that OSS events can be tied to it.
 */
package app.config;

import codec.StringDecoder;
import app.config.RemoteConfigHolder.ConfigSuccessListener;
import app.statistic.Analytics;
import app.statistic.RandomUtils;

import com.common.common.ReflectConfig;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class OnlineConfigReporter {
    /**
     * Created on first registration. Add and remove are synchronized, and onLoadResult iterates
     * over a copy, so a listener may unregister itself during the callback.
     */
    private List<ConfigSuccessListener> successListeners;
    private boolean gameInitialized = false;
    /**
     * -1 means no result is waiting. Only the latest code is kept: onLoadResult(0) followed by
     * onLoadResult(2) before initialisation delivers just 2.
     */
    private int pendingResultCode = -1;
    private String relationId = "";

    public void reportStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", "start");
        Analytics.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params, 1);
    }

    /**
     * frontPackage is reported under "count" and totalMs as the duration, together with the
     * request's UUID and the current relationId.
     */
    public void reportOssEvent(boolean success, String host, String requestUUID, int frontPackage, int totalMs) {
        if (!RandomUtils.getInstance().isEnabled("remotecfg")) {
            LogUtil.logDebug("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", host);
        params.put("bizid", "remotecfg_oss");
        params.put("uuid", requestUUID);
        params.put("count", frontPackage);
        params.put("relation_id", this.relationId);
        params.put("request_status", success ? "success" : "fail");
        params.put("_duration_ms", totalMs);
        RandomUtils.getInstance().report(params);
    }

    public void reportLoadFailed() {
        if (!isReportEnabled()) {
            return;
        }
        LogUtil.logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", "failed");
        Analytics.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params, 1);
    }

    /**
     * From here on onLoadResult delivers codes directly. A code that arrived earlier is forwarded
     * now.
     */
    public void onGameInitialized() {
        this.gameInitialized = true;
        if (this.pendingResultCode != -1) {
            LogUtil.logGameCallback("" + this.pendingResultCode);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(this.pendingResultCode);
        }
    }

    public synchronized void addConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener == null) {
            return;
        }
        if (this.successListeners == null) {
            this.successListeners = new ArrayList<>(2);
        }
        this.successListeners.add(listener);
    }

    /**
     * Codes follow OnlineConfigClient: 0 means failure, while 1 and 2 are successful loads.
     * Success listeners run only for non-zero codes, whether or not the game is initialised.
     */
    public void onLoadResult(int resultCode) {
        if (this.gameInitialized) {
            LogUtil.logGameCallback("游戏已初始化，直接上报事件，code = " + resultCode);
            UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(resultCode);
        } else {
            LogUtil.logGameCallback("游戏还未初始化，添加事件，code = " + resultCode);
            this.pendingResultCode = resultCode;
        }
        List<ConfigSuccessListener> list = this.successListeners;
        if (list != null && !list.isEmpty() && resultCode != 0) {
            List<ConfigSuccessListener> listeners = new ArrayList<>(this.successListeners);
            for (ConfigSuccessListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    public void reportLoadSuccess(int frontPackage) {
        if (!isReportEnabled()) {
            return;
        }
        LogUtil.logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", "success");
        params.put("count", frontPackage);
        Analytics.logEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), params, 1);
    }

    public synchronized void removeConfigSuccessListener(ConfigSuccessListener listener) {
        if (listener != null && this.successListeners != null) {
            this.successListeners.remove(listener);
        }
    }

    public void setRelationId(String id) {
        this.relationId = id;
    }

    /**
     * The flag defaults to false, so start, success and failure analytics are silent unless the
     * app config enables them.
     */
    public boolean isReportEnabled() {
        return ReflectConfig.getConfigBoolean("isReportOnlineConfigSyncResult", false);
    }
}
