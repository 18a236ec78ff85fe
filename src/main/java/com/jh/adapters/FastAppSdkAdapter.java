/*
 * Declares an ads-SDK adapter for one fixed platform id, with an empty SDK init and isFastApp
 * returning true.
 */
package com.jh.adapters;

import com.ads.adapters.*;
import android.app.Application;

public class FastAppSdkAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = {872};

    public FastAppSdkAdapter() {
    }

    @Override
    public void initAdsSdk(Application application, String param) {

    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
