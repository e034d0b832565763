/*
 * Static string helpers: emptiness and equality tests, and splitting on a single character that
 * keeps empty pieces, with variants that return arrays or convert each piece.
 */
package kd.fi.v2.fah.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null或文本形式为空串时为空，如 null、""、空的StringBuilder；0、false等有文本的值不为空
     */
    public static boolean isEmpty(Object str) {
        // Any object is accepted and judged by toString(), so an empty StringBuilder is empty but
        // 0 is not.
        return str == null || str.toString().isEmpty();
    }

    public static boolean isNotEmpty(Object str) {
        return !isEmpty(str);
    }

    /**
     * 两个字符串内容是否相同，两者都为null时视为相同
     */
    public static boolean isEquals(String str1, String str2) {
        // Unlike equals called on the first argument, a null first argument does not throw.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /**
     * 按单个分隔字符拆分，保留空片段。如 "a..b" 按 '.' 拆分为 [a, "", b]；null或空串返回空列表
     */
    public static LinkedList<String> fastSplit(String str, char separator) {
        LinkedList<String> result = new LinkedList<>();
        if (isEmpty(str)) {
            return result;
        }
        int start = 0;
        int pos;
        // indexOf from start finds each separator in turn; the text before it becomes one piece,
        // even when that piece is empty.
        while ((pos = str.indexOf(separator, start)) >= 0) {
            result.add(str.substring(start, pos));
            start = pos + 1;
        }
        // The text after the last separator is always added, so "a." gives [a, ""] and text
        // without any separator gives a single item.
        result.add(str.substring(start));
        return result;
    }

    /**
     * 同fastSplit，以数组返回
     */
    public static String[] fastSplitEX(String str, char separator) {
        // Because fastSplit returns an empty list for null or "", this gives an empty array for
        // them.
        return fastSplit(str, separator).toArray(new String[0]);
    }

    /**
     * 拆分后逐段转换为目标类型的数组
     *
     * @param str             源字符串
     * @param separator       分隔字符
     * @param trimItem        是否去除每段首尾空白
     * @param ignoreEmptyItem 是否跳过空片段
     * @param arrayCreator    目标数组的创建函数
     * @param itemConverter   每段的转换函数
     */
    public static <T> T[] fastSplitToArray(String str, char separator, boolean trimItem, boolean ignoreEmptyItem,
                                           IntFunction<T[]> arrayCreator, Function<String, T> itemConverter) {
        List<T> items = new LinkedList<>();
        for (String item : fastSplit(str, separator)) {
            if (trimItem) {
                item = item.trim();
            }
            // Emptiness is tested after trimming when both flags are set, so "a, ,b" split on ','
            // gives two items.
            if (ignoreEmptyItem && item.isEmpty()) {
                continue;
            }
            // The converter sees only pieces that survive trimming and filtering.
            items.add(itemConverter.apply(item));
        }
        // arrayCreator gets the exact size, so toArray fills that array; null or empty input gives
        // an empty array.
        return items.toArray(arrayCreator.apply(items.size()));
    }
}
