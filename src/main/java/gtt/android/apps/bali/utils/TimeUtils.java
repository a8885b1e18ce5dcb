/*
 * Static time helpers that read the clock in milliseconds or seconds, format millisecond
 * timestamps with shared SimpleDateFormat fields, split second counts into zero-padded text, and
 * shift timestamps by a fixed base. getTimeFromUtc reuses one static Calendar and Date under the
 * class lock, while the other formatters build a fresh Calendar on each call.
 */
package gtt.android.apps.bali.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_DAY    = 86400;

    // Base subtracted from real timestamps to get compact indices
    private static final long   TS_OFFSET            = 1_600_000_000L;

    public static final DateFormat DATE_TIME_FORMAT         = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
    public static final DateFormat DAY_FORMAT               = new SimpleDateFormat("dd.MM HH:mm");
    public static final DateFormat TIME_FORMAT              = new SimpleDateFormat("HH:mm");
    public static final DateFormat TIME_SECONDS_FORMAT      = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat DATE_TIME_FORMAT_DEFAULT = SimpleDateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.MEDIUM
    );

    /**
     * Shared mutable scratch objects for getTimeFromUtc. Both of its overloads are synchronized on
     * the class, so their writes to these objects do not interleave.
     */
    private static final Calendar  CALENDAR = Calendar.getInstance();
    private static final Date DATE = new Date();

    private TimeUtils() {}


    public static long lts() {
        return System.currentTimeMillis();
    }


    public static long ts() {
        // Gives whole seconds, truncated. The formatting methods below take milliseconds, so this
        // value must be multiplied by 1000 before it is passed to them.
        return lts() / 1000L;
    }


    public static String getLocalDtFromUtc(long utcTs) {
        try {
            Calendar c = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();

            c.setTimeInMillis(utcTs);
            // shift by the default time zone's offset before formatting
            c.add(Calendar.MILLISECOND, tz.getOffset(c.getTimeInMillis()));
            // The shifted instant is printed in UTC, so the zone offset is applied only once.
            Date localDate = c.getTime();
            // Works on a copy, so setting UTC here leaves unchanged the zone of the shared
            // DATE_TIME_FORMAT that getDtFromUtc uses.
            DateFormat utcFormat = (DateFormat) DATE_TIME_FORMAT.clone();
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return utcFormat.format(localDate);
        }
        catch (Exception e) {
            // Any failure is logged, and the method falls through to an empty string.
            Log.w(TAG, e.getMessage());
        }

        return "";
    }


    public static String getDtFromUtc(long utcTs) {
        try {
            Calendar c = Calendar.getInstance();

            c.setTimeInMillis(utcTs);
            Date localDate = c.getTime();
            // The Calendar round trip keeps the same instant, so this prints it in the zone
            // DATE_TIME_FORMAT holds, which is the default zone it was created with.
            return DATE_TIME_FORMAT.format(localDate);
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        return "";
    }


    public static synchronized String getTimeFromUtc(long utcTs) {
        return getTimeFromUtc(utcTs, TIME_FORMAT);
    }


    public static synchronized String getTimeFromUtc(long utcTs, DateFormat format) {
        try {
            CALENDAR.setTimeInMillis(utcTs);
            DATE.setTime(CALENDAR.getTimeInMillis());
            return format.format(DATE);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        return "";
    }


    public static DateFormat getFormatter(int period) {
        // Picks a format by the period in seconds. 60 or less gives HH:mm:ss and 86400 or more
        // gives dd.MM HH:mm; 3600 falls between and gives HH:mm.
        return (period <= SECONDS_PER_MINUTE ? TIME_SECONDS_FORMAT :
                period >= SECONDS_PER_DAY ? DAY_FORMAT : TIME_FORMAT);
    }


    public static String getRemainingTime(int secRemaining) {
        // For example, 3725 gives hours 1, minutes 125 / 60 = 2 and seconds 5, printed as
        // 01:02:05. Hours are not capped, so 100 hours prints as 100.
        final int hoursRemaining = secRemaining / 3600;
        final int minRemaining   = (secRemaining % 3600) / SECONDS_PER_MINUTE;
        final int secsRemaining  = secRemaining % SECONDS_PER_MINUTE;

        return (hoursRemaining < 10 ? "0" : "") + hoursRemaining + ":" +
                (minRemaining < 10 ? "0" : "") + minRemaining + ":" +
                (secsRemaining < 10 ? "0" : "") + secsRemaining;
    }


    public static String getDaysRemaining(long tsRemaining) {
        // These three helpers each pad to two digits. For example, 90061 seconds gives days 1,
        // hours 3661 / 3600 = 1 and minutes 61 / 60 = 1, printed as 01, 01 and 01.
        final long daysRemaining = tsRemaining / SECONDS_PER_DAY;

        return daysRemaining < 10 ? "0" + daysRemaining : daysRemaining + "";
    }


    public static String getHoursRemaining(long tsRemaining) {
        final long hoursRemaining = (tsRemaining % SECONDS_PER_DAY) / 3600;

        return hoursRemaining < 10 ? "0" + hoursRemaining : hoursRemaining + "";
    }


    public static String getMinutesRemaining(long tsRemaining) {
        final long minRemaining = (tsRemaining % 3600) / SECONDS_PER_MINUTE;

        return minRemaining < 10 ? "0" + minRemaining : minRemaining + "";
    }


    public static long getIndexByTs(long realTs) {
        // getTsByIndex adds the same base back, so the two methods round-trip exactly.
        return realTs - TS_OFFSET;
    }


    public static long getTsByIndex(long virtualTs) {
        return virtualTs + TS_OFFSET;
    }

}
