// Stand-in for the zMaticoo SDK (an AAR): an error code with its message.
package com.zmaticoo.sdk.flow.model;

public class ComponentError {
    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode, String message) {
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
