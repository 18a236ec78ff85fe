/*
 * Only getters exist, so both fields must be filled from outside; @Keep stops shrinking from
 * removing or renaming them.
 */
package com.common.pay;

import androidx.annotation.Keep;

/**
 * 支付服务端返回的公共字段：code 为 "0" 或 "0000" 表示成功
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
