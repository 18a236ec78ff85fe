/*
 * Supplies the platform ids that this SDK adapter serves and starts SDK setup by passing the store
 * id string to ZMaticooInitManager with no callback.
 */
package com.ads.adapters;

import android.app.Application;

public class MintegralSdkAdapter extends BaseAdsSdkAdapter {

    public static final int CONFIG_APP_KEY = 0;
    public static final int CONFIG_PLACEMENT_ID = 1;
    public static final int CONFIG_LENGTH = 2;

    /**
     * getPLAT_IDS returns this same array.
     */
    public static final int[] PLAT_IDS = {
            256,
            257,
            258,
            259,
    };

    @Override
    public void initAdsSdk(Application application, String storeIdVals) {
        ZMaticooInitManager.getInstance().initSDK(application, storeIdVals, null);
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }
}
