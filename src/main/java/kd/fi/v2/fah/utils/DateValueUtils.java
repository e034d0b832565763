/*
 * Sets a date's time of day to the start or the very end of that day, so that a date range can
 * include the whole end date.
 */
package kd.fi.v2.fah.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期取值
 */
public class DateValueUtils {

    /**
     * 给日期补齐时间：isEndOfDay 为 true 时补到当天 23:59:59.999(结束日期包含当天)，否则为当天 00:00:00
     */
    public static Date appendTime(Date date, boolean isEndOfDay) {
        // The calendar uses the default time zone, so the day boundary is the server's local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, isEndOfDay ? 23 : 0);
        calendar.set(Calendar.MINUTE, isEndOfDay ? 59 : 0);
        calendar.set(Calendar.SECOND, isEndOfDay ? 59 : 0);
        calendar.set(Calendar.MILLISECOND, isEndOfDay ? 999 : 0);
        return calendar.getTime();
    }
}
