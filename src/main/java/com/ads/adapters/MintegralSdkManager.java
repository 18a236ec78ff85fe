/*
 * Initializes the Mintegral SDK and feeds it privacy settings. getInstance returns one lazily
 * created manager whose MBridgeSDK comes from MBridgeSDKFactory unless setBridgeSDK replaces it.
 * initPlatforSDK makes sure initMtgSDK runs on the main thread, where consent is set from the GDPR
 * state before init, and the init result goes to the base class's OnInitSuccess or OnInitFaile.
 * Child-directed status is pushed separately through updatePrivacyStates.
 */
package com.ads.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.common.common.UserAppHelper;
import com.jh.utils.GdprUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.AgeRestrictionUtil;

import java.util.Map;

public class MintegralSdkManager extends BaseInitManager{
    private MBridgeSDK mBridgeSDK;
    private static MintegralSdkManager instance = null;

    private MintegralSdkManager() {
        TAG = "MintegralInitManager ";
        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
    }

    public static MintegralSdkManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from both creating one.
        if (instance == null) {
            synchronized (MintegralSdkManager.class) {
                if (instance == null) {
                    instance = new MintegralSdkManager();
                }
            }
        }
        return instance;
    }

    public void setBridgeSDK(MBridgeSDK mBridgeSDK) {
        this.mBridgeSDK = mBridgeSDK;
    }

    private int[] PROHIBITED_ADZ_PLAT_ID = {15};

    @Override
    public void updatePrivacyStates() {
        setChildDirected(
                AgeRestrictionUtil.isAgeRestrictedUser(), UserAppHelper.getApplication());
    }

    @Override
    public void initPlatforSDK(final Context context) {
        // Runs at once when already on the main thread, otherwise posts to it, so init always
        // happens on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()){
            initMtgSDK(context);
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(context);
                }
            });
        }

    }

    private void initMtgSDK(final Context context) {
        boolean hasUserConsent = false;
        boolean executeStableGDPR = isExecuteStableGDPR(context);
        // Under the GDPR path consent is set only for EEA users, granted or denied by personal-ad
        // permission; outside the EEA nothing is set and hasUserConsent stays false. Without that
        // path consent is granted.
        if (executeStableGDPR){
            boolean isLocationEea  = GdprUtil.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprUtil.getInstance().isAllowPersonalAds(context);
            if (isLocationEea){
                if (isAllowPersonalAds){
                    hasUserConsent = true;
                    mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
                    // 1 同意
                    mBridgeSDK.setConsentStatus(context, 1);
                }else {
                    mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 0);
                    // 0 不同意
                    mBridgeSDK.setConsentStatus(context, 0);
                }
            }
        }else {
            hasUserConsent = true;
            mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
            // 1 同意
            mBridgeSDK.setConsentStatus(context, 1);
        }

        log(" UmpDialogUtil setHasUserConsent " + hasUserConsent
                + " getGDPRCustom " + CustomConsentUtil.getInstance().getGDPRCustom()
                + " isLocationEea " + GdprUtil.getInstance().isLocationEea(context));

        // The configuration map comes from FIRSTID and SECONDID, and init uses the application
        // rather than the passed context.
        Map<String, String> map = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        Application application = UserAppHelper.getApplication();
        mBridgeSDK.init(map, application, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String msg) {
                // The failure message is kept in initErrorMsg before the base class is told.
                initErrorMsg = msg;
                OnInitFaile(msg);
            }

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

        });
    }

    @Override
    public int[] getProhibitedAdzPlatId(){
        return PROHIBITED_ADZ_PLAT_ID;
    }

    /**
     * @param coppa true 表示儿童用户 false不是儿童
     */
    public void setChildDirected(final boolean coppa, final Context context) {
        // A null context does nothing; otherwise the flag goes to the SDK from MBridgeSDKFactory,
        // not to the mBridgeSDK field.
        if (context == null) {
            return;
        }
       MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context,coppa);
    }
}
