/*
 * Contract that checks an Activity's launch for a link, returns the current link string and shares
 * a link described by JSON.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface FirebaseDynamicLinksManager {
    void checkLoadedByDynamicLinks(Activity activity);

    String getCurDynamicLinks();

    void shareDynamicLinks(Activity activity, String json);
}
