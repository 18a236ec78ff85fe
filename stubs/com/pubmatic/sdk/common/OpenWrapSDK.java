// Stand-in for the PubMatic OpenWrap SDK (an AAR): initialize answers on the main looper: success for a non-empty
// publisher id, INVALID_REQUEST otherwise.
package com.pubmatic.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public final class OpenWrapSDK {
    private static POBApplicationInfo applicationInfo;

    private OpenWrapSDK() {
    }

    public static void setApplicationInfo(POBApplicationInfo info) {
        applicationInfo = info;
    }

    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.getPublisherId())) {
                listener.onFailure(new POBError(POBError.INVALID_REQUEST, "Invalid publisher id"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
