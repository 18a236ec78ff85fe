// Stand-in for the Vungle Ads SDK's init callback.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
