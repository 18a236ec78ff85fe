// Stand-in for the Mintegral SDK: client-side bid result callback.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed bidResponsed);

    void onFailed(String msg);
}
