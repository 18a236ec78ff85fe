// Stand-in for the BlueX ads SDK (an AAR): the code id an ad is requested for.
package com.bluex.sdk.ads.config;

public class BXAdConfig {
    private String codeId;

    public BXAdConfig setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public String getCodeId() {
        return codeId;
    }
}
