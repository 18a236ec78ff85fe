/*
 * Holds the shared connect and read timeout values. They are volatile so a change made on one
 * thread is seen by readers on other threads.
 */
package app.util3;

public class TimeoutConfig {
    public static volatile int readTimeout = 10000;
    public static volatile int connectTimeout = 2000;
}
