/*
 * Serves as both listeners of a request, so a caller can pass it to a request's constructor and
 * block in get. get waits until onResponse or onErrorResponse stores the outcome and wakes all
 * waiters, and every access to the outcome happens under this object's monitor.
 */
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A Future that a request's listeners complete, for blocking calls off the main thread. */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private boolean mResultReceived;
    private T mResult;
    private VolleyError mException;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // With no deadline doGet never throws TimeoutException, so this branch cannot be
            // reached.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        // end is used only when a timeout is given. A timeout of 0 fails at once unless an outcome
        // has already arrived, because the loop checks for completion first.
        long end = timeoutMs == null ? 0 : System.currentTimeMillis() + timeoutMs;
        // The loop checks again after each wake, which covers spurious wakeups and waits that end
        // early.
        while (mException == null && !mResultReceived) {
            if (timeoutMs == null) {
                wait(0);
            } else {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        // If both callbacks ran, the error wins. It is wrapped, so callers get the VolleyError
        // from getCause.
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null;
    }

    @Override
    public synchronized void onResponse(T response) {
        // The flag, not mResult, marks completion, so a null response still ends the wait.
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mException = error;
        notifyAll();
    }
}
