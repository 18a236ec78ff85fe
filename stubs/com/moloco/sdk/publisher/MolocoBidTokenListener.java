// Stand-in for the Moloco SDK: bid token callback.
package com.moloco.sdk.publisher;

public interface MolocoBidTokenListener {
    void onBidTokenResult(String bidToken, MolocoAdError.ErrorType errorType);
}
