// Stand-in for the BlueX ads SDK (an AAR): loadBannerAd answers on the main looper: a template ad for a
// non-empty code id, a failure otherwise.
package com.bluex.sdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bluex.sdk.ads.config.BXAdConfig;
import com.bluex.sdk.ads.interfaces.ad.BXBannerAdListener;
import com.bluex.sdk.ads.interfaces.ad.BXTemplateAd;

public class BlueXSdk {
    private static final BlueXSdk instance = new BlueXSdk();

    public static BlueXSdk getInstance() {
        return instance;
    }

    public void loadBannerAd(Context context, BXAdConfig config, BXBannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(config.getCodeId())) {
                listener.onFailed(40001, "code id is empty");
            } else {
                listener.onSuccess(new BXTemplateAd(context));
            }
        });
    }
}
