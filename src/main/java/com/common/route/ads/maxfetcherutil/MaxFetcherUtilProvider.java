/*
 * Contract for registering a MAX ad object and adding its creative details to report parameters.
 */
package com.common.route.ads.maxfetcherutil;

import java.util.HashMap;

/**
 * MAX 广告素材信息服务接口
 */
public interface MaxFetcherUtilProvider {
    void putExtraCreativeInfo(HashMap<String, Object> extraReportParameter, String key, int value);

    void registerMaxAd(Object maxAd);
}
