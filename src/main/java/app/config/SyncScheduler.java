/*
 * Runs a SyncTask repeatedly on its own HandlerThread, driven by three message codes. start posts
 * an immediate run. A result with hasUpdate reports success and schedules the next run 30 minutes
 * later. No update, or an interrupt, timeout or execution failure, schedules a retry 5 s later.
 * When the retry counter reaches ten, the listener is told of the failure and the cycle waits 30
 * minutes. Any other exception cancels the scheduler. The running flag gates every message, and
 * executing is set while the task runs so callers can avoid interrupting it.
 */
package app.config;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

class SyncScheduler {
    private SyncListener listener;
    /**
     * Counts retry messages in the current cycle. start, a success and a failure report each reset
     * it to 0.
     */
    private int retryRunCount = 0;
    private boolean running = false;
    /**
     * True only while task.run is in progress on the scheduler thread. resetSync reads it.
     */
    private boolean executing = false;
    private final SyncTask task;
    private final HandlerThread thread;
    private Handler handler;

    public SyncScheduler(SyncTask task) {
        this.task = task;
        this.thread = new HandlerThread("OCTaskScheduler");
        this.thread.start();
        // The handler is bound to this scheduler's own thread, so the task and every listener
        // callback except onStart run there.
        this.handler = new SchedulerHandler(this.thread.getLooper());
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all queued runs and retries. A task already executing finishes, but the message it
     * posts afterwards is ignored while running is false.
     */
    public void cancel() {
        this.running = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    public boolean isExecuting() {
        return this.executing;
    }

    public int getRetryRunCount() {
        return this.retryRunCount;
    }

    /**
     * Does nothing if a cycle is already running. onStart is called on the caller's thread, before
     * the first run is queued.
     */
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.retryRunCount = 0;
        if (this.listener != null) {
            this.listener.onStart();
        }
        this.handler.sendEmptyMessage(1);
    }

    public interface SyncTask {
        SyncResult run() throws Exception;
    }

    public interface SyncListener {
        void onStart();

        void onRetry(int retryCount);

        void onFailed();

        void onSuccess(SyncResult result);
    }

    private class SchedulerHandler extends Handler {
        public SchedulerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Example: when run returns hasUpdate=true, code 3 is posted. When it returns false, or
         * when the fetch times out, code 2 is queued to fire 5 s later.
         */
        private void runTask() {
            try {
                SyncScheduler.this.executing = true;
                SyncResult result = SyncScheduler.this.task.run();
                if (result.hasUpdate) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = 3;
                    sendMessage(msg);
                } else {
                    // Removing any queued code 2 first keeps at most one retry pending.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, 5000L);
                }
            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                handleError(e);
            } catch (Exception ex) {
                LogUtil.logDebug("" + ex.getMessage());
                SyncScheduler.this.cancel();
            } finally {
                SyncScheduler.this.executing = false;
            }
        }

        private void handleError(Exception e) {
            removeMessages(2);
            LogUtil.logDebug("" + e.getMessage());
            sendEmptyMessageDelayed(2, 5000L);
        }

        // 1: run the task, 2: retry after a failure, 3: task succeeded
        @Override
        public void handleMessage(Message msg) {
            if (!SyncScheduler.this.running) {
                return;
            }
            switch (msg.what) {
                case 1:
                    runTask();
                    return;
                case 2:
                    // Example: messages that raise the counter to 1 through 9 each rerun the task.
                    // The tenth reports onFailed, resets the counter and schedules a fresh run in
                    // 30 minutes. That gives ten attempts counting the first. With no listener
                    // set, nothing more is scheduled.
                    SyncScheduler.this.retryRunCount++;
                    if (SyncScheduler.this.retryRunCount >= 10) {
                        if (SyncScheduler.this.listener != null) {
                            SyncScheduler.this.listener.onFailed();
                            SyncScheduler.this.retryRunCount = 0;
                            removeMessages(1);
                            sendEmptyMessageDelayed(1, 1800000L);
                            return;
                        }
                        return;
                    }
                    if (SyncScheduler.this.listener != null) {
                        SyncScheduler.this.listener.onRetry(SyncScheduler.this.retryRunCount);
                    }
                    runTask();
                    return;
                case 3:
                    if (SyncScheduler.this.listener != null) {
                        // The listener receives null if the message does not carry a SyncResult.
                        SyncResult result = msg.obj instanceof SyncResult ? (SyncResult) msg.obj : null;
                        SyncScheduler.this.listener.onSuccess(result);
                    }
                    // After a success the counter restarts, and any queued run is replaced by one
                    // 30 minutes later, giving the periodic refresh.
                    SyncScheduler.this.retryRunCount = 0;
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1800000L);
                    return;
                default:
                    return;
            }
        }
    }
}
