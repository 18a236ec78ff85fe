/*
 * Holds one HTTP exchange's status code, raw body, headers flattened to single strings and elapsed
 * milliseconds, all fixed at construction.
 */
package com.android.volley;

import java.util.Map;

/** Data and headers returned from the network. */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
