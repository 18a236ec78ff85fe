/*
 * Registers platform ids 642 and 244 with one initializer; init and privacy updates both go to
 * UnityAdsInitManager, and privacy updates are skipped until it is initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class SdkInitAdapter extends BaseAdsSdkAdapter {
    public static final int PLAT_IDS[] = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String code) {
        UnityAdsInitManager.getInstance().initSDK(application, code, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnityAdsInitManager.getInstance().isInit()) {
            UnityAdsInitManager.getInstance().updatePrivacyStates();
        }

    }

}
