/*
 * Posts a listener callback to the main thread under a string key and keeps at most one pending
 * callback per key. Adding a key again cancels the earlier callback if it has not yet run.
 */
package com.jh.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时任务: one pending task per key, run on the main looper; a new task replaces the key's old one.
 */
public class TimeTaskManager {

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    private static final TimeTaskManager instance = new TimeTaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static TimeTaskManager getInstance() {
        return instance;
    }

    public synchronized void addTimeTask(final String key, final TimeTaskListener listener) {
        Runnable old = tasks.remove(key);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task removes its own entry under the same lock as addTimeTask before calling
                // the listener, so a listener that re-adds its key starts clean.
                synchronized (TimeTaskManager.this) {
                    tasks.remove(key);
                }
                listener.taskTimeDown();
            }
        };
        tasks.put(key, task);
        // Posted with no delay; it runs on a later pass of the main looper.
        handler.post(task);
    }
}
