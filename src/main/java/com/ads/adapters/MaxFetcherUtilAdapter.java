/*
 * Forwards MaxFetcherUtilProvider calls to AdInfoUtils, but only while
 * MaterialSwitchUtils.isExecuteMaterialFunction() returns true; otherwise both methods do nothing.
 */
package com.ads.adapters;

import androidx.annotation.Nullable;

import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;
import com.jh.utils.MaterialSwitchUtils;

import java.util.HashMap;

public class MaxFetcherUtilAdapter implements MaxFetcherUtilProvider {

    @Override
    public void putExtraCreativeInfo(HashMap<String, Object> extraReportParameter, String key, int value) {
        if (MaterialSwitchUtils.isExecuteMaterialFunction()) {
            AdInfoUtils.putExtraCreativeInfo(extraReportParameter, key, value);
        }
    }

    @Override
    public void registerMaxAd(@Nullable Object maxAd) {
        if (MaterialSwitchUtils.isExecuteMaterialFunction()) {
            AdInfoUtils.registerMaxAd(maxAd);
        }
    }
}
