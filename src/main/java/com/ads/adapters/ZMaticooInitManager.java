package com.ads.adapters;

import android.content.Context;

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
        log("init " + FIRSTID);
        OnInitSuccess("");
    }
}
