package com.ads.adapters;

import android.content.Context;

import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.GdprUtil;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitParams;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

/**
 * Init manager for the Moloco SDK, used as a lazy singleton. FIRSTID is the app key; the
 * mediation info set by the adapters goes with it.
 */
public class MolocoSdkManager extends BaseInitManager {
    private static MolocoSdkManager instance = null;
    private MediationInfo mediationInfo = new MediationInfo("Adv");

    private MolocoSdkManager() {
        TAG = "MolocoSdkManager ";
    }

    public static MolocoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MolocoSdkManager.class) {
                if (instance == null) {
                    instance = new MolocoSdkManager();
                }
            }
        }
        return instance;
    }

    public void setMediationInfo(MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // As for Mintegral: under stable GDPR consent is given only in the EEA with personal ads
        // allowed and is left unset outside it; without stable GDPR it is always given.
        Boolean consent = null;
        if (!isExecuteStableGDPR(context)) {
            consent = true;
        } else if (GdprUtil.getInstance().isLocationEea(context)) {
            consent = GdprUtil.getInstance().isAllowPersonalAds(context);
        }
        MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings(consent, AgeRestrictionUtil.isAgeRestrictedUser()));
        Moloco.initialize(new MolocoInitParams(context, FIRSTID, mediationInfo), new MolocoInitializationListener() {
            @Override
            public void onMolocoInitializationStatus(MolocoInitStatus status) {
                if (status.getInitialization() == MolocoInitStatus.Initialization.SUCCESS) {
                    OnInitSuccess("");
                } else {
                    initErrorMsg = status.getDescription();
                    OnInitFaile(initErrorMsg);
                }
            }
        });
    }
}
