/*
 * Result of one sync run; SyncScheduler retries unless hasUpdate is true.
 */
package app.config;

class SyncResult {
    public boolean hasUpdate;
    public boolean success;

    public SyncResult(boolean hasUpdate, boolean success) {
        this.hasUpdate = hasUpdate;
        this.success = success;
    }
}
