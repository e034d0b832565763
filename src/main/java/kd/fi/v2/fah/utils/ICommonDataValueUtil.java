/*
 * Element-by-element equality of two lists that compares array elements by content.
 */
package kd.fi.v2.fah.utils;

import java.util.List;
import java.util.Objects;

/**
 * 数据值的公共比较
 */
public interface ICommonDataValueUtil {

    /**
     * 两个值列表逐位置相等(数组按内容比较)；同为null视为相等，长度不同不相等
     */
    static <T> boolean deepEquals(List<T> values1, List<T> values2) {
        // The same reference, including both being null, is equal at once.
        if (values1 == values2) {
            return true;
        }
        if (values1 == null || values2 == null || values1.size() != values2.size()) {
            return false;
        }
        for (int i = 0; i < values1.size(); i++) {
            // Objects.deepEquals compares nested arrays by content, so two separate Long[]{1}
            // elements count as equal.
            if (!Objects.deepEquals(values1.get(i), values2.get(i))) {
                return false;
            }
        }
        return true;
    }
}
