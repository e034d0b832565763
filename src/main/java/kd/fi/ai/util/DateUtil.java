/*
 * Truncates a date to midnight in the JVM default time zone: 15:30:45.123 becomes 00:00:00.000 of
 * the same calendar day. A null date is returned as null.
 */
package kd.fi.ai.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理
 */
public class DateUtil {

    /**
     * 截去时分秒，只留年月日；null时为null
     */
    public static Date dateTruncate_YYYY_MM_DD(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
