package com.jh.utils;

/**
 * 平台id: a configured platform id of 10000 or more is the real id times 100 plus a two-digit
 * suffix (52801 is platform 528).
 */
public class PlatIdUtils {

    public static int getRealPlatId(int platId) {
        return platId >= 10000 ? platId / 100 : platId;
    }
}
