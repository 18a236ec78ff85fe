// Stand-in for the Mintegral SDK: native ad handler without bidding (see NativeHandler).
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBNativeHandler extends NativeHandler {
    public MBNativeHandler(Map<String, Object> properties, Context context) {
        super(properties);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return properties(placementId, unitId);
    }

    public void load() {
        request("");
    }

    public void release() {
        releaseAd();
    }
}
