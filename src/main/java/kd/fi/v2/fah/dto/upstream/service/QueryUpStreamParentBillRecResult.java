/*
 * Collects the result of matching current bills to upstream entries. addMatchResult fills a map
 * from current bill ID to parent entry ID, keeping the first match for each bill and flagging
 * bills that hit a different entry. Unmatched IDs are replaced as a whole through the setter. All
 * collections keep insertion order.
 */
package kd.fi.v2.fah.dto.upstream.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询上游单据的结果：当前(子)单据ID -> 上游(父)单据分录ID
 */
public class QueryUpStreamParentBillRecResult {

    private final Map<Long, Long> matchedResult;

    /**
     * 找到多个上游分录的当前单据ID(只保留第一个匹配)
     */
    private final Set<Long> foundMultiResultIds = new LinkedHashSet<>();

    /**
     * 未找到上游分录的当前单据ID
     */
    private List<Long> unmatchedResultIds = new ArrayList<>();

    /**
     * Sizes the map for the expected number of current bills; the map itself is final.
     */
    public QueryUpStreamParentBillRecResult(int initialCapacity) {
        this.matchedResult = new LinkedHashMap<>(initialCapacity);
    }

    /**
     * 记录一个匹配；同一当前单据再匹配到另一个上游分录时，保留第一个并记为多重匹配
     */
    public void addMatchResult(Long srcId, Long parentEntryId) {
        // putIfAbsent returns the earlier entry, if any. Example: add(1, 10) then add(1, 20) keeps
        // 1 -> 10 and flags bill 1. Adding (1, 10) a second time flags nothing.
        Long matched = matchedResult.putIfAbsent(srcId, parentEntryId);
        if (matched != null && !matched.equals(parentEntryId)) {
            foundMultiResultIds.add(srcId);
        }
    }

    public Map<Long, Long> getMatchedResult() {
        return matchedResult;
    }

    public Set<Long> getFoundMultiResultIds() {
        return foundMultiResultIds;
    }

    public List<Long> getUnmatchedResultIds() {
        return unmatchedResultIds;
    }

    /**
     * 复制一份，传入的可以是其他结果的视图
     */
    public void setUnmatchedResultIds(Collection<Long> unmatchedResultIds) {
        // Copies the IDs into a new ArrayList, so later changes to the passed collection do not
        // reach this result.
        this.unmatchedResultIds = new ArrayList<>(unmatchedResultIds);
    }
}
