/*
 * The check is case-sensitive: a channel containing "Google" but not "google" counts as domestic,
 * and so does a null channel.
 */
package com.common.common.utils;

/**
 * 发行地区：google 渠道为海外包，其余为国内包（与 AppsFlyerReporter.configurePrivacy 的渠道判断一致）。
 */
public class RegionUtils {

    public static boolean isForeign() {
        String channel = ChannelUtil.getInstance().getChannel();
        return channel != null && channel.contains("google");
    }
}
