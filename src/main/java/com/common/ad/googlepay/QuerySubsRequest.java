/*
 * Request body for the older subscription status query. The caller fills the package, app and
 * device fields through setters and attaches the subscriptions to check as a list of QueryItem
 * pairs. The class only holds and sets data, and @Keep keeps the fields from being removed or
 * renamed by code shrinking, so they stay reachable by name.
 */
package com.common.ad.googlepay;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 旧版订阅状态查询请求
 */
@Keep
public class QuerySubsRequest {

    private String pkg;
    /**
     * Holds one entry per subscription to check; the setter stores the caller's list reference as
     * given.
     */
    private List<QueryItem> spList;
    private String appId;
    private String gameId;
    private String appVer;
    private String chnl;
    private String model;
    private String osVer;
    private String deviceId;
    private String instVer;

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    /**
     * 一个待查询的订阅：商品 id 与购买凭证
     */
    @Keep
    public static class QueryItem {

        /**
         * Both values are final and set only in the constructor, so an item cannot change after it
         * joins the list.
         */
        private final String subscriptionId;
        private final String purchaseToken;

        public QueryItem(String subscriptionId, String purchaseToken) {
            this.subscriptionId = subscriptionId;
            this.purchaseToken = purchaseToken;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
