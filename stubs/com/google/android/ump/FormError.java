/** Stand-in for Google UMP's FormError: a code and a message. */
package com.google.android.ump;

public class FormError {
    /** The code for a request that the consent state does not allow. */
    public static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
