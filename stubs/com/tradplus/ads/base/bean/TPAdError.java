// Stand-in for the TradPlus SDK (an AAR): an error code with its message.
package com.tradplus.ads.base.bean;

public class TPAdError {
    public static final int UNITID_EMPTY = 2;
    public static final int SHOW_FAILED = 4;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
