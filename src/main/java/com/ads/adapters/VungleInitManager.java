/*
 * Singleton that starts the Vungle SDK and passes privacy settings to it. initPlatforSDK calls
 * VungleAds.init with the application context and FIRSTID. On success it sets the GDPR status and
 * then reports through OnInitSuccess; on error it stores the message and calls OnInitFaile.
 * updatePrivacyStates maps the age-restriction flag to the COPPA status.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.GdprUtil;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends BaseInitManager{

	private static VungleInitManager instance = null;

	private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Returned to the base class by getProhibitedAdzPlatId.
	 */
	private int[] PROHIBITED_ADZ_PLAT_ID = {7};
	private VungleInitManager (){
		TAG = "VungleInitManager ";
	}
	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * from each creating one.
	 */
	public static VungleInitManager getInstance() {
		if (null == instance) {
			synchronized (VungleInitManager.class) {
				if (null == instance) {
					instance = new VungleInitManager();
				}
			}
		}
		return instance;
	}

	@Override
	public int[] getProhibitedAdzPlatId() {
		return PROHIBITED_ADZ_PLAT_ID;
	}

	@Override
	public void initPlatforSDK(Context context) {
		try {
			VungleAds.init(UserAppHelper.getApplication().getApplicationContext(), FIRSTID, new InitializationListener() {
				@Override
				public void onSuccess() {
					// Under the stable-GDPR path, only EEA users get a GDPR status, taken from
					// their personal-ads permission. Elsewhere no status is set and hasConsent
					// becomes false, which is only logged. Without that path, the status is set to
					// true.
					boolean isExecuteStableGDPR = isExecuteStableGDPR(context);
					boolean hasConsent = true;
					if(isExecuteStableGDPR){
						boolean locationEea = GdprUtil.getInstance().isLocationEea(context);
						boolean allow = GdprUtil.getInstance().isAllowPersonalAds(context);
						if(locationEea){
							VunglePrivacySettings.setGDPRStatus(allow,"");
						}else{
							hasConsent = false;
						}
					}else{
						VunglePrivacySettings.setGDPRStatus(true,"");
					}

					log(" UmpDialogUtil setHasUserConsent "+hasConsent
							+ " getGDPRCustom " + CustomConsentUtil.getInstance().getGDPRCustom()
							+ " isLocationEea " + GdprUtil.getInstance().isLocationEea(context));
					OnInitSuccess("");
				}

				@Override
				public void onError(@NonNull VungleError vungleError) {
					if (vungleError != null)
						initErrorMsg = vungleError.getErrorMessage();
					OnInitFaile(vungleError);
				}
			});
		} catch (Exception e) {
			log(e.getLocalizedMessage());
		}
	}

	public void setChildDirected(boolean isAgeRestrictedUser) {
        VunglePrivacySettings.setCOPPAStatus(isAgeRestrictedUser);
	}

	@Override
	public void updatePrivacyStates() {
		boolean isYoungUser = AgeRestrictionUtil.isAgeRestrictedUser();
		setChildDirected(isYoungUser);
	}

}
