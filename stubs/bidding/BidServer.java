// Stand-in for the maker's server-to-server bid server (the code names no address for it). It
// answers a bid request in process: a request with the SDK's bid token gets one bid at the
// request's floor price (0 without a floor), whose markup is the token; one without gets no bid.
// It gives no win, loss or billing URLs.
package bidding;

import android.text.TextUtils;

import java.util.UUID;

public class BidServer {

    public static BidResult bid(BidRequest request) {
        if (request == null || TextUtils.isEmpty(request.getToken())) {
            return null;
        }
        return new BidResult(UUID.randomUUID().toString(), request.getBidFloor(), request.getToken(),
                request.getToken(), null, null, null);
    }
}
