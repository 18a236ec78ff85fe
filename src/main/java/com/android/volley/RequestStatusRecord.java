/*
 * Keeps only the outcome of the latest request. Each record call replaces the single volatile
 * RecentStatus, so readers on other threads see one whole, immutable snapshot and never a mix of
 * two requests; getRecent returns null until the first record.
 */
package com.android.volley;

/** Remembers how the most recent request ended, for statistics. */
public class RequestStatusRecord {
    private static volatile RecentStatus recent;

    static void record(String bizName, boolean success) {
        recent = new RecentStatus(bizName, success);
    }

    public static RecentStatus getRecent() {
        return recent;
    }

    public static class RecentStatus {
        private final String bizName;
        private final boolean requestSuccess;

        RecentStatus(String bizName, boolean requestSuccess) {
            this.bizName = bizName;
            this.requestSuccess = requestSuccess;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }
    }
}
