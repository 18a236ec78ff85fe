/*
 * Runs one request on the calling thread and hands its outcome to a Handler. process checks
 * cancellation, reports start, success or failure to the optional interceptor, records the outcome
 * and parses the response. perform repeats attempts under the request's retry policy, and
 * performOnce makes one HttpURLConnection exchange. Only an IOException leads to another attempt;
 * a non-2xx answer becomes a VolleyError that carries the response. The result is posted to the
 * handler, which calls the request's deliver methods unless the request was canceled in the
 * meantime.
 */
package com.android.volley;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Performs one request over HttpURLConnection with its retry policy, reports it and posts the result. */
final class NetworkDispatcher {

    private NetworkDispatcher() {
    }

    static <T> void process(final Request<T> request, Handler delivery) {
        if (request.isCanceled()) {
            return;
        }
        String url = request.getUrl();
        String type = request.getMethod() == Request.Method.POST ? "POST" : "GET";
        String bizName = request.getBizName();
        RequestIntercepter intercepter = VolleySingleton.getIntercepter();
        // Interceptor callbacks fire only when an interceptor is set and it accepts this url and
        // business name.
        boolean report = intercepter != null && intercepter.isRequestOnIntercept(url, bizName);
        if (report) {
            intercepter.networkOnStart(url, type, bizName);
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = perform(request, type, intercepter);
            if (report) {
                intercepter.networkOnSuccess(url, type, networkResponse.statusCode, bizName);
            }
            // The status is recorded from the transport outcome, before parsing.
            RequestStatusRecord.record(bizName, true);
            response = request.parseNetworkResponse(networkResponse);
        } catch (VolleyError error) {
            RequestStatusRecord.record(bizName, false);
            if (report) {
                // A non-null response here means the server answered with a non-2xx code, so its
                // body is decoded as UTF-8 and reported with that code.
                NetworkResponse failed = error.networkResponse;
                if (failed != null) {
                    intercepter.networkOnCodeFail(url, type, error.getMessage(),
                            new String(failed.data, StandardCharsets.UTF_8), failed.statusCode, bizName);
                } else if (error.getCause() instanceof SocketTimeoutException) {
                    // The timeout check works because perform wraps the failing IOException as the
                    // error's cause.
                    intercepter.networkOnTimeoutFail(url, type, error.getMessage(), -1, bizName);
                } else {
                    intercepter.networkOnFail(url, type, error.getMessage(), -1, bizName);
                }
            }
            response = Response.error(error);
        } catch (RuntimeException e) {
            // Runtime exceptions, from parsing or from the request's own methods, become an error
            // response without a status record or interceptor report.
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        delivery.post(() -> {
            // Cancellation is checked again because cancel may be called after the network work
            // has finished but before the handler runs.
            if (request.isCanceled()) {
                return;
            }
            if (result.isSuccess()) {
                request.deliverResponse(result.result);
            } else {
                request.deliverError(result.error);
            }
        });
    }

    /** Attempts the request until it answers or its retry policy gives up on connection failures. */
    private static NetworkResponse perform(Request<?> request, String type, RequestIntercepter intercepter)
            throws VolleyError {
        // Reachability is checked once, before any attempt, and never retried.
        if (intercepter != null && !intercepter.isNetworkReachable()) {
            throw new VolleyError("network unreachable");
        }
        DefaultRetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            try {
                return performOnce(request, type, retryPolicy.getCurrentTimeout());
            } catch (IOException e) {
                // The policy is the request's own instance, so its count and timeout carry over
                // between attempts. With the defaults, the first failure raises the count to 1 and
                // the timeout from 2500 to 5000 ms and another attempt follows. The second failure
                // raises the count to 2, which exceeds 1, so the error is thrown.
                retryPolicy.retry(new VolleyError(e));
            }
        }
    }

    private static NetworkResponse performOnce(Request<?> request, String type, int timeoutMs)
            throws IOException, VolleyError {
        long start = System.currentTimeMillis();
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(type);
            // A mutable copy is needed because the default getHeaders returns an immutable empty
            // map and signing adds entries.
            Map<String, String> headers = new HashMap<>(request.getHeaders());
            if (request.useFrameworkEncryption()) {
                VolleySingleton.sign(type, url, headers);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            // For codes of 400 or more, getInputStream would throw, so the error stream is read
            // instead; it may be null.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                }
            }
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped.
                // Repeated headers are joined with commas.
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), String.join(", ", header.getValue()));
                }
            }
            NetworkResponse response = new NetworkResponse(statusCode, data.toByteArray(), responseHeaders,
                    System.currentTimeMillis() - start);
            // Throwing a VolleyError rather than an IOException keeps HTTP error codes out of the
            // retry loop.
            if (statusCode < 200 || statusCode > 299) {
                throw new VolleyError(response);
            }
            return response;
        } finally {
            // The connection is disconnected on every path, including when the method throws.
            connection.disconnect();
        }
    }
}
