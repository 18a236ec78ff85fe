package com.jh.utils;

/**
 * 聚合渠道名: tells the mediation's own networks from the networks it mediates.
 */
public class MaxNetworkUtils {

    private static String normalise(String name) {
        return name == null ? "" : name.trim().replace('_', ' ').toLowerCase();
    }

    /** AppLovin's own network in MAX. */
    public static boolean isMaxApplovin(String networkName) {
        return "applovin".equals(normalise(networkName));
    }

    /** The AppLovin exchange in MAX. */
    public static boolean isMaxApplovinExchange(String networkName) {
        return "applovin exchange".equals(normalise(networkName));
    }

    public static boolean isMaxMainNetWorkName(String networkName) {
        return isMaxApplovin(networkName) || isMaxApplovinExchange(networkName);
    }

    /** TradPlus's own sources (TradPlus and its exchange). */
    public static boolean isTradPlusMainNetworkNames(String networkName) {
        String name = normalise(networkName);
        return name.equals("tradplus") || name.equals("tp exchange") || name.equals("tradplus exchange");
    }
}
