package com.jh.utils;

import android.text.TextUtils;

import com.common.common.AppFlags;

/**
 * 素材开关: whether creative details (URLs, type) are collected for the reports, an online setting.
 */
public class MaterialSwitchUtils {

    public static boolean isExecuteMaterialFunction() {
        return TextUtils.equals(AppFlags.getOnlineConfigParams("material_switch"), "1");
    }
}
