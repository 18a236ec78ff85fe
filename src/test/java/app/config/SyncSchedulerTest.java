/*
 * Drives SyncScheduler with a sync task that throws a timeout for a set number of runs and then
 * returns a result, and checks how many runs happen and which listener event ends them. The run
 * helper starts the scheduler and polls the shared events list. Each time the scheduler is not
 * executing, it moves the Robolectric clock on by 5 s, so retry delays pass without real waiting.
 * The runs counter and the events list are shared by the task, the listener and the assertions.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncSchedulerTest {
    /**
     * Written by the listener and read by the polling loop, so it is wrapped for access from more
     * than one thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger runs = new AtomicInteger();
    private SyncScheduler scheduler;

    /** Runs the scheduler, failing the first `failures` runs with a timeout, 5 s apart on the device clock. */
    private void run(int failures, int expectedRuns) throws Exception {
        scheduler = new SyncScheduler(() -> {
            // Runs 1 to failures throw. For example, failures 2 makes runs 1 and 2 time out and
            // run 3 return a result, three runs in all.
            if (runs.incrementAndGet() <= failures) {
                throw new TimeoutException();
            }
            return new SyncResult(true, true);
        });
        scheduler.setListener(new SyncScheduler.SyncListener() {
            public void onStart() {
            }

            public void onRetry(int retryCount) {
            }

            public void onFailed() {
                events.add("failed");
            }

            public void onSuccess(SyncResult result) {
                events.add("success after " + scheduler.getRetryRunCount() + " retries");
            }
        });
        scheduler.start();
        // A real-time bound of 10 s ends the loop if the scheduler never reports, so the run-count
        // assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The clock moves only between runs, so a run in progress is not cut short and each
            // retry delay is passed in 5 s steps.
            if (!scheduler.isExecuting()) {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            }
        }
        assertEquals(expectedRuns, runs.get());
    }

    @Test
    public void successReportsHowManyRetriesItTook() throws Exception {
        run(2, 3);
        assertEquals(List.of("success after 2 retries"), events);
    }

    @Test
    public void tenFailedRunsGiveUpUntilTheNextPeriod() throws Exception {
        // Integer.MAX_VALUE makes every run fail, so a count of 10 shows the scheduler stops after
        // ten runs and reports failed once.
        run(Integer.MAX_VALUE, 10);
        assertEquals(List.of("failed"), events);
    }
}
