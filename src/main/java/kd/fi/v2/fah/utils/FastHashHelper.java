/*
 * 64-bit hashes over rows of values. getHashCode runs FNV-1a over each element's text with null
 * and separator markers. javaHashCode applies the List.hashCode recurrence to chosen indexes,
 * accumulated in a long.
 */
package kd.fi.v2.fah.utils;

import java.util.Objects;

/**
 * 64位哈希值的计算工具
 */
public class FastHashHelper {

    /**
     * These are the standard 64-bit FNV offset basis and prime, which mix uses for each byte.
     */
    private static final long FNV_OFFSET_BASIS = 0xcbf29ce484222325L;
    private static final long FNV_PRIME = 0x100000001b3L;

    /**
     * 按各元素的文本计算FNV-1a 64位哈希。元素之间插入分隔标记，null另有标记，
     * 因此 ["ab", "c"]、["a", "bc"] 与 [null] 、["null"] 的结果各不相同
     */
    public static long getHashCode(Object[] values) {
        long hash = FNV_OFFSET_BASIS;
        for (Object value : values) {
            // The 0x00 and 0x01 markers are what keep a null element apart from the text "null".
            if (value == null) {
                hash = mix(hash, 0x00);
            } else {
                hash = mix(hash, 0x01);
                String text = value.toString();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    // Each UTF-16 char is fed as its low byte and then its high byte, so
                    // characters above 0xFF still change the hash.
                    hash = mix(hash, c & 0xff);
                    hash = mix(hash, c >>> 8);
                }
            }
            // 0x1f closes every element, which is what separates ["ab","c"] from ["a","bc"].
            hash = mix(hash, 0x1f);
        }
        return hash;
    }

    /**
     * 按Java的列表哈希规则(31 * h + 元素hashCode)在64位上累计指定下标的元素
     *
     * @param values  数据行
     * @param indexes 参与计算的下标，按给定顺序累计
     */
    public static long javaHashCode(Object[] values, int[] indexes) {
        long hash = 1L;
        for (int index : indexes) {
            // Objects.hashCode gives 0 for null; the sum is not cut back to int, so values [a]
            // with indexes {0} give 31 + a.hashCode().
            hash = 31L * hash + Objects.hashCode(values[index]);
        }
        return hash;
    }

    private static long mix(long hash, int octet) {
        return (hash ^ octet) * FNV_PRIME;
    }
}
