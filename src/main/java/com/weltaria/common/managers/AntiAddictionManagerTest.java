/*
 * Stub anti-addiction manager: startUnderAgeCheck runs no check and only writes a debug log line.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {

    @Override
    public void startUnderAgeCheck() {
        LogUtils.logD("COM-AntiAddictionManager", "Test startUnderAgeCheck");
    }
}
