/*
 * Adapts an Android Handler into an RxJava Scheduler, so scheduled work runs on whatever thread
 * owns the handler's Looper. scheduleDirect posts a DelayedRunnable directly, while createWorker
 * returns a HandlerWorker that sends Messages tagged with itself, letting one dispose call cancel
 * everything that worker queued. DelayedRunnable is both the posted task and the Disposable handed
 * back, and it reports task failures to RxJavaPlugins instead of letting them escape into the
 * Looper.
 */
package schedulers;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // Applies the RxJavaPlugins schedule hook before wrapping.
        run = RxJavaPlugins.onSchedule(run);
        DelayedRunnable delayedRunnable = new DelayedRunnable(handler, run);

        handler.postDelayed(delayedRunnable, unit.toMillis(delay));

        return delayedRunnable;
    }

    @Override public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    private static final class DelayedRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed;

        DelayedRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void dispose() {
            disposed = true;
            // Removes the still-pending post or message; a run already in progress is not
            // interrupted, since run() does not check the flag.
            handler.removeCallbacks(this);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;

        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            DelayedRunnable delayedRunnable = new DelayedRunnable(handler, run);

            Message message = Message.obtain(handler, delayedRunnable);
            // The worker is the message token, which is what removeCallbacksAndMessages(this) in
            // dispose matches on.
            message.obj = this;

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-checks after sending: if dispose ran on another thread in between, the message
            // may have escaped removal, so it is removed here.
            if (disposed) {
                handler.removeCallbacks(delayedRunnable);
                return Disposables.disposed();
            }

            return delayedRunnable;
        }

        @Override public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }
    }
}
