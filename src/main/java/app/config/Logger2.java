package app.config;

import java.util.Map;

/** Log settings that follow the online config; this build's config carries no log switch. */
class Logger2 {

    static void updateOnlineConfig(Map<String, String> onlineConfig) {
    }
}
