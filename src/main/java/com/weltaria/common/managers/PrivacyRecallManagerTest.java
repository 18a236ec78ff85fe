/*
 * Stub privacy-recall manager: opening the screen only writes a log line, and showPrivacyRecall
 * always reports false, so no recall is shown.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

@Keep
public class PrivacyRecallManagerTest implements PrivacyRecallManager {

    @Override
    public void openPrivacyRecallAct() {
        LogUtils.logD("DBT-PrivacyRecallManager", "Test openPrivacyRecallAct");
    }

    @Override
    public boolean showPrivacyRecall() {
        LogUtils.logD("DBT-PrivacyRecallManager", "Test showPrivacyRecall");
        return false;
    }
}
