// Stand-in for the zMaticoo SDK (an AAR): told whether the SDK's start succeeded.
package com.maticoo.sdk.core;

import com.zmaticoo.sdk.flow.model.ComponentError;

public interface InitCallback {
    void onSuccess();

    void onError(ComponentError error);
}
