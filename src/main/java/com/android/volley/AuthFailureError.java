package com.android.volley;

/** Error indicating that there was an authentication failure when performing a request. */
public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
