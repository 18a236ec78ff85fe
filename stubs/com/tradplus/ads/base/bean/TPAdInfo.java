// Stand-in for the TradPlus SDK (an AAR): what a loaded ad reports about the ad source that filled it. The
// stand-in fills it from the TradPlus unit itself; it carries no ecpm.
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.network.response.ConfigResponse;

public class TPAdInfo {
    public String adSourceId;
    public String adSourceName;
    public String ecpm;
    public boolean isBiddingNetwork;
    public String adNetworkId;
    public String ecpmPrecision;
    public ConfigResponse.WaterfallBean.ConfigBean configBean;

    public TPAdInfo(String unitId) {
        adSourceId = unitId;
        adSourceName = "TradPlus";
        adNetworkId = "0";
        ecpmPrecision = "undisclosed";
    }
}
