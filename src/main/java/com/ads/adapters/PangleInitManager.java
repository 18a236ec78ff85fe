/*
 * Initializes the Pangle mediation SDK through a lazily created singleton. initPlatforSDK builds a
 * PAGMConfig from the app id FIRSTID held by the base class, adding GDPR consent, an age-based
 * child-directed flag and optional user data. It passes the SDK's init result back to the base
 * class on the main thread. setUserData must be called before initPlatforSDK for its value to
 * reach the config.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.jh.utils.GdprUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.LogUtils;
import com.jh.utils.AgeRestrictionUtil;

public class PangleInitManager extends BaseInitManager {
    private String userData = "";

    static PangleInitManager instance;

    private PangleInitManager() {
        TAG = "PangleJHInitManager ";
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists yet, and the
     * second check keeps two threads from each creating one.
     */
    public static PangleInitManager getInstance() {
        if (instance == null) {
            synchronized (PangleInitManager.class) {
                if (instance == null) {
                    instance = new PangleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        log("init start appid " + FIRSTID);
        PAGMSdk.init(context, buildConfig(context, FIRSTID), new PAGMSdk.PAGMInitCallback() {
            @Override
            public void success(PAGMInitSuccessModel pagmInitSuccessModel) {
                log("init success");
                // Posting to the main looper makes OnInitSuccess run on the main thread, whatever
                // thread the SDK callback used.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });
            }

            @Override
            public void fail(final PAGErrorModel errorModel) {
                log("init fail " + errorModel.getErrorCode() + " " + errorModel.getErrorMessage());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is stored on the base class before OnInitFaile is called.
                        initErrorMsg = errorModel.getErrorMessage();
                        OnInitFaile(errorModel.getErrorMessage());
                    }
                });
            }
        });
    }

    private PAGMConfig buildConfig(Context context, String appid) {

        PAGMConfig.Builder pagmConfigBuilder = new PAGMConfig.Builder()
                .appId(appid).debugLog(false).supportMultiProcess(false);

        // hasUserConsent only feeds the debug log below; the SDK gets consent through
        // setGDPRConsent.
        boolean hasUserConsent = true;
        // Under stable GDPR: in the EEA with personal ads allowed, consent is 1; in the EEA
        // without permission, it is 0; outside the EEA no consent value is set. Without stable
        // GDPR, consent is always 1.
        if (isExecuteStableGDPR(context)) {
            hasUserConsent = false;
            // GDPR
            boolean isLocationEea = GdprUtil.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds = GdprUtil.getInstance().isAllowPersonalAds(context);
            LogUtils.LogDByDebug("Pangle Adapter 初始化 GDPR是否位于欧盟："
                    + isLocationEea
                    + " GDPR是否同意个性化广告："
                    + isAllowPersonalAds);
            if (isLocationEea) {
                if (isAllowPersonalAds) {
                    pagmConfigBuilder.setGDPRConsent(1);
                    hasUserConsent = true;
                } else {
                    pagmConfigBuilder.setGDPRConsent(0);
                }
            }
        } else {
            pagmConfigBuilder.setGDPRConsent(1);
            hasUserConsent = true;
        }

        LogUtils.LogDByDebug(" TTInitManager UmpDialogUtil setHasUserConsent "
                + hasUserConsent
                + " getGDPRCustom "
                + CustomConsentUtil.getInstance().getGDPRCustom()
                + " isLocationEea "
                + GdprUtil.getInstance().isLocationEea(context));


        // Age handling runs after GDPR, on the same builder.
        pagmConfigBuilder = updatePrivacyStates(pagmConfigBuilder);
        // User data is added only when setUserData supplied a non-empty value before init.
        if (!TextUtils.isEmpty(userData)) {
            pagmConfigBuilder.setUserData(userData);
        }
        return pagmConfigBuilder.build();
    }


    public void setUserData(String userData) {
        this.userData = userData;
    }


    /*
     * 年龄设置
     * */
    public PAGMConfig.Builder setChildDirected(boolean isChild, PAGMConfig.Builder pagmConfigBuilder) {
        //适龄设置
        if (isChild) {
            // 1 marks the user as child-directed and 0 as not; the same builder is returned for
            // chaining.
            pagmConfigBuilder.setChildDirected(1);
        } else {
            pagmConfigBuilder.setChildDirected(0);
        }
        return pagmConfigBuilder;
    }

    /**
     * 年龄判断设置
     */
    public PAGMConfig.Builder updatePrivacyStates(PAGMConfig.Builder TTpagConfigBuilder) {
        // When no age answer is available, no child-directed value is set and the builder is
        // returned unchanged.
        boolean canReturnAge = AgeRestrictionUtil.canReturnAge();
        if (canReturnAge) {
            boolean isAgeRestricted = AgeRestrictionUtil.isAgeRestrictedUser();
            TTpagConfigBuilder = setChildDirected(isAgeRestricted, TTpagConfigBuilder);
        }
        return TTpagConfigBuilder;
    }
}
