/*
 * Contract for starting GAID retrieval and reading the advertising ID as a string.
 */
package com.common.route.gaid;

/**
 * 广告标识（GAID）服务接口
 */
public interface GaidProvider {
    String getGAID();

    void initGaid();
}
