// Stand-in for the AppLovin SDK: a rewarded ad for one zone. preload answers on the main looper
// through AppLovinAdService; show plays the loaded ad once: displayed, playback began, playback
// ended fully watched, reward verified, hidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Show ignores the context and the click listener and always reports a fully watched video and
     * a verified reward with an empty response map, unlike the SDK, where the user may close early
     * and verification can fail.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(shown);
            playbackListener.videoPlaybackBegan(shown);
            playbackListener.videoPlaybackEnded(shown, 100d, true);
            rewardListener.userRewardVerified(shown, new HashMap<>());
            displayListener.adHidden(shown);
        });
    }
}
