// Stand-in for the AppLovin SDK: a loaded ad, named by the zone it was loaded for.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
