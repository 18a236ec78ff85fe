// Stand-in for the Moloco SDK: the load every format shares. It answers on the main looper,
// nothing once the ad is destroyed or without a listener: failed for an empty bid payload,
// otherwise the format's own success step.
package com.moloco.sdk.publisher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BooleanSupplier;

final class BidLoader {
    private BidLoader() {
    }

    static void load(final String bidResponse, final AdLoad.Listener listener, final BooleanSupplier destroyed, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed.getAsBoolean() || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(bidResponse)) {
                    listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_BID_PARSE_ERROR));
                    return;
                }
                onLoaded.run();
            }
        });
    }
}
