package com.common.common.announcement.net;

/**
 * 公告请求在客户端产生的错误。
 */
public enum ErrorCode {
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
