/*
 * Static checks on data-model codes and text. They take the last segment of a '|'-separated code,
 * test a code's format, and test for Chinese characters.
 */
package kd.fi.v2.fah.utils;

import java.util.regex.Pattern;

/**
 * 数据模型工具类
 */
public class DataModelUtils {

    /**
     * Used with matches(), so the whole code must fit: "a1_b" passes, while "1a", "a-b" and the
     * empty string fail.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*");

    /**
     * One character in the range U+4E00 to U+9FA5; used with find(), so a single such character
     * anywhere in the text is enough.
     */
    private static final Pattern CHINESE_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * 分组长编码的最后一段，如 "entry|e1" 得 "e1"；不含'|'的编码原样返回
     */
    public static String getNumber(String longNumber) {
        return longNumber == null ? null : longNumber.substring(longNumber.lastIndexOf('|') + 1);
    }

    /**
     * 编码以字母开头，且只由字母、数字和下划线组成
     */
    public static boolean isNumberMatch(String number) {
        return number != null && NUMBER_PATTERN.matcher(number).matches();
    }

    public static boolean isContainChinese(String text) {
        return text != null && CHINESE_PATTERN.matcher(text).find();
    }
}
