// Stand-in for the Vungle Ads SDK's InterstitialAdListener.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
