package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {

    /** Supported request methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final String mRequestUUID = UUID.randomUUID().toString();
    private final Response.ErrorListener mErrorListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Unique id of this request, to relate it to statistics. */
    public String getRequestUUID() {
        return mRequestUUID;
    }

    /** The business (host) name of this request, reported to the {@link RequestIntercepter}. */
    public String getBizName() {
        return "";
    }

    /** Whether the framework signs this request with the data given to {@link VolleySingleton#initEncryptionData}. */
    protected boolean useFrameworkEncryption() {
        return false;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** Mark this request as canceled; no callback will be delivered. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The raw POST body: the url-encoded {@link #getParams()}, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException("Request#getParams() returned a null key or value: " + entry);
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                        .append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
            }
            return encoded.toString().getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
        }
    }

    /** Parses the raw network response on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Delivers a parsed response on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Delivers an error on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + getBizName() + " " + mRequestUUID;
    }
}
