/*
 * Static helpers that parse and format the strings used to schedule local notifications,
 * formatting with Locale.US in the default time zone. computeTriggerTime combines a day offset
 * with an "HH:mm" string and relies on parseHourMinute for its 12:00 fallback.
 */
package com.common.localnotify;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 本地通知时间 / 字符串解析工具。
 */
public class NotifyTimeUtils {

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * 安全地解析整数字符串；为空或解析失败时返回 fallback。
     */
    public static int parseIntOrDefault(String text, int fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42, while "4.2" falls back.
            return Integer.parseInt(text.trim());
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * 将时间戳格式化为 yyyy-MM-dd。
     */
    public static String formatDate(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * 解析 "HH:mm" 为 {hour, minute}；解析失败的部分保留默认值（12 时 0 分）。
     */
    public static int[] parseHourMinute(String hhmm) {
        int hour = 12;
        int minute = 0;
        try {
            // Parts are parsed in order, so "9:xx" yields {9, 0}, and null or "abc" yields {12,
            // 0}. No range check is done here.
            String[] parts = hhmm.split(":");
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Throwable ignored) {
        }
        return new int[]{hour, minute};
    }

    /**
     * 将时间戳格式化为 yyyy-MM-dd HH:mm:ss。
     */
    public static String formatDateTime(long timestamp) {
        return dateTimeFormat.format(new Date(timestamp));
    }

    /**
     * 将 "yyyy-MM-dd HH:mm" 文本解析为 Date；格式不匹配时返回 null。
     */
    public static Date parseDateTime(String text) {
        try {
            return minuteFormat.parse(text);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 将 "start-end" 形式的区间配置拆分为各端点；index 为 0 取起始、1 取结束。
     * 配置为空或格式不含 '-' 时返回 null。
     */
    public static String splitPart(String range, int index) {
        if (TextUtils.isEmpty(range) || !range.contains("-")) {
            return null;
        }
        // Spaces are removed first and the split stops at the first '-'. So "08:00 - 22:00" gives
        // "08:00" and "22:00", and "a-b-c" gives "a" and "b-c".
        String[] parts = range.replace(" ", "").split("-", 2);
        return index < parts.length ? parts[index].trim() : null;
    }

    /**
     * Returns epoch millis for hh:mm:00.000 local time on the day reached by moving dayOffset
     * times 24 hours from now. With offset 0 the result can already be in the past.
     */
    public static long computeTriggerTime(int dayOffset, String hhmm) {
        long now = System.currentTimeMillis();
        // The 24L keeps the product in long, so large offsets don't overflow int. Offset 1 with
        // "08:30", called at any time today, gives tomorrow at 08:30:00.000.
        long dayTime = now + dayOffset * 24L * 60L * 60L * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int[] hourMinute = parseHourMinute(hhmm);
        calendar.set(Calendar.HOUR_OF_DAY, hourMinute[0]);
        calendar.set(Calendar.MINUTE, hourMinute[1]);
        return calendar.getTimeInMillis();
    }
}
