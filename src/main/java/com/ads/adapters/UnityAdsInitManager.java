/*
 * Holds one shared manager that prepares and starts the Unity Ads SDK. initPlatforSDK writes the
 * GDPR consent metadata based on the consent utilities, then initializes UnityAds with FIRSTID and
 * passes success or failure to the BaseInitManager callbacks. The failure error and message are
 * kept for the getters. updatePrivacyStates writes the child-directed metadata flag from the
 * age-restriction check.
 */
package com.ads.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.GdprUtil;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * 描述：Unity 初始化管理
 */
public class UnityAdsInitManager extends BaseInitManager {
    static UnityAdsInitManager instance;
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;
    private int[] PROHIBITED_ADZ_PLAT_ID = {6};//禁止UnityAds 平台的广告类型
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    /**
     * The instance is created on first use; the second null check inside the lock means two racing
     * threads still create only one.
     */
    public static UnityAdsInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityAdsInitManager.class) {
                if (instance == null) {
                    instance = new UnityAdsInitManager();
                }
            }
        }
        return instance;
    }

    private UnityAdsInitManager() {
        TAG = "UnityInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        // With the stable GDPR check, an EEA user gets consent true or false according to
        // personal-ads permission, and a non-EEA user gets no metadata. Without that check,
        // consent is always written as true. isPersonalData is only logged.
        boolean isPersonalData = true;
        if (isExecuteStableGDPR(context)) {
            boolean isEU = GdprUtil.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprUtil.getInstance().isAllowPersonalAds(context);
            if (isEU) {
                MetaData gdprMetaData = new MetaData(context);
                if (isAllowPersonalAds) {
                    gdprMetaData.set("gdpr.consent", Boolean.TRUE);
                    isPersonalData = true;
                } else {
                    gdprMetaData.set("gdpr.consent", Boolean.FALSE);
                    isPersonalData = false;
                }
                gdprMetaData.commit();
            } else {
                isPersonalData = false;
            }
        } else {
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set("gdpr.consent", Boolean.TRUE);
            gdprMetaData.commit();
        }
        log(" UmpDialogUtil setHasUserConsent " + isPersonalData +
                " getGDPRCustom " + CustomConsentUtil.getInstance().getGDPRCustom() +
                " isLocationEea " + GdprUtil.getInstance().isLocationEea(context));

        UnityAds.initialize(context, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String s) {
                // The failure details are stored before OnInitFaile, so getError and getMessage
                // already return them when the failure callbacks run.
                initErrorMsg = s;
                mError = error;
                mMessage = s;
                OnInitFaile(s);
            }
        });
    }

    public void setChildDirected(boolean isChild, Context application) {
        // With a null context, no child-directed metadata is written.
        if (application != null) {
            MetaData coppaMetaData = new MetaData(application);
            coppaMetaData.set(CHILD_DIRECTED_DATA_KEY, isChild);
            coppaMetaData.commit();
        }
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void updatePrivacyStates() {
        Context app = UserAppHelper.getApplication();
        setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), app);
    }
}
