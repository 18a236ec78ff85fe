package com.android.volley;

/** Indicates that the server's response could not be parsed. */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
