// Stand-in for the Mintegral SDK: native ad handler loading from a bid token (see NativeHandler).
package com.mbridge.msdk.out;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class MBBidNativeHandler extends NativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return properties(placementId, unitId);
    }

    public void bidLoad(String token) {
        request(TextUtils.isEmpty(token) ? null : token);
    }

    public void bidRelease() {
        releaseAd();
    }
}
