// Stand-in for the Fyber (DT Exchange) SDK (an AAR): a request for one spot id, with an optional floor price
// (the stand-in's spot fills whatever the floor).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setFloorPrice(double floorPrice) {
    }
}
