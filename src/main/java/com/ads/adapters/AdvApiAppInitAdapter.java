/*
 * Registers the in-house API platforms for app-level setup: initAdsSdk runs the base setup first,
 * then initializes ApiSdkManager with the application.
 */
package com.ads.adapters;

import android.app.Application;

public class AdvApiAppInitAdapter extends BaseAdsSdkAdapter {
    private static String TAG = "AdvApiApp";

    /** The in-house API's platform ids, those of AdApiIdTable. */
    @Override
    public int[] getPLAT_IDS() {
        int[] ids = new int[AdApiIdTable.ADV_API_IDS.length];
        for (int i = 0; i < ids.length; i++) {
            // Only the first entry of each table row is used as the id.
            ids[i] = AdApiIdTable.ADV_API_IDS[i][0];
        }
        return ids;
    }

    @Override
    public void initAdsSdk(Application application, String userID) {
        super.initAdsSdk(application, userID);
        ApiSdkManager.getInstance().initPlatforSDK(application);
    }
}
