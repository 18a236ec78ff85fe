package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (sign-in service, not available here).
 */
public class AccessToken {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
