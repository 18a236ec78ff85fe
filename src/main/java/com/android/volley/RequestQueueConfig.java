/*
 * Holds the pool size that Volley.newRequestQueue passes to RequestQueue; it defaults to four
 * threads and must stay at least 1.
 */
package com.android.volley;

/** Settings of a new {@link RequestQueue}. */
public class RequestQueueConfig {
    private int threadPoolSize = RequestQueue.DEFAULT_NETWORK_THREAD_POOL_SIZE;

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
