/*
 * Global debug switch; ExceptionLogger prints stack traces only when it is true.
 */
package app.util;

public class DebugConfig {
    public static boolean debugEnabled;
}
