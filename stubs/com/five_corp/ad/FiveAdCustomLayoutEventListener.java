// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): the events of a custom-layout (banner) ad.
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    default void onImpression(FiveAdCustomLayout ad) {
    }

    default void onClick(FiveAdCustomLayout ad) {
    }

    default void onRemove(FiveAdCustomLayout ad) {
    }

    void onViewError(FiveAdCustomLayout ad, FiveAdErrorCode errorCode);
}
