// Stand-in for the PubMatic OpenWrap SDK (an AAR): the result of OpenWrapSDK.initialize.
package com.pubmatic.sdk.common;

public final class OpenWrapSDKInitializer {
    private OpenWrapSDKInitializer() {
    }

    public interface Listener {
        void onSuccess();

        void onFailure(POBError error);
    }
}
