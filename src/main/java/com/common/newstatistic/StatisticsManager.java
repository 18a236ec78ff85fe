package com.common.newstatistic;

/**
 * 统计事件管理：事件经 app.statistic.Analytics 即时交给各统计服务，这里不积压事件
 */
public class StatisticsManager {

    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    /**
     * 上报积压的事件；事件都已即时上报，没有积压
     */
    public void flush() {
    }
}
