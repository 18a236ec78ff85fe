/*
 * Static helpers that pass online-config lookups and events straight to AppFlags and Analytics,
 * keep the latest push message string, and share text through the system chooser.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Intent;

import app.statistic.Analytics;

import com.common.common.AppFlags;

import java.util.HashMap;

/**
 * 旧版的页面帮助类：在线参数、事件、推送消息和系统分享，转给当前版本的实现
 */
public class BaseActivityHelper {
    /**
     * volatile, so a message set on one thread is seen on others.
     */
    private static volatile String globeIntent;

    public static String getOnlineConfigParams(String key) {
        return AppFlags.getOnlineConfigParams(key);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] flags) {
        Analytics.reportEvent(eventId, params, flags);
    }

    /**
     * 保存最近一条推送消息（JSON）
     */
    public static void setGlobeIntent(String intent) {
        globeIntent = intent;
    }

    /**
     * 用系统分享面板分享文字
     */
    public static void shareAppBySys(Activity activity, String title, String content, String imagePath) {
        // Only the subject and text go into the plain-text intent, and the chooser reuses the
        // title as its heading.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
