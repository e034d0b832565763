/*
 * Splits lists and sets into consecutive batches of a given size. Each batch is a new collection,
 * so later adds or removals on the input do not reach the batches.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 分批处理工具：把参数列表或id集合按批量大小切分
 */
public class DapBuildVoucherCommonUtil {

    /**
     * 按batchSize切分，保持原顺序，最后一批可不足batchSize；空列表得到空结果
     */
    public static <T> List<List<T>> splitbatch(List<T> list, int batchSize) {
        // Capacity is the rounded-up batch count: 5 items in batches of 2 give (5+1)/2 = 3
        // batches, holding items 0-1, 2-3 and 4. A batchSize of 0 throws ArithmeticException here.
        List<List<T>> batches = new ArrayList<>((list.size() + batchSize - 1) / batchSize);
        for (int from = 0; from < list.size(); from += batchSize) {
            batches.add(new ArrayList<>(list.subList(from, Math.min(from + batchSize, list.size()))));
        }
        return batches;
    }

    /**
     * 按batchSize切分集合，保持迭代顺序，最后一批可不足batchSize；空集合得到空结果
     */
    public static <T> List<Set<T>> splitSet(Set<T> set, int batchSize) {
        List<Set<T>> batches = new ArrayList<>((set.size() + batchSize - 1) / batchSize);
        Set<T> batch = null;
        for (T value : set) {
            if (batch == null || batch.size() >= batchSize) {
                batch = new LinkedHashSet<>(batchSize);
                batches.add(batch);
            }
            batch.add(value);
        }
        return batches;
    }
}
