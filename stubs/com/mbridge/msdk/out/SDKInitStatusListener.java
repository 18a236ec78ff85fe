// Stand-in for the Mintegral SDK: init result callback.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
