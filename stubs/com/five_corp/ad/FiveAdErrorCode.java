// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): error codes, each with its number.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NETWORK_ERROR(1), NO_FILL(3), BAD_APP_ID(4), INVALID_STATE(8), BAD_SLOT_ID(9);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
