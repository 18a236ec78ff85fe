/*
 * Provides per-thread date formatters and a day-difference calculation in a fixed GMT+8 calendar.
 * Formatters and the calendar are ThreadLocal because SimpleDateFormat and Calendar are not
 * thread-safe; daysBetween reuses its thread's calendar by resetting the time.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Both ThreadLocals are created on the first call of their getter.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormat;
    private static ThreadLocal<SimpleDateFormat> dateTimeFormat;

    /**
     * All daysBetween calculations use this zone, so day boundaries fall at midnight GMT+8
     * whatever the device zone is.
     */
    private static final TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+8");
    private static final Locale chinaLocale = Locale.CHINA;
    private static final ThreadLocal<Calendar> chinaCalendar = new ThreadLocal<Calendar>() {
        @Override
        protected Calendar initialValue() {
            return Calendar.getInstance(chinaTimeZone, chinaLocale);
        }
    };

    public static SimpleDateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {

            @Override
            protected  SimpleDateFormat initialValue() {
                return new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            }
        };}
        return dateTimeFormat.get();
    }

    /**
     * Counts leap years in the inclusive range, or 0 when start is after end. Example: 2019 to
     * 2020 gives 490 - 489 = 1.
     */
    private static int countLeapYears(int startYear, int endYear) {
        if (startYear > endYear) {
            return 0;
        }
        return countLeapYearsUpTo(endYear) - countLeapYearsUpTo(startYear - 1);
    }

    public static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new ThreadLocal<SimpleDateFormat>() {

                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(
                            "", Locale.CHINA);
                }
            };
        }
        return dateFormat.get();
    }

    /**
     * Argument order does not matter. The result counts calendar-day boundaries in GMT+8, not
     * elapsed 24-hour periods. Example: 23:00 on 31 Dec 2019 and 01:00 on 2 Jan 2020 give 365 + 0
     * + (2 - 365) = 2.
     */
    public static int daysBetween(long early, long late) {
        Calendar calendar = chinaCalendar.get();

        calendar.setTimeInMillis(Math.max(early, late));
        int maxDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int maxYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(Math.min(early, late));
        int minDayOfYear;
        int minYear;
        minDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        minYear = calendar.get(Calendar.YEAR);

        if (minYear != maxYear) {
            // Each year step adds 365, plus one for each leap year from minYear to maxYear - 1,
            // since those years' extra day lies in the span. The day-of-year difference, possibly
            // negative, then accounts for the partial years.
            return (maxYear - minYear) * 365 + countLeapYears(minYear, maxYear - 1) +  (maxDayOfYear - minDayOfYear) ;
        } else {
            return maxDayOfYear - minDayOfYear;
        }
    }


    /**
     * Gregorian leap years from year 1 through the given year: divisible by 4, excluding centuries
     * not divisible by 400. Example: 2000 gives 500 - 20 + 5 = 485.
     */
    private static int countLeapYearsUpTo(int year) {
        return year / 4 - year / 100 + year / 400;
    }
}
