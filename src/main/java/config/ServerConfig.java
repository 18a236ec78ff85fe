package config;

/**
 * 支付服务端版本：true 走 v3 接口（JSON），false 走旧版 publish 接口
 */
public class ServerConfig {

    public static boolean useV3 = true;
}
