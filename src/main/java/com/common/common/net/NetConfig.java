/*
 * Single shared instance that turns a service name into an https address.
 */
package com.common.common.net;

/**
 * 服务地址：服务名对应的 https 主机
 */
public class NetConfig {
    private static final NetConfig instance = new NetConfig();

    public static NetConfig getInstance() {
        return instance;
    }

    public String getHost(String service) {
        return "https://" + service + ".example";
    }

    /**
     * 反馈的展示样式；本构建没有配置样式，返回空串（反馈请求不带 styletype）
     */
    public String getStyleType() {
        return "";
    }
}
