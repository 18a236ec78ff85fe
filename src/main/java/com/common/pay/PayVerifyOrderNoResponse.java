/*
 * Result of the verifyOrder request; getData gives the nested DataBean, which carries only the
 * newest third-party order number.
 */
package com.common.pay;

import androidx.annotation.Keep;

/**
 * 校验订单返回
 */
@Keep
public class PayVerifyOrderNoResponse extends NetResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Keep
    public static class DataBean {

        /** 最新的第三方订单号 */
        private String newestThirdOrderNo;

        public String getNewestThirdOrderNo() {
            return newestThirdOrderNo;
        }
    }
}
