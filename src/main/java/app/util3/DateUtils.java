/*
 * Formats a Date as a UTC timestamp in the form yyyy-MM-ddTHH:mm:ssZ, where the trailing Z is a
 * literal character. The shared formatter's time zone is set to UTC on each call. A null date or
 * any other failure yields "".
 */
package app.util3;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    @SuppressLint("ConstantLocale")
    private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatUtc(Date date) {
        try {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            isoUtcFormat.setTimeZone(utc);
            return isoUtcFormat.format(date);
        } catch (Throwable ignore) {
            return "";
        }
    }
}
