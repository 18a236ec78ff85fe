/*
 * Reads SDK_VERSION through ReflectConfig, with "" as the default.
 */
package app.login2;

import com.common.common.ReflectConfig;

/**
 * SDK 版本（配置类的 SDK_VERSION）
 */
public class SdkInfo {
    public static String getVersion() {
        return ReflectConfig.getConfigString("SDK_VERSION", "");
    }
}
