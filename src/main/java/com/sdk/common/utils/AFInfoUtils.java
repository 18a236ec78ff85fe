/*
 * Keeps a channel string and a uid in one lazily created instance, backed by shared preferences
 * under the current app. Getters return the in-memory value when it is non-empty and otherwise
 * reload it from preferences. Setters update memory and preferences together; setAfUid and channel
 * cache misses also send analytics events.
 */
package com.sdk.common.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

import app.statistic.Analytics;

public class AFInfoUtils {

    private static AFInfoUtils instance;
    /**
     * An empty string marks the value as not yet loaded, so the getter goes to preferences.
     */
    private String afChannel = "";  //AF渠道标识符
    private String afUid = "";  //AF唯一标识符

    private static final String TAG = "COM-AFInfoUtils";

    private AFInfoUtils() {
    }

    public static AFInfoUtils getInstance() {
        if (instance == null) {
            instance = new AFInfoUtils();
        }
        return instance;
    }

    public String getAfChannel() {
        if (afChannel != null && !afChannel.isEmpty()) {
            return afChannel;
        }
        // If the key was never stored, this yields "organic", which is then cached, so later calls
        // skip the read and the event.
        afChannel = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), AF_CHANNEL, "organic");
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("channel",afChannel);
        // Sent on every call that misses the cache, after preferences are read.
        Analytics.onNewEvent("jjld_setAfChannel",maps);
        // This test fails only when preferences hold "", for example after setAfChannel(""). The
        // empty value then stays uncached, so every call rereads it, sends the event again and
        // returns "organic".
        if (afChannel != null && !afChannel.isEmpty()) {
            return afChannel;
        }
        return "organic";
    }

    public String getAfUid() {
        if (afUid != null && !afUid.isEmpty()) {
            return afUid;
        }
        // Unlike the channel, a missing or empty uid has no fallback and comes back as "".
        afUid = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), AF_UID, "");
        if (afUid != null && !afUid.isEmpty()) {
            return afUid;
        }
        return "";
    }

    /**
     * 设置AFChannel
     * 该字段标识AF渠道
     */
    public void setAfChannel(String channel) {
        // Only null is rejected; an empty string is stored and later reads as a cache miss.
        if (channel != null) {
            afChannel = channel;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), AF_CHANNEL, channel);
            AppLogger.log(TAG, "设置AFChannel:" + channel);
        } else {
            AppLogger.log(TAG, "设置AFChannel错误，传入值为空");
        }
    }

    /**
     * 设置AFUid
     */
    public void setAfUid(String uid) {
        if (uid != null) {
            afUid = uid;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), AF_UID, uid);
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("uid",uid);
            Analytics.onNewEvent("jjld_setAfId",maps);
            AppLogger.log(TAG, "设置AFUid:" + uid);
        } else {
            AppLogger.log(TAG, "设置设置AFUid错误，传入值为空");
        }
    }

    /**
     * Preference keys shared by the getters and setters.
     */
    private static final String AF_CHANNEL = "AF_CHANNEL";
    private static final String AF_UID = "AF_UID";
}
