/*
 * Result of a BOTP upstream lookup. Found target rows are grouped by target table ID, each paired
 * with the query ID that led to it, and query IDs with no match are listed separately. Both
 * collections start empty and are filled by callers through the returned references.
 */
package kd.fi.v2.fah.dto.upstream.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.botp.runtime.BFRowId;
import kd.fi.bd.model.common.PairTuple;

/**
 * 按单据转换(BOTP)关联查找上游单据的结果
 */
public class BOTPQueryResult {

    /**
     * 目标单据的表ID -> [查询ID, 找到的目标单据行]
     */
    private final Map<Long, List<PairTuple<Long, BFRowId>>> matchedResult = new LinkedHashMap<>();

    /**
     * 未找到目标单据行的查询ID
     */
    private final List<Long> unmatchedResultIds = new ArrayList<>();

    /**
     * Returns the live LinkedHashMap, so tables keep the order in which they were first added.
     */
    public Map<Long, List<PairTuple<Long, BFRowId>>> getMatchedResult() {
        return matchedResult;
    }

    public List<Long> getUnmatchedResultIds() {
        return unmatchedResultIds;
    }
}
