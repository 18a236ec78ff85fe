/*
 * Runs each added request on a fixed pool of daemon threads. add submits a task that first applies
 * the current priority, then hands the request and the main-looper Handler to
 * NetworkDispatcher.process. The priority field is read once per task, so setThreadPriority
 * affects only tasks that start after it.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on a pool of network threads and delivers their results on the main looper. */
public class RequestQueue {
    static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final ExecutorService mNetworkThreads;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private volatile ThreadPriorityEnum mThreadPriority = ThreadPriorityEnum.NORMAL;

    /**
     * threadPoolSize must be at least 1, or Executors.newFixedThreadPool throws
     * IllegalArgumentException. Daemon threads do not keep the process alive.
     */
    public RequestQueue(int threadPoolSize) {
        mNetworkThreads = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "Volley-NetworkDispatcher");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        mThreadPriority = priority;
    }

    public <T> Request<T> add(final Request<T> request) {
        mNetworkThreads.execute(() -> {
            Process.setThreadPriority(mThreadPriority.priority);
            NetworkDispatcher.process(request, mDelivery);
        });
        return request;
    }
}
