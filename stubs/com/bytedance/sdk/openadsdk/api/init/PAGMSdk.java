// Stand-in for the Pangle SDK (an AAR): init answers on a worker thread (as the real SDK may): success for
// a non-empty app id, fail otherwise. The last config is kept.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public final class PAGMSdk {
    private static volatile PAGMConfig config;

    private PAGMSdk() {
    }

    public interface PAGMInitCallback {
        void success(PAGMInitSuccessModel model);

        void fail(PAGErrorModel errorModel);
    }

    public static void init(Context context, PAGMConfig pagmConfig, PAGMInitCallback callback) {
        new Thread(() -> {
            if (TextUtils.isEmpty(pagmConfig.getAppId())) {
                callback.fail(new PAGErrorModel(4000, "appId is empty"));
                return;
            }
            config = pagmConfig;
            callback.success(new PAGMInitSuccessModel());
        }).start();
    }

    public static boolean isInitSuccess() {
        return config != null;
    }
}
