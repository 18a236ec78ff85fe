/*
 * Routes ad SDK setup through the TradPlusInitManager singleton: initialization passes the
 * application and app id with no callback, and privacy states are pushed only once that manager
 * reports it is initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class AdSdkAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = {
            744,
            885,
            284,
            891,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adAppId) {
        TradPlusInitManager.getInstance().initSDK(application, adAppId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (TradPlusInitManager.getInstance().isInit()) {
            TradPlusInitManager.getInstance().updatePrivacyStates();
        }
    }
}
