/*
 * The brand is read once, in the constructor, and getCommonFields returns the live map, so any
 * change a caller makes is seen by all later readers.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.common.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计会话的公共字段：随请求上报的设备信息（_brand 为设备品牌）。
 */
public class SessionTracker {
    private static SessionTracker instance;
    private final Map<String, Object> commonFields = new HashMap<>();

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    private SessionTracker() {
        commonFields.put("_brand", DeviceUtils.getDeviceBrand());
    }

    public Map<String, Object> getCommonFields() {
        return commonFields;
    }
}
