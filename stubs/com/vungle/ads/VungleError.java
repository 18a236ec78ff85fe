// Stand-in for the Vungle Ads SDK's error type.
package com.vungle.ads;

/**
 * Checked exception pairing a code with its message.
 */
public class VungleError extends Exception {
    public static final int INVALID_APP_ID = 2;
    public static final int PLACEMENT_NOT_FOUND = 201;
    public static final int AD_NOT_LOADED = 210;
    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
