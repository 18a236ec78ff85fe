// Stand-in for the Vungle Ads SDK's BannerAdListener.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
