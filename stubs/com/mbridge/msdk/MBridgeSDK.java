// Stand-in for the Mintegral SDK (an AAR from the vendor's own repository): privacy settings and
// init. Init answers on the main looper: success for a non-empty app id, failure for an empty one.
package com.mbridge.msdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private final Map<String, Integer> userPrivateInfo = new HashMap<>();
    private int consentStatus = -1;
    private boolean coppa;

    public void setUserPrivateInfoType(Context context, String key, int value) {
        userPrivateInfo.put(key, value);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setCoppaStatus(Context context, boolean coppa) {
        this.coppa = coppa;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> config, Application application, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (config == null || TextUtils.isEmpty(config.get("appId"))) {
                    listener.onInitFail("appId is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }
}
