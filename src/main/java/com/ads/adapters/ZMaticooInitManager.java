/*
 * Lazily created singleton that starts the zMaticoo SDK. It builds an InitConfiguration with
 * FIRSTID as the app key and maps the SDK's success and error callbacks onto BaseInitManager's
 * success and failure calls.
 */
package com.ads.adapters;

import android.content.Context;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.core.MaticooAds;
import com.zmaticoo.sdk.flow.model.ComponentError;

/**
 * Singleton that starts the zMaticoo SDK for the zMaticoo S2S adapter, with the app key as FIRSTID.
 */
public class ZMaticooInitManager extends BaseInitManager {
    private static ZMaticooInitManager instance;

    private ZMaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    public static ZMaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (ZMaticooInitManager.class) {
                if (instance == null) {
                    instance = new ZMaticooInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The outcome arrives through one of the two callback methods rather than a return value.
        MaticooAds.init(new InitConfiguration.Builder().appKey(FIRSTID).build(),
                new com.maticoo.sdk.core.InitCallback() {
                    @Override
                    public void onSuccess() {
                        OnInitSuccess("");
                    }

                    @Override
                    public void onError(ComponentError error) {
                        // The error's message is kept in initErrorMsg before the failure is
                        // reported, and the error object itself is passed on.
                        initErrorMsg = error.getMessage();
                        OnInitFaile(error);
                    }
                });
    }
}
