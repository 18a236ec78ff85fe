package com.common.common.utils;

import com.common.common.UserAppHelper;

/**
 * 地区判断
 */
public class RegionUtils {
    /**
     * 是否为海外用户（不在中国大陆）
     */
    public static boolean isForeign() {
        return LocaleUtils.getInstance().getRegionCode(UserAppHelper.getApplication()) != 1;
    }
}
