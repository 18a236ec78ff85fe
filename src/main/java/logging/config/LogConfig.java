/*
 * Holds shared log tags and two debug-gated logging helpers. Each tag string is produced once by
 * StringDecoder.decode when the class is first initialized, so other code reads them as plain
 * static fields. logDebug and logInfo pass the message to AppLogger only while debugEnabled is
 * true; otherwise the call does nothing.
 */
package logging.config;

import com.common.common.utils.AppLogger;
import codec.StringDecoder;

public class LogConfig {

    /**
     * Public and non-final, so any caller can reassign a tag after initialization.
     */
    public static String tagPrimary = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagSecondary = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagNetwork = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagPayment = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagAds = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagCore = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagEvents = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagStats = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagUpload = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static String tagReport = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    private static String tagKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    /**
     * Single switch for both helpers below; while it is false, every message is dropped before
     * reaching AppLogger.
     */
    private static boolean debugEnabled = false;

    public static void logDebug(String message) {
        if (debugEnabled) {
            AppLogger.log(message);
        }
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            AppLogger.logInfo(message);
        }
    }
}
