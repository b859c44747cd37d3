/*
 * Parses close times and compares them with the current time in the Asia/Kolkata zone. minutes
 * turns text such as "9:05 PM" or "21:05:30" into minutes after midnight, or into -1 when it
 * cannot. isOpen and remainingMillis both build on it and treat -1 as closed or as no time left.
 */
package com.zenvetec.mahalagalshreegajenss;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class StarlineTimeRule {

    private static final TimeZone INDIA = TimeZone.getTimeZone("Asia/Kolkata");

    private StarlineTimeRule() {}

    /**
     * Accepts h:mm or h:mm:ss with an optional AM/PM suffix; seconds are range-checked but dropped
     * from the result. For example, "9:05 PM" gives 21*60+5 = 1265, "12:30 am" gives 0*60+30 = 30,
     * and "13:00 PM" gives -1.
     */
    public static int minutes(String value) {
        if (value == null) return -1;
        String text = value.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ENGLISH);
        try {
            boolean pm = text.endsWith("PM");
            boolean am = text.endsWith("AM");
            if (pm || am) text = text.substring(0, text.length() - 2).trim();
            String[] parts = text.split(":");
            if (parts.length < 2 || parts.length > 3) return -1;
            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);
            int second = parts.length == 3 ? Integer.parseInt(parts[2]) : 0;
            if (minute < 0 || minute > 59 || second < 0 || second > 59) return -1;
            if (pm || am) {
                if (hour < 1 || hour > 12) return -1;
                hour = (hour % 12) + (pm ? 12 : 0);
            } else if (hour < 0 || hour > 23) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * A status of "0" or an unparsable close time means closed; otherwise the market is open only
     * while the current minute is strictly before close, so it is already closed at the close
     * minute itself.
     */
    public static boolean isOpen(String status, String closeTime) {
        if ("0".equals(status)) return false;
        int close = minutes(closeTime);
        if (close < 0) return false;
        Calendar now = Calendar.getInstance(INDIA);
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < close;
    }

    public static long remainingMillis(String closeTime) {
        int close = minutes(closeTime);
        if (close < 0) return 0;
        Calendar now = Calendar.getInstance(INDIA);
        Calendar end = (Calendar) now.clone();
        end.set(Calendar.HOUR_OF_DAY, close / 60);
        end.set(Calendar.MINUTE, close % 60);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // End is set on today's date, so once the close time has passed the difference is negative
        // and is clamped to 0.
        return Math.max(0, end.getTimeInMillis() - now.getTimeInMillis());
    }
}
