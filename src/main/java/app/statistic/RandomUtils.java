/*
 * Singleton that enables net_request reporting per business name, based on NetworkStatistics'
 * intercept identities.
 */
package app.statistic;

import java.util.HashMap;

import statistics.NetworkStatistics;

/**
 * 业务请求的抽样上报：NetworkStatistics 登记了该业务标识时才上报 net_request 事件。
 */
public class RandomUtils {
    private static final RandomUtils instance = new RandomUtils();

    public static RandomUtils getInstance() {
        return instance;
    }

    public boolean isEnabled(String bizName) {
        return NetworkStatistics.getInstance().getInterceptIdentities().contains(bizName);
    }

    public void report(HashMap<String, Object> params) {
        // Sent without flags, so StatisticFilter still decides whether the event is reported.
        Analytics.reportEvent("net_request", params);
    }
}
