/*
 * Turns a time such as "40s" or "5m" into milliseconds, and gives -1 for anything else.
 */
package fr.zalrolix.staff.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    // "40s" -> 40000, "5m" -> 300000, sinon -1
    public static long toMilliSec(String time) {
        // Nine digits at most keeps the minute conversion within a long.
        if (!time.matches("\\d{1,9}[sm]")) return -1;
        long value = Long.parseLong(time.substring(0, time.length() - 1));
        return time.endsWith("s") ? TimeUnit.SECONDS.toMillis(value) : TimeUnit.MINUTES.toMillis(value);
    }
}
