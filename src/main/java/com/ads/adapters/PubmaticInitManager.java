/*
 * Singleton that initializes the PubMatic OpenWrap SDK for BaseInitManager. When a store URL is
 * configured, it is set as application info first. The SDK is then initialized with FIRSTID and
 * SECONDID, the latter converted to an int. Success and failure are forwarded to OnInitSuccess and
 * OnInitFaile.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.ConvertUtils;
import com.jh.sdk.AdSdkConfigManager;
import com.jh.utils.LogUtils;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.OpenWrapSDKConfig;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PubmaticInitManager extends BaseInitManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    static volatile PubmaticInitManager instance;

    private PubmaticInitManager() {
        TAG = "PubmaticInitManager ";
    }

    public static PubmaticInitManager getInstance() {
        if (null == instance) {
            synchronized (PubmaticInitManager.class) {
                if (null == instance) {
                    instance = new PubmaticInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks every character with Character.isDigit. null gives false, "-1" gives false because of
     * the sign, and "" gives true because the loop never runs.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initPlatforSDK(Context context) {
        String store_url = AdSdkConfigManager.getInstance().storeUrl;
        if(!TextUtils.isEmpty(store_url)) {
            POBApplicationInfo appInfo = new POBApplicationInfo();
            try {
                // A malformed URL is only logged; the application info is still set, without a
                // store URL.
                appInfo.setStoreURL(new URL(store_url));
            }catch (MalformedURLException e1) {
                LogUtils.LogDByDebug("PubmaticApp initAppPlatID e " + e1.toString());
            }
            OpenWrapSDK.setApplicationInfo(appInfo);
        }

        List<Integer> values = new ArrayList<>();
        // SECONDID is converted to an int, with 0 passed as the fallback value, and sent as the
        // single-element list.
        values.add(ConvertUtils.toInt(SECONDID, 0));
        OpenWrapSDK.initialize(context,
                new OpenWrapSDKConfig.Builder(FIRSTID, values)
                        .build(), new OpenWrapSDKInitializer.Listener() {
                    @Override
                    public void onSuccess() {
                        log( "OpenWrapSDK init success");
                        OnInitSuccess("");
                    }

                    @Override
                    public void onFailure(@NonNull POBError pobError) {
                        log( "OpenWrapSDK init fail "+pobError.toString());
                        OnInitFaile(pobError);
                    }
                });
    }

}
