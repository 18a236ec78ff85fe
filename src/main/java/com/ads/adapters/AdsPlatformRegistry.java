/*
 * Registers an ad platform adapter that reports four platform ids and hands SDK setup and privacy
 * updates to the shared VungleInitManager singleton.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * 广告平台适配器注册
 */
public class AdsPlatformRegistry  extends BaseAdsSdkAdapter {
    /**
     * 广告平台ID列表
     */
    public final static int[] PLAT_IDS = new int[] {
            111,
            790,
            195,
            196
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String idVals) {
        // Passes the raw id string through unchanged, with no callback.
        VungleInitManager.getInstance().initSDK(application, idVals, null);
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the SDK has been initialized. Before that the call
        // does nothing.
        if(VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }

}
