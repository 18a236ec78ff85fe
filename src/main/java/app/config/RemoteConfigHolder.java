package app.config;

import android.content.Context;

/**
 * The online config: synced from remotecfg when the app starts, cached, read by key. One facade for all
 * its callers (AppFlags.getOnlineConfigParams, OnlineConfig, RemoteConfigHolder).
 */
public class RemoteConfigHolder {
    private static OnlineConfigCache cache;
    private static OnlineConfigReporter reporter;
    private static OnlineConfigClient client;

    /** UserApp calls this at start: the cached params come back, then the sync runs. */
    public static synchronized void startSync(Context context) {
        cache = new OnlineConfigCache();
        reporter = new OnlineConfigReporter();
        client = new OnlineConfigClient(context, cache, reporter);
        cache.restoreRequestHash();
        client.startSync();
    }

    private static synchronized OnlineConfigCache cache() {
        if (cache == null) {
            cache = new OnlineConfigCache();
        }
        return cache;
    }

    private static synchronized OnlineConfigReporter reporter() {
        if (reporter == null) {
            reporter = new OnlineConfigReporter();
        }
        return reporter;
    }

    public static String getConfig(String key) {
        return cache().getOnlineValue(key);
    }

    /** The game is up: a load result that came before is handed to it now. */
    public static void onGameInitialized() {
        reporter().onGameInitialized();
    }

    public interface ConfigSuccessListener {
        void onSuccess();
    }

    public static class OnlineConfig {

        public static String getString(String key) {
            return cache().getOnlineValue(key);
        }

        public static String getValue(String key) {
            return cache().getOnlineValue(key);
        }

        public static String getConfig(String key) {
            return cache().getOnlineValue(key);
        }

        /** The server's time now (ms), 0 while unknown. */
        public static long getCurrentTime() {
            return cache().getServerTimeNow();
        }

        public static boolean isLoaded() {
            return cache().isOnlineParamsReady();
        }

        public static boolean hasConfigPulled() {
            return cache().isOnlineParamsReady();
        }

        /** Syncs again with fresh request params (they carry the UATT result). */
        public static void clear() {
            OnlineConfigClient current = client;
            if (current != null) {
                current.resetSync(false);
            }
        }

        public static void addConfigSuccessListener(ConfigSuccessListener listener) {
            reporter().addConfigSuccessListener(listener);
        }

        public static void removeConfigSuccessListener(ConfigSuccessListener listener) {
            reporter().removeConfigSuccessListener(listener);
        }
    }
}
