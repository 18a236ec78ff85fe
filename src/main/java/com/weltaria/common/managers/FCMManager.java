/*
 * Contract that validates a Bundle and takes messages from either a Bundle or an untyped object.
 */
package com.weltaria.common.managers;

import android.os.Bundle;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface FCMManager {
    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle extras);

    void receiveMessageFromRemoteMessage(Object message);
}
