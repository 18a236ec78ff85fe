/*
 * Carries a failure as a message, a cause, or an HTTP response whose status code becomes the
 * message, for example "HTTP 404". networkResponse stays null except in that last case.
 */
package com.android.volley;

/** Exception style class encapsulating Volley errors. */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    /**
     * response must not be null, since its statusCode is read.
     */
    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }
}
