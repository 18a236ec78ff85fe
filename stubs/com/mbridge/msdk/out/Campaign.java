// Stand-in for the Mintegral SDK: one native ad. The stand-in's campaign names its unit and
// points its image at the stand-in server.
package com.mbridge.msdk.out;

public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Mintegral " + unitId;
    }

    public String getAppDesc() {
        return "Ad unit " + unitId;
    }

    public String getAdCall() {
        return "Install";
    }

    public String getImageUrl() {
        return "https://cdn.mbridge.example:8652/image/" + unitId + ".bmp";
    }
}
