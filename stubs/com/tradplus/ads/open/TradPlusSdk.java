// Stand-in for the TradPlus SDK (an AAR): initSdk answers the init listener on the main looper once an app id
// is given; privacy settings are kept.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;

public final class TradPlusSdk {
    private static TradPlusInitListener initListener;
    private static boolean initialized;
    private static int gdprDataCollection = -1;
    private static boolean ageRestrictedUser;

    private TradPlusSdk() {
    }

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void setGDPRDataCollection(Context context, int level) {
        gdprDataCollection = level;
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean ageRestricted) {
        ageRestrictedUser = ageRestricted;
    }

    public static void initSdk(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    /** The error a load gets before init or without a unit id, null when it may load. */
    public static TPAdError checkLoad(String unitId) {
        if (!initialized) {
            return new TPAdError(TPAdError.UNITID_EMPTY, "TradPlus SDK is not initialized");
        }
        if (TextUtils.isEmpty(unitId)) {
            return new TPAdError(TPAdError.UNITID_EMPTY, "unitId is empty");
        }
        return null;
    }
}
