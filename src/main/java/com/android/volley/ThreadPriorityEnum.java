/*
 * Maps each level to an android.os.Process priority. SLIGHT_HIGH adds the negative
 * THREAD_PRIORITY_MORE_FAVORABLE, giving a lower value, which Android schedules sooner.
 */
package com.android.volley;

import android.os.Process;

/** Priority of a queue's network threads. */
public enum ThreadPriorityEnum {
    NORMAL(Process.THREAD_PRIORITY_BACKGROUND),
    SLIGHT_HIGH(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

    public final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }
}
