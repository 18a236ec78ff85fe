// Stand-in for the in-house ad API SDK (com.self.api; not part of this tree): the events of an API banner.
package com.self.api.utils;

import android.view.View;

public interface ApiBannerListener {
    void onRecieveSuccess(View view, String creativeId, boolean canOnlineInstall);

    void onRecieveFailed(View view, String errorMsg);

    void onClicked(View view);

    void onDisplayed(View view);

    void onClosedAd(View view);

    void onSpreadPrepareClosed();

    void onCompleted(View view);
}
