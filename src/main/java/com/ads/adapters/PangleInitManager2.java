/*
 * Lazily created singleton that starts the Pangle SDK and fetches its bidding tokens. buildConfig
 * builds a PAGConfig from the app id, the age-based privacy state and optional user data and adx
 * id, so setUserData and setAdxId only take effect if called before initPlatforSDK. Init results
 * are posted to the main looper and passed to the base class's OnInitSuccess or OnInitFaile.
 * getBiddingToken asks the SDK for a token and hands it, or the error message, to a
 * BidTokenCallback.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.bidding.PAGBiddingRequest;
import com.bytedance.sdk.openadsdk.api.init.PAGBidCallback;
import com.bytedance.sdk.openadsdk.api.init.PAGBidError;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.common.common.UserApp;
import com.jh.utils.AgeRestrictionUtil;
import com.jh.utils.CustomConsentUtil;
import com.jh.utils.GdprUtil;
import com.jh.utils.LogUtils;

public class PangleInitManager2 extends BaseInitManager {
    /**
     * Returned by getProhibitedAdzPlatId; holds the single id 5.
     */
    private int PROHIBITED_ADZ_PLAT_ID[]={5};
    /**
     * Empty means unset; buildConfig only applies non-empty values, as with adxId below.
     */
    private String userData = "";
    private String adxId = "";
    static PangleInitManager2 instance;

    private PangleInitManager2() {
        TAG = "TTInitManager ";
    }

    /**
     * The platId argument is used as the SDK app id, and multi-process support is turned off.
     */
    private PAGConfig buildConfig(Context context, String platId) {
        PAGConfig.Builder builder = new PAGConfig.Builder().appId(platId) // 必填，应用ID
                .supportMultiProcess(false);

        // Stays true unless the stable GDPR path applies; then it is true only when the device is
        // in the EEA and personal ads are allowed, e.g. a device outside the EEA gives false.
        boolean hasUserConsent = true;

        if (isExecuteStableGDPR(context)) {
            boolean isEuLocation = GdprUtil.getInstance().isLocationEea(context);
            hasUserConsent = GdprUtil.getInstance().isAllowPersonalAds(context);

            LogUtils.LogDByDebug("Pangle Adapter " + "初始化 GDPR是否位于欧盟："+isEuLocation+" GDPR是否同意个性化广告："+hasUserConsent);

            hasUserConsent = isEuLocation && hasUserConsent;
        }
        LogUtils.LogDByDebug(" TTInitManager UmpDialogUtil setHasUserConsent "+hasUserConsent + " getGDPRCustom "+CustomConsentUtil.getInstance().getGDPRCustom()+
                " isLocationEea "+GdprUtil.getInstance().isLocationEea(context));

        // Applies the child-directed setting when an age is known; see updatePrivacyStates.
        builder = updatePrivacyStates(builder);

        if (!TextUtils.isEmpty(userData)){
            builder.setUserData(userData);
        }

        if (!TextUtils.isEmpty(adxId)){
            builder.setAdxId(adxId);
        }
        return builder.build();
    }

    public void setAdxId(String adxId) {
        this.adxId = adxId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    /**
     * Double-checked locking, so only the first caller under the lock creates the instance.
     */
    public static PangleInitManager2 getInstance() {
        if (instance == null) {
            synchronized (PangleInitManager2.class) {
                if (instance == null) {
                    instance = new PangleInitManager2();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // FIRSTID from the base class is passed as the app id to buildConfig.
        PAGSdk.init(context ,buildConfig(context,FIRSTID), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // Posting to the main looper makes the base callbacks run on the main thread
                // whatever thread the SDK calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });

            }

            @Override
            public void fail(int i, String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code and message are joined as text, e.g. code 4000 and
                        // message "x" give "4000x".
                        initErrorMsg = i + s;
                        OnInitFaile(i + s);
                    }
                });

            }
        });
    }

    @Override
    public int[] getProhibitedAdzPlatId() {
        return PROHIBITED_ADZ_PLAT_ID;
    }

    /**
     * Uses the application context and a fixed adx id of "998"; the callback is called on the
     * SDK's callback thread, and a null callback is ignored.
     */
    public  void getBiddingToken(final BidTokenCallback callback) {

        PAGBiddingRequest request = new PAGBiddingRequest();
        request.setAdxId("998");
        PAGSdk.getBiddingToken(UserApp.curApp(), request, new PAGBidCallback() {
            @Override
            public void onBiddingTokenCollected(final String biddingToken) {
                if (callback!=null){
                    callback.onBidtokenSuccess(biddingToken);
                }
            }

            @Override
            public void onBiddingTokenFailed(PAGBidError error) {
                if (callback!=null){
                    callback.onBidtokenFail(error.getMessage());
                }
            }
        });
    }

    /**
     * Returns the builder unchanged, so the flag has no effect on the config.
     */
    public PAGConfig.Builder setChildDirected(boolean isChildDirected, PAGConfig.Builder builder) {
        return builder;
    }

    public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder) {
        // Only when an age can be returned is the age-restricted flag passed on.
        if (AgeRestrictionUtil.canReturnAge()) {
            builder = setChildDirected(AgeRestrictionUtil.isAgeRestrictedUser(), builder);
        }
        return builder;
    }

    /**
     * Receives either a token or an error message from getBiddingToken.
     */
    public interface BidTokenCallback {
        public void onBidtokenSuccess(String token);
        public void onBidtokenFail(String errorMsg);
    }
}
