/*
 * Lists the InMobi platform ids for the base SDK adapter and starts InMobiSdkManager
 * initialization unless specialDelayInit defers it for the inmobi_initsdk_delay key.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * Des ：InMobi Sdk 管理
 */
public class InMobiAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = {106, 850, 107, 867, 331, 332};
    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";
    //广告名称
    public static String AD_NAME = "inmobi";


    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String sdkStatus) {
        if (specialDelayInit(INMOBI_DELAY_INIT_KEY)){
            return;
        }
        InMobiSdkManager.getInstance().initSDK(application,sdkStatus,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy changes are forwarded only after the SDK reports it is initialized; before that,
        // the call is ignored.
        if (InMobiSdkManager.getInstance().isInit()){
            InMobiSdkManager.getInstance().updatePrivacyStates();
        }
    }


}
