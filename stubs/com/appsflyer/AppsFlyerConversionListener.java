package com.appsflyer;

/** Stand-in for AppsFlyer's conversion listener type; the project passes null for it. */
public interface AppsFlyerConversionListener {
}
