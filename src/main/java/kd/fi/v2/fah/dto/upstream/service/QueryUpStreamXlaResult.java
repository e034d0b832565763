/*
 * Handles journal-entry (XLA) query results in two roles. As a ResultSetHandler, it reads each row
 * into an array in queryFields order, keyed by the source bill entry ID; the first row is kept for
 * a key, and repeated keys are flagged. As a service result, addMatchResults rekeys another
 * reader's rows by current bill ID and records the bills that have no rows.
 */
package kd.fi.v2.fah.dto.upstream.service;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.ResultSetHandler;
import kd.fi.v2.fah.dto.upstream.xla.QueryUpSteamXlaFieldEnum;

/**
 * 上游分录凭证(XLA)的查询结果。作为查询的结果读取器时，每行按查询字段的顺序读成数组，以来源单据分录ID为键；
 * 作为服务的结果时，以当前(子)单据ID为键
 */
public class QueryUpStreamXlaResult implements ResultSetHandler<QueryUpStreamXlaResult> {

    /**
     * The field order that handle uses for reading. It stays null with the no-arg constructor, so
     * handle needs the array form.
     */
    private QueryUpSteamXlaFieldEnum[] queryFields;

    private final Map<Long, Object[]> matchedResult = new LinkedHashMap<>();

    private Set<Long> foundMultiResultIds = new LinkedHashSet<>();

    private List<Long> unmatchedResultIds = new ArrayList<>();

    public QueryUpStreamXlaResult() {
    }

    /**
     * @param queryFields 查询的字段，须含来源单据分录ID(SRC_BILL_ENTRY_ID)
     */
    public QueryUpStreamXlaResult(QueryUpSteamXlaFieldEnum[] queryFields) {
        this.queryFields = queryFields;
    }

    /**
     * 同一来源单据分录有多行分录凭证时保留第一行，并记为多重匹配
     */
    @Override
    public QueryUpStreamXlaResult handle(ResultSet resultSet) throws Exception {
        // If the key field appears more than once, the last position found is used.
        int keyIndex = -1;
        for (int i = 0; i < queryFields.length; i++) {
            if (queryFields[i] == QueryUpSteamXlaFieldEnum.SRC_BILL_ENTRY_ID) {
                keyIndex = i;
            }
        }
        if (keyIndex < 0) {
            throw new IllegalArgumentException("Query Fields lack " + QueryUpSteamXlaFieldEnum.SRC_BILL_ENTRY_ID);
        }
        while (resultSet.next()) {
            // Columns are read by position, 1 to n, so the query's select list must follow the
            // order of queryFields.
            Object[] row = new Object[queryFields.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = resultSet.getObject(i + 1);
            }
            // The key column is converted through Number to a long, so any numeric JDBC type
            // works. A null key value fails with a NullPointerException.
            Long key = ((Number) row[keyIndex]).longValue();
            // A non-null return means a row already exists for this key. The earlier row stays,
            // and the key is added to the multi-match set.
            if (matchedResult.putIfAbsent(key, row) != null) {
                foundMultiResultIds.add(key);
            }
        }
        return this;
    }

    /**
     * 把上游分录凭证按当前单据归位：当前单据ID -> 其上游分录的分录凭证行；上游分录没有分录凭证的当前单据记为未匹配
     *
     * @param srcIdToParentEntryId 当前单据ID -> 上游单据分录ID
     * @param xlaResult 上游分录凭证的查询结果
     */
    public void addMatchResults(Map<Long, Long> srcIdToParentEntryId, QueryUpStreamXlaResult xlaResult) {
        // Example: the map {7 -> 100, 8 -> 200}, where xlaResult has rows only for 100, puts 7 ->
        // row(100) here and adds 8 to the unmatched list. Two bills that point to the same entry
        // share the same row array.
        srcIdToParentEntryId.forEach((srcId, parentEntryId) -> {
            // Reads the other result's map directly, which works because both objects are of this
            // class.
            Object[] row = xlaResult.matchedResult.get(parentEntryId);
            if (row != null) {
                matchedResult.put(srcId, row);
            } else {
                unmatchedResultIds.add(srcId);
            }
        });
    }

    /**
     * 匹配的行，值按查询字段的顺序
     */
    public Map<Long, Object[]> getMatchedResult() {
        return matchedResult;
    }

    public int getMatchResultCnt() {
        return matchedResult.size();
    }

    public Set<Long> getFoundMultiResultIds() {
        return foundMultiResultIds;
    }

    public void setFoundMultiResultIds(Set<Long> foundMultiResultIds) {
        this.foundMultiResultIds = foundMultiResultIds;
    }

    public List<Long> getUnmatchedResultIds() {
        return unmatchedResultIds;
    }

    public void setUnmatchedResultIds(List<Long> unmatchedResultIds) {
        this.unmatchedResultIds = unmatchedResultIds;
    }
}
