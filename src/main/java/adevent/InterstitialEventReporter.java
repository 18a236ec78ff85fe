/*
 * Static helpers, one for each of seven FiveAd interstitial events, that only write a debug log
 * line with the event name and the ad's slot id. None of them produces an ad notification.
 */
package adevent;

import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.jh.utils.LogUtils;

/**
 * Logs the FiveAd interstitial events that the Line interstitial adapter does not turn into ad
 * notifications.
 */
public class InterstitialEventReporter {
    /**
     * Every report method goes through here, so the prefix and format are kept in one place. The
     * ad must be non-null because getSlotId is called on it.
     */
    private static void log(String event, FiveAdInterstitial ad) {
        LogUtils.LogDByDebug("------Line Interstitial " + event + " " + ad.getSlotId());
    }

    public static void reportPlay(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onPlay", ad);
    }

    public static void reportFullScreenOpen(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onFullScreenOpen", ad);
    }

    /**
     * Logged under the FiveAd event name onFullScreenClose, not the method's shorter name.
     */
    public static void reportClose(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onFullScreenClose", ad);
    }

    public static void reportImpression(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onImpression", ad);
    }

    public static void reportClick(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onClick", ad);
    }

    public static void reportPause(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onPause", ad);
    }

    public static void reportViewThrough(FiveAdInterstitialEventListener listener, FiveAdInterstitial ad) {
        log("onViewThrough", ad);
    }
}
