/*
 * Converts parameter text into boolean and date values.
 */
package kd.fi.bd.util.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 参数文本值的类型转换
 */
public interface IDataValueUtil {

    /**
     * "1"、"true"(不分大小写)为true，其余(含null)为false
     */
    static boolean getBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        // The text is trimmed first, so " TRUE " gives true, while "yes" gives false.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /**
     * 日期文本："yyyy-MM-dd"、"yyyy-MM-dd HH:mm:ss"，或毫秒数；null或空白为null
     */
    static Date getDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        // Text made only of digits is read as epoch milliseconds, so "0" is the start of the
        // epoch. A number too large for a long throws NumberFormatException.
        if (text.chars().allMatch(Character::isDigit)) {
            return new Date(Long.parseLong(text));
        }
        // Text longer than 10 characters is read with a time part. A new formatter is made on each
        // call, so no formatter is shared between threads.
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + value, e);
        }
    }
}
