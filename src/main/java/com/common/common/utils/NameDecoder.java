/*
 * Any string, including null, comes back unchanged, and isEncoded returns false without looking at
 * its argument.
 */
package com.common.common.utils;

/**
 * 隐藏名称解码：这里的名称都未编码，原样返回
 */
class NameDecoder {
    static boolean isEncoded(String name) {
        return false;
    }

    static String decode(String name) {
        return name;
    }
}
