/*
 * Declares the ads-SDK adapter for three platform ids, passing the application and parameter to
 * MolocoSdkManager init with no callback.
 */
package com.jh.adapters;

import com.ads.adapters.*;
import android.app.Application;

public class MolocoAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = {283, 415, 416};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public MolocoAdapter() {
    }

    @Override
    public void initAdsSdk(Application application, String param) {
        MolocoSdkManager.getInstance().initSDK(application, param, null);
    }
}
