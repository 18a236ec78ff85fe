// Stand-in for the InMobi SDK (an AAR): told when the SDK's start ends, with its error or null.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
