/*
 * Converts loosely typed values to Long, Integer, String or boolean. The numeric getters return a
 * value of the matching boxed type directly and narrow any other Number. Otherwise they go through
 * getString and parse the trimmed text as a BigDecimal.
 */
package kd.fi.v2.fah.converters.common;

import java.math.BigDecimal;

/**
 * 通用类型转换：页面缓存、参数、模型值(字符串、数值、布尔)转为目标类型。
 * null或空白字符串转为null(布尔为false)。
 */
public class ObjectConverterFactory {

    public static Long getLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = getString(value);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Parsing through BigDecimal accepts decimals and exponents and truncates them, so "12.9"
        // gives 12 and "1e3" gives 1000. Text that is not numeric throws NumberFormatException.
        return new BigDecimal(text.trim()).longValue();
    }

    public static Integer getInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Narrowing can lose data: a Long of 4294967297 becomes 1.
            return ((Number) value).intValue();
        }
        String text = getString(value);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return new BigDecimal(text.trim()).intValue();
    }

    public static String getString(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * 布尔值、"1"/"true"为true，其余(含null)为false
     */
    public static boolean getBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null) {
            return false;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
