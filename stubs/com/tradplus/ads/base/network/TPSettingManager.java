// Stand-in for the TradPlus SDK (an AAR): global settings.
package com.tradplus.ads.base.network;

public class TPSettingManager {
    private static final TPSettingManager instance = new TPSettingManager();
    private boolean globalCloseAutoload;

    public static TPSettingManager getInstance() {
        return instance;
    }

    public void setGlobalCloseAutoload(boolean closeAutoload) {
        globalCloseAutoload = closeAutoload;
    }
}
