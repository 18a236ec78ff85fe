/*
 * Response bean for the V3 subscription query: on top of the common NetResultBean fields it holds
 * a data object whose payOrderDtoList has one entry per order the server returns. The classes are
 * marked @Keep so code shrinking keeps their names and fields, which reflective parsing through
 * the Gson TypeToken in SubscriptionStatusQuery relies on; with Gson's default naming, renaming a
 * field changes the key it is read from.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;
import com.common.common.utils.ConvertUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Keep
public class QuerySubsResponseV3 extends NetResultBean implements Serializable {

    /**
     * Null until set, so callers should check it, and payOrderDtoList, before iterating.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Keep
    public static class DataDTO {
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {

            private String amount;
            private String currency;
            private String deviceId;
            /**
             * Held as a raw long, which getEndTimeOfPeriod reads as epoch milliseconds; toString
             * prints the raw number instead.
             */
            private long endTimeOfPeriod;
            private String orderNo;
            private String userId;

            /**
             * prodId, purchaseToken and deviceId have getters but no setters here, so only direct
             * writes to the fields fill them.
             */
            private String prodId;
            private String purchaseToken;

            public String getPurchaseToken() {
                return purchaseToken;
            }


            /**
             * Primitive, so an absent value reads as 0.
             */
            private int isExpired;

            public String getProdId() {
                return prodId;
            }

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * Formats on every call through ConvertUtils.DateFormatter; if the field was never set
             * it is 0, so the result is the formatted epoch start rather than null.
             */
            public String getEndTimeOfPeriod() {
                return ConvertUtils.DateFormatter.formatDateTime(new Date(endTimeOfPeriod));
            }

            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getUserId() {
                return userId;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }
}
