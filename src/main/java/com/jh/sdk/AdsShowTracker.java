package com.jh.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 展示跟踪: which of the game's ad codes each zone is showing now.
 */
public class AdsShowTracker {

    private static final AdsShowTracker instance = new AdsShowTracker();
    private final Map<String, String> showing = new HashMap<>();

    public static AdsShowTracker getInstance() {
        return instance;
    }

    public synchronized void setCurrentShowAdsCode(String adzCode, String gameCode) {
        showing.put(adzCode, gameCode);
    }

    /** The game's code shown in the zone; the zone's code when the game gave none. */
    public synchronized String getCurrentShowAdsCode(String adzCode) {
        String code = showing.get(adzCode);
        return code != null ? code : adzCode;
    }
}
