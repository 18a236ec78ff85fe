// Stand-in for the Fyber (DT Exchange) SDK (an AAR): a request for one spot id, with an optional floor price.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;
    private double floorPrice;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public double getFloorPrice() {
        return floorPrice;
    }
}
