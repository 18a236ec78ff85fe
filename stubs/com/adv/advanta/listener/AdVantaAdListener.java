// Stand-in for the AdVanta ads SDK (not served by any registry here): the events of an AdVanta ad; the video-only events are optional.
package com.adv.advanta.listener;

public interface AdVantaAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailure(String error);

    void onAdShow(boolean canOnlineInstall, String requestId);

    void onAdShowFailure(String error);

    void onAdClose();

    void onAdClick();

    void onAdCreativeId(String creativeId, String advantaAdId);

    void onFailAdvantaCreativeId(String creativeId);

    default void onAdCompleted() {
    }

    default void onAdPlay() {
    }

    default void onPlayChallengeStarted() {
    }

    default void onPlayEndCardShown(boolean completed) {
    }
}
