/*
 * Compares amounts by value. If exactly one is null the result is false, and 1.0 equals 1.00
 * because compareTo ignores scale.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;

/**
 * 金额比较
 */
public class BigdecimalUtil {

    /**
     * 按数值比较(不计精度)，如 0 与 0.00 相等；两者都为null时相等
     */
    public static boolean isEquals(BigDecimal value1, BigDecimal value2) {
        if (value1 == null || value2 == null) {
            return value1 == value2;
        }
        return value1.compareTo(value2) == 0;
    }
}
