package kd.fi.v2.fah.models.context;

import java.util.HashMap;
import java.util.LinkedHashMap;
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
        mergedIdToSrcIds.forEach((mergedId, srcIds) -> srcIds.forEach(srcId -> result.put(srcId, mergedId)));
        return result;
    }
}
