/*
 * Scans the network interfaces for the first one named wlan0 (in any case) that has a hardware
 * address, and formats that address; any error is logged and gives null.
 */
package com.common.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 读取 wlan0 网卡的 MAC 地址，读不到返回 null
 */
class MacAddressReader {
    static String read(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two lowercase hex digits, with a colon before all but
                        // the first; for example, bytes 0x02 and 0xAB give "02:ab".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("COM-DevicesUtils", "read mac failed: " + e);
        }
        return null;
    }
}
