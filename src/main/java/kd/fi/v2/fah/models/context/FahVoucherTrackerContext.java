/*
 * Collects, for one request, which source voucher ids and entry ids were merged into each merged
 * voucher and voucher entry. The put methods add pairs to two maps from a merged id to a set of
 * source ids. The build methods turn each map around into a lookup from source id to merged id.
 */
package kd.fi.v2.fah.models.context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 分合拆追踪：一次请求中合并后的凭证(分录)由哪些分录凭证(分录)合并而来
 */
public class FahVoucherTrackerContext {

    private final Long requestId;

    /**
     * 合并后凭证ID -> 合并进来的分录凭证(XLA)ID
     */
    private final Map<Long, Set<Long>> voucherIdAndXlaIdMap = new LinkedHashMap<>();

    /**
     * 合并后凭证分录ID -> 合并进来的分录凭证分录ID
     */
    private final Map<Long, Set<Long>> voucherEntryIdAndXlaEntryIdMap = new LinkedHashMap<>();

    public FahVoucherTrackerContext(Long requestId) {
        this.requestId = requestId;
    }

    public Long getRequestId() {
        return requestId;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the tracked pairs;
     * iteration follows the order in which merged ids were first put.
     */
    public Map<Long, Set<Long>> getVoucherIdAndXlaIdMap() {
        return voucherIdAndXlaIdMap;
    }

    public Map<Long, Set<Long>> getVoucherEntryIdAndXlaEntryIdMap() {
        return voucherEntryIdAndXlaEntryIdMap;
    }

    /**
     * 记录分录凭证(XLA)合并进了该凭证
     */
    public void putVoucherIdAndXlaIdMap(Long voucherId, Long xlaId) {
        // Creates the set on first use; adding the same source id twice keeps one copy.
        voucherIdAndXlaIdMap.computeIfAbsent(voucherId, k -> new LinkedHashSet<>()).add(xlaId);
    }

    /**
     * 记录分录凭证的分录合并进了该凭证分录
     */
    public void putVoucherEntryIdAndXlaEntryIdMap(Long voucherEntryId, Long xlaEntryId) {
        voucherEntryIdAndXlaEntryIdMap.computeIfAbsent(voucherEntryId, k -> new LinkedHashSet<>()).add(xlaEntryId);
    }

    /**
     * 分录凭证ID -> 合并后凭证ID
     */
    public Map<Long, Long> buildXlaIdToMergedVchIdMap() {
        return invert(voucherIdAndXlaIdMap);
    }

    /**
     * 分录凭证分录ID -> 合并后凭证分录ID
     */
    public Map<Long, Long> buildXlaEntryIdToMergedVchEntryIdMap() {
        return invert(voucherEntryIdAndXlaEntryIdMap);
    }

    private static Map<Long, Long> invert(Map<Long, Set<Long>> mergedIdToSrcIds) {
        Map<Long, Long> result = new HashMap<>();
        // For example, {100: {1, 2}, 101: {3}} becomes {1: 100, 2: 100, 3: 101}. If a source id
        // sits under two merged ids, the one iterated last wins. The result is a new HashMap with
        // no order.
        mergedIdToSrcIds.forEach((mergedId, srcIds) -> srcIds.forEach(srcId -> result.put(srcId, mergedId)));
        return result;
    }
}
