// Stand-in for the zMaticoo SDK (an AAR): rewarded videos by placement id. loadAd answers on the main looper:
// ready for a non-empty placement id and bid id, failed otherwise; showAd plays a ready placement once
// (showed, started, completed, rewarded, closed), else reports a show failure.
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zmaticoo.sdk.ads.rewardads.MaticooRewardInfo;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    private RewardedVideoAd() {
    }

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId, String bidId) {
        post(placementId, (ids, l) -> {
            if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(bidId)) {
                l.onRewardedVideoAdLoadFailed(ids, new ComponentError(2001, "placement id or bid id is empty"));
                return;
            }
            ready.add(placementId);
            l.onRewardedVideoAdLoadSuccess(ids);
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * No video appears: every event from showed to closed fires back to back in one posted task,
     * while the SDK plays the ad and closes only when the user does.
     */
    public static void showAd(String placementId) {
        boolean wasReady = ready.remove(placementId);
        post(placementId, (ids, l) -> {
            if (!wasReady) {
                l.onRewardedVideoAdShowFailed(ids, new ComponentError(3001, "The ad is not ready"));
                return;
            }
            l.onRewardedVideoAdShowed(ids);
            l.onRewardedVideoAdStarted(ids);
            l.onRewardedVideoAdCompleted(ids);
            l.onRewardedVideoAdRewarded(ids, new MaticooRewardInfo());
            l.onRewardedVideoAdClosed(ids);
        });
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }

    private interface Event {
        void fire(MaticooIds ids, RewardedVideoListener listener);
    }

    private static void post(String placementId, Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener != null) {
                event.fire(new MaticooIds(placementId), listener);
            }
        });
    }
}
