/*
 * Provides a Scheduler that runs work on the Android main thread, routed through LazyUtils both
 * when it is built and when it is returned.
 */
package schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import u7.LazyUtils;

public final class MainThreadSchedulers {
    private static final Scheduler mainScheduler = LazyUtils.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override public Scheduler call() throws Exception {
            return MainSchedulerHolder.scheduler;
        }
    });

    public static Scheduler getMainScheduler() {
        return LazyUtils.onMainThreadScheduler(mainScheduler);
    }

    /**
     * The JVM initializes this holder, and so creates the main-Looper Handler, only when the
     * Callable first reads its field.
     */
    private static final class MainSchedulerHolder {
        static final Scheduler scheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
