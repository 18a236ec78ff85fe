// Stand-in for the Vungle Ads SDK's NativeAdListener.
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
