/*
 * Closes streams and disconnects HTTP connections while swallowing every error. Each item is tried
 * separately, so one failing or null entry does not stop the rest.
 */
package app.util3;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * 关闭流和关闭连接
 */
public final class IoUtils {
    public static void closeQuietly(Closeable... closeables) {
        // A null array is ignored. A null element throws inside the inner try and is skipped.
        if (closeables == null) return;
        try {
            for (Closeable closeable : closeables) {
                try {
                    closeable.close();
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable ignore) {
        }
    }

    public static void disconnectQuietly(HttpURLConnection... connections) {
        // Uses the same per-item handling as closeQuietly: a null array returns at once, and a
        // null or failing connection is skipped.
        if (connections == null) return;
        try {
            for (HttpURLConnection connection : connections) {
                try {
                    connection.disconnect();
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
