package online;

import com.common.common.AppFlags;

/**
 * 在线参数。TODO(net): app/config 进入构建后，调用方改用 app.config.RemoteConfigHolder.OnlineConfig，删除本类
 */
public class OnlineConfig {
    public static String getConfig(String key) {
        return AppFlags.getOnlineConfigParams(key);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
