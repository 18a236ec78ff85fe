/*
 * Runs submitted tasks one at a time, in order, on one background thread shared through an eagerly
 * created singleton. The constructor starts a HandlerThread and binds a Handler to its looper. If
 * that setup throws, handler stays null and post drops every task without error.
 */
package app.util3;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 后台线程的 Handler
 */
public class BackgroundHandler {
    private static final BackgroundHandler instance = new BackgroundHandler();
    private Handler handler = null;

    public static BackgroundHandler getInstance() {
        return instance;
    }

    private BackgroundHandler() {
        try {
            HandlerThread backgroundHandlerThread = new HandlerThread("tiktok");
            backgroundHandlerThread.start();
            handler = new Handler(backgroundHandlerThread.getLooper());
        } catch (Throwable ignore) {
        }
    }

    /**
     * A null runnable is ignored. Any exception while posting is swallowed, so callers get no sign
     * that a task was not queued.
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            if (handler != null) {
                handler.post(runnable);
            }
        } catch (Throwable ignore) {
        }
    }
}
