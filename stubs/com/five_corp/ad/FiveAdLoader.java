// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): the load every format shares. The answer comes on the main looper:
// loaded for a non-empty slot id, BAD_SLOT_ID otherwise.
package com.five_corp.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class FiveAdLoader {
    private FiveAdLoader() {
    }

    static void load(FiveAdInterface ad, FiveAdLoadListener listener, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(ad.getSlotId())) {
                if (listener != null) {
                    listener.onFiveAdLoadError(ad, FiveAdErrorCode.BAD_SLOT_ID);
                }
                return;
            }
            onLoaded.run();
            if (listener != null) {
                listener.onFiveAdLoad(ad);
            }
        });
    }
}
