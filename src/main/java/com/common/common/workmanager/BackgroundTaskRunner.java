/*
 * Shares one cached thread pool for all background tasks, reusing idle threads and creating more
 * when needed; init only forwards its arguments to Sampler.
 */
package com.common.common.workmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.sampling.Sampler;
import app.sampling.SamplerCallback;

/**
 * 后台任务线程池（CMWorkManager），初始化时交给 Sampler 采样上报
 */
public class BackgroundTaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void init(boolean isEnabled, String samplingRate, SamplerCallback callback) {
        Sampler.init(isEnabled, samplingRate, callback);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void submit(BackgroundTask task) {
        // The returned Future is dropped, so an exception thrown by execute is held in it and not
        // rethrown here.
        executor.submit(task);
    }

    public static ScheduledExecutorService createScheduledExecutor(final String name) {
        // Each call makes a new single-thread executor whose thread is named "cmwm-" plus name;
        // the caller owns shutting it down.
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "cmwm-" + name));
    }
}
