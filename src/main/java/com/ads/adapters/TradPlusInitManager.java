/*
 * Holds one shared setup object for the TradPlus SDK. initPlatforSDK applies a GDPR
 * data-collection setting and registers an init listener that forwards success to the base
 * OnInitSuccess. It then turns off global autoload and starts the SDK with FIRSTID.
 * getTpPlacementId derives a placement id from an ad's info based on its source name.
 * updatePrivacyStates pushes the current age-restriction flag to the SDK.
 */
package com.ads.adapters;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.GdprUtil;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.open.TradPlusSdk;

public class TradPlusInitManager extends BaseInitManager {
    private static TradPlusInitManager instance;
    private TradPlusInitManager(){
        TAG = "TradPlusInitManager ";
    }

    /**
     * Creates the single instance lazily, with a second check inside a class lock, so concurrent
     * first calls create it only once.
     */
    public static TradPlusInitManager getInstance(){
        if (instance == null){
            synchronized (TradPlusInitManager.class){
                if (instance == null){
                    instance = new TradPlusInitManager();
                }
            }
        }
        return instance;
    }


    /**
     * Starts from adSourceId and adjusts it by source name, matched case-insensitively;
     * adSourceName must not be null. For IronSource, Verve or AppLovin the adz id is appended as
     * text, so "123" with adzID 5 gives "1235". Mintegral uses the config unit id only when both
     * unit and placement ids are set, and myTarget uses the slot id when present.
     */
    public String getTpPlacementId(TPAdInfo tpAdInfo, int adzID) {
        String placementId = tpAdInfo.adSourceId;
        final String sourceName = tpAdInfo.adSourceName.toLowerCase();
        if (sourceName.contains("ironsource") || sourceName.contains("verve") || sourceName.contains("applovin")) {
            placementId = tpAdInfo.adSourceId + adzID;
        } else if (sourceName.toLowerCase().contains("mintegral")) {
            ConfigResponse.WaterfallBean.ConfigBean tpBean = tpAdInfo.configBean;
            if (tpBean != null && tpBean.getUnitId() != null && tpBean.getPlacementId() != null) {
                placementId = tpBean.getUnitId();
            }
        } else if (sourceName.toLowerCase().contains("mytarget")) {
            ConfigResponse.WaterfallBean.ConfigBean tpBean = tpAdInfo.configBean;
            if (tpBean != null && tpBean.getSlot_id() != null) {
                placementId = tpBean.getSlot_id();
            }
        }
        return placementId;
    }
    @Override
    public void initPlatforSDK(final Context context) {
        // hasUserConsent only feeds the log line below. On the stable-GDPR path, data collection
        // is set to 1 in the EEA without personal-ads permission, to 0 with it, and left untouched
        // outside the EEA. Off that path it is always set to 0.
        boolean hasUserConsent = false;
        if(isExecuteStableGDPR(context)){
            boolean isGDPR = GdprUtil.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprUtil.getInstance().isAllowPersonalAds(context);
            if (isGDPR) {
                if(!isAllowPersonalAds){
                    hasUserConsent = false;
                    TradPlusSdk.setGDPRDataCollection(context, 1);
                } else {
                    hasUserConsent = true;
                    TradPlusSdk.setGDPRDataCollection(context, 0);
                }
            }
        }else {
            hasUserConsent = true;
            TradPlusSdk.setGDPRDataCollection(context,0);
        }
        log(" UmpDialogUtil setHasUserConsent "+hasUserConsent
                + " getGDPRCustom " + CustomConsentUtil.getInstance().getGDPRCustom()
                + " isLocationEea " + GdprUtil.getInstance().isLocationEea(context)
        );
        // The listener is set before initSdk so the success callback reaches OnInitSuccess; global
        // autoload is switched off before init as well.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
        TPSettingManager.getInstance().setGlobalCloseAutoload(true);
        TradPlusSdk.initSdk(context, FIRSTID);
    }

    public void setChildDirected(boolean isChildDirected, Context context) {
        if (context != null) {
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(context,isChildDirected);
        }
    }

    /**
     * Reads the age-restriction flag and passes it with the application context; setChildDirected
     * skips a null context.
     */
    @Override
    public void updatePrivacyStates() {
        boolean isChildDirected = AgeRestrictionUtil.isAgeRestrictedUser();
        setChildDirected(isChildDirected, UserAppHelper.getApplication());
    }

}
