// Stand-in for the Pangle SDK (an AAR): the ecpm information of a loaded ad. The stand-in names Pangle as
// the network and the requested placement; it has no revenue or cpm (null).
package com.bytedance.sdk.openadsdk.api.model;

public class PAGAdEcpmInfo {
    private final String placement;

    public PAGAdEcpmInfo(String placement) {
        this.placement = placement;
    }

    public String getAdnName() {
        return "pangle";
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdUnit() {
        return placement;
    }

    public String getRevenue() {
        return null;
    }

    public String getCpm() {
        return null;
    }

    public String getBiddingType() {
        return "waterfall";
    }

    public String getCurrency() {
        return "USD";
    }

    public String getAdFormat() {
        return "interstitial";
    }

    public String getPrecision() {
        return "undisclosed";
    }
}
