// Stand-in for the BlueX ads SDK (an AAR): the result of a banner load.
package com.bluex.sdk.ads.interfaces.ad;

public interface BXBannerAdListener {
    void onSuccess(BXTemplateAd templateAd);

    void onFailed(int code, String message);
}
