package myapps.mycomponents.android.formatter.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A new SimpleDateFormat is built per call, so no formatter is shared between threads. All methods
 * use the default locale and time zone.
 */
public class MyDateFormat {

    //Overloaded method to format basic date.
    public static String format(long milliseconds) {
        Date date = new Date(milliseconds);
        return format(date);
    }

    public static String format(Date date) {
        return format(date, null);
    }

    //Overloaded method to format only basic date.
    public static String formatOnlyDate(long milliseconds) {
        Date date = new Date(milliseconds);
        return format(date, "yyyy-MM-dd");
    }

    public static String formatOnlyDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    //Overloaded method to format only basic time.
    public static String formatOnlyHour(long milliseconds) {
        Date date = new Date(milliseconds);
        return format(date, "HH:mm:ss");
    }

    public static String formatOnlyHour(Date date) {
        return format(date, "HH:mm:ss");
    }

    //Overloaded method to format basic date and time.
    public static String format(long milliseconds, boolean withDate, boolean withTime) {
        Date date = new Date(milliseconds);
        return format(date, withDate, withTime);
    }

    public static String format(Date date, boolean withDate, boolean withTime) {
        if (withDate) {
            if (withTime) {
                return format(date, "yyyy-MM-dd HH:mm:ss");
            } else {
                return formatOnlyDate(date);
            }
        } else {
            if (withTime) {
                return formatOnlyHour(date);
            } else {
                // With neither date nor time, the full date-time pattern is still used.
                return format(date);
            }
        }
    }

    //Overloaded method to format personalized date and time.
    public static String format(long milliseconds, String pattern) {
        Date date = new Date(milliseconds);
        return format(date, pattern);
    }

    public static String format(Date date, String pattern) {
        // A null or blank pattern falls back to "yyyy-MM-dd HH:mm:ss".
        if (pattern == null || pattern.trim().length() == 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    //Overloaded method to parse basic date and time.
    public static Date toDateTime(String date) {
        return toDate(date, null);
    }

    //Overloaded method to parse basic date.
    public static Date toOnlyDate(String date) {
        return toDate(date, "yyyy-MM-dd");
    }

    //Overloaded method to parse basic time.
    public static Date toOnlyTime(String date) {
        return toDate(date, "HH:mm:ss");
    }

    //Overloaded method to parse date and/or time.
    public static Date toDate(String date, boolean withDate, boolean withTime) {
        if (withDate) {
            if (withTime) {
                return toDate(date, "yyyy-MM-dd HH:mm:ss");
            } else {
                return toOnlyDate(date);
            }
        } else {
            if (withTime) {
                return toOnlyTime(date);
            } else {
                // With neither flag, parsing also uses the full date-time pattern.
                return toDateTime(date);
            }
        }
    }

    //Overloaded method to parse personalized date and time.
    public static Date toDate(String date, String pattern) {
        if (pattern == null || pattern.trim().length() == 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            // Only ParseException is caught; it turns unparseable text into null, so callers must
            // check. Parsing is lenient by default, so month 13 rolls over instead of failing.
            // Text after a match is ignored.
            result = sdf.parse(date);
        } catch (ParseException e) {
        }
        return result;
    }
}
