/*
 * Sends login analytics through Analytics, building a fresh HashMap of parameters on each call and
 * always passing a count of 1. The nine event-name constants are computed by StringDecoder once,
 * when the class is initialized. reportStart, reportSuccess, reportError and reportFailure each
 * report under their own constant, while reportMessage uses its text directly as the event name.
 * No state is kept between calls.
 */
package com.common.account.utils;

import android.text.TextUtils;

import codec.StringDecoder;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import app.statistic.Analytics;

import java.util.HashMap;
import java.util.List;

public class LoginStatsReporter {
    public static final String eventNameLogin = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameLogout = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameSimple = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameSuccess = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameFailure = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameError = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameBind = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameSwitch = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameCancel = StringDecoder.decode(new byte[]{}, new byte[]{});


    public static void reportStart(String name) {
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("name", name);
        Analytics.reportEvent(eventNameSimple, startParams, 1);
    }


    /**
     * result must not be null, because getData is called on it directly. When getData returns
     * null, the event is still sent, carrying only "name".
     */
    public static void reportSuccess(String eventName, LoginResultBean result) {
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("name", eventName);
        LoginDateBean data = result.getData();
        if (data != null) {
            // The key is computed by StringDecoder on every call, not held as a constant like the
            // event names.
            String userIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            startParams.put(userIdKey, data.getUserId());
            List<LoginAccountInfo> accountInfo = data.getAccountInfo();

            // Only the first account entry is read. A null or empty list, or a blank open id,
            // leaves "_open_id" out of the map.
            if (accountInfo != null && !accountInfo.isEmpty()) {
                LoginAccountInfo tbean = accountInfo.get(0);
                String openId = tbean.getOpenId();
                if(!TextUtils.isEmpty(openId)) startParams.put("_open_id", openId);
            }
        }
        Analytics.reportEvent(eventNameSuccess, startParams, 1);
    }

    public static void reportError(String action, String errorCode) {
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("name", action);
        startParams.put("error_msg", errorCode);
        Analytics.reportEvent(eventNameError, startParams, 1);
    }


    /**
     * Builds the same map as reportError; the two differ only in the event name they report under.
     */
    public static void reportFailure(String eventName, String errorCode) {
        HashMap<String, Object> startParams = new HashMap<>();
        startParams.put("name", eventName);
        startParams.put("error_msg", errorCode);
        Analytics.reportEvent(eventNameFailure, startParams, 1);
    }

    /**
     * Skips the parameter map entirely, so the message itself becomes the event name.
     */
    public static void reportMessage(String message) {
        Analytics.reportSimpleEvent(message, 1);
    }

}
