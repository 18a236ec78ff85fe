/*
 * Maps lowercase network names to string IDs, filled once when the class loads. Several aliases
 * share one ID: "fyber", "inneractive" and "dt exchange" all give "19", and "vungle" and "liftoff"
 * both give "7". Lookups through HashMap.get are exact and case-sensitive, so "AdMob" or
 * "dt-exchange" returns null. The map is public, static and mutable, so any code can add or
 * replace entries after loading.
 */
package app.mediation;

import java.util.HashMap;

public class AdNetworkIds {
    public static HashMap<String, String> NETWORK_IDS = new HashMap<>();

    static {
        NETWORK_IDS.put("admob", "4");
        NETWORK_IDS.put("ad manager", "4");
        NETWORK_IDS.put("amazon", "59");
        NETWORK_IDS.put("applovin", "8");
        NETWORK_IDS.put("bidmachine", "69");
        NETWORK_IDS.put("bigo", "524");
        NETWORK_IDS.put("chartboost", "29");
        NETWORK_IDS.put("fyber", "19");
        NETWORK_IDS.put("inneractive", "19");
        NETWORK_IDS.put("dt exchange", "19");
        NETWORK_IDS.put("inmobi", "80");
        NETWORK_IDS.put("ironsource", "18");
        NETWORK_IDS.put("vungle", "7");
        NETWORK_IDS.put("liftoff", "7");
        NETWORK_IDS.put("line", "522");
        NETWORK_IDS.put("facebook", "17");
        NETWORK_IDS.put("meta", "17");
        NETWORK_IDS.put("mbridge", "15");
        NETWORK_IDS.put("mintegral", "15");
        NETWORK_IDS.put("moloco", "549");
        NETWORK_IDS.put("mytarget", "33");
        NETWORK_IDS.put("pangle", "81");
        NETWORK_IDS.put("pubmatic", "513");
        NETWORK_IDS.put("reklamup", "70");
        NETWORK_IDS.put("tradplus", "58");
        NETWORK_IDS.put("unity", "6");
        NETWORK_IDS.put("verve", "50");
        NETWORK_IDS.put("hybid", "50");
        NETWORK_IDS.put("yandex", "63");
        NETWORK_IDS.put("zmaticoo", "542");
    }
}
