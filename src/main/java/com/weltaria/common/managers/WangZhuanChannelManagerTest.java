/*
 * Stub channel manager: getWZChannel logs the call and returns an empty string, never null, so
 * callers get no channel value.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

/**
 * 网赚渠道管理类
 */
@Keep
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager {
    private void log(String msg) {
        LogUtils.logD("COM-WangZhuanChannelManager", "test-" + msg);
    }

    @Override
    public String getWZChannel() {
        log("getWZChannel");
        return "";
    }
}
