package report;

import com.jh.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 竞价通知: sends a win, loss or billing notice URL (HTTP GET). Blocks; callers run it off the
 * main thread.
 */
public class BurlReporter {

    /** Returns the HTTP status, or -1 when the URL could not be reached. */
    public static int report(String url, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            int code = connection.getResponseCode();
            LogUtils.LogDByDebug("burl " + code + " " + url);
            return code;
        } catch (Exception e) {
            LogUtils.LogDByDebug("burl failed " + url + " " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static int reportBurl(String url, int timeoutMs) {
        return report(url, timeoutMs);
    }
}
