/** Stand-in for AppsFlyer's conversion listener type; the project passes null for it. */
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
