package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: starts the stand-in server and runs the main looper until network results arrive. */
public final class Servers {

    private Servers() {
    }

    public static void start() {
        StandInServer.start();
    }

    /** Runs the main looper's tasks until done() holds; fails after 15 s. */
    public static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
