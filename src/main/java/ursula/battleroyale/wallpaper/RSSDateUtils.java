/*
 * Writes the current time in the stored pattern and reads dates by trying each known pattern in
 * turn. The US locale makes day and month names parse in English, and formatDate turns a date into
 * relative text.
 */
package ursula.battleroyale.wallpaper;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as stored (last_update) and as feeds write them (RSS pubDate).
 */
public final class RSSDateUtils {

    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] FORMATS = { STORED_FORMAT, "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z" };

    public static String getCurrentDate() {
        // Uses the device's default time zone, and the pattern carries no zone, so a stored value
        // reads back correctly only in that same zone.
        return new SimpleDateFormat(STORED_FORMAT, Locale.US).format(new Date());
    }

    /** Returns null when no known format reads the date. */
    public static Date parseDate(String date) {
        for (String format : FORMATS) {
            try {
                // The first pattern that parses wins; date must not be null, because trim is
                // called on it.
                return new SimpleDateFormat(format, Locale.US).parse(date.trim());
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    /** Example: a date two hours before now gives "2 hours ago". */
    public static String formatDate(Date date, Date now) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
