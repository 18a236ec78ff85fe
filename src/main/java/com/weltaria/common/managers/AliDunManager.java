/*
 * Contract with two initialization calls that take a Context, and a getter that returns a session
 * string.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface AliDunManager {
    void init(Context activity);

    void initApplication(Context c);

    String getSecuritySession();
}
