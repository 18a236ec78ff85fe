/*
 * Maps platform ids 393 and 439 to one SDK setup: initAdsSdk initializes the Pangle manager with
 * the application and user id.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkPairAdapter extends BaseAdsSdkAdapter{
    public static final int[] PLAT_IDS = {393, 439};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String userID) {
        PangleInitManager.getInstance().initSDK(application,userID,null);
    }
}
