/*
 * Prints an exception's stack trace only when DebugConfig.debugEnabled is set; otherwise the
 * exception is dropped silently.
 */
package app.util;

public class ExceptionLogger {
    public static void logException(Exception e) {
        if (DebugConfig.debugEnabled) {
            e.printStackTrace();
        }
    }
}
