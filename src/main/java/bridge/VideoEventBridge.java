/*
 * Static handlers, one for each of seven FiveAd rewarded video events, that only write a debug log
 * line with the event name and the ad's slot id.
 */
package bridge;

import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.jh.utils.LogUtils;

/**
 * Logs the FiveAd rewarded video events for the Line video adapter.
 */
public class VideoEventBridge {
    /**
     * All seven handlers go through here. The ad must be non-null because its slot id is read.
     */
    private static void log(String event, FiveAdVideoReward ad) {
        LogUtils.LogDByDebug("------Line Video event " + event + " " + ad.getSlotId());
    }

    public static void onClick(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onClick", ad);
    }

    public static void onFullScreenClose(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onFullScreenClose", ad);
    }

    public static void onImpression(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onImpression", ad);
    }

    public static void onPause(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onPause", ad);
    }

    public static void onPlay(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onPlay", ad);
    }

    public static void onViewThrough(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onViewThrough", ad);
    }

    public static void onFullScreenOpen(FiveAdVideoRewardEventListener listener, FiveAdVideoReward ad) {
        log("onFullScreenOpen", ad);
    }
}
