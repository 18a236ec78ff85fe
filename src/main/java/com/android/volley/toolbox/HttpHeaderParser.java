/*
 * Looks up response headers by case-insensitive name to build cache metadata and to pick the body
 * charset. StringRequest and ImageRequest pass the cache entry into Response.success, and
 * StringRequest also uses the charset.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Utility methods for parsing HTTP headers. */
public class HttpHeaderParser {

    /** Cache metadata from the Date, ETag, Last-Modified and Cache-Control max-age headers. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = header(headers, "ETag");
        entry.serverDate = parseDate(header(headers, "Date"));
        entry.lastModified = parseDate(header(headers, "Last-Modified"));
        // Without max-age the ttl equals now, so the entry counts as expired at once.
        long maxAge = 0;
        String cacheControl = header(headers, "Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        // A later max-age token overrides an earlier one, and an unparsable value
                        // keeps the previous one.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                } else if (token.equals("no-cache") || token.equals("no-store")) {
                    // no-cache or no-store means no entry at all, even if max-age came earlier in
                    // the header.
                    return null;
                }
            }
        }
        // Example: max-age=60 gives now + 60000 ms for both ttl and softTtl.
        entry.softTtl = entry.ttl = now + maxAge * 1000;
        entry.responseHeaders = headers;
        return entry;
    }

    /** The charset of the Content-Type header, or defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // Splits at the first '=' only. For "text/html; charset=UTF-8" the first part has
                // no '=' and is skipped; the second yields "UTF-8", returned as written, quotes
                // included.
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, "ISO-8859-1");
    }

    /**
     * Linear scan. If several keys differ only in case, the first in map iteration order wins; a
     * null map counts as no headers.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (name.equalsIgnoreCase(header.getKey())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 for a missing or unparsable date; zzz accepts the GMT suffix of RFC 1123 dates.
     */
    private static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
