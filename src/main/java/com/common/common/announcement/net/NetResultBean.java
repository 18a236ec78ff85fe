package com.common.common.announcement.net;

import androidx.annotation.Keep;

/**
 * 公告服务应答的公共部分：{code, msg}。
 */
@Keep
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
