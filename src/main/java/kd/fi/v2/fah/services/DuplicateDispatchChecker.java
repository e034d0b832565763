/*
 * Finds duplicate rows in a dispatch scheme. Queried rows are bucketed first by organisation and
 * value zone, then by their hash code plus ten trimmed text attributes. Inside each bucket, rows
 * are sorted by effective date and chained into groups whose validity ranges overlap. The method
 * returns only zones that have at least one group of two or more serial numbers.
 */
package kd.fi.v2.fah.services;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;

/**
 * 分流规则重复性检查：同一分流方案的同一组织、同一取值区域内，条件字段取值相同且有效期相交的规则行互为重复
 */
public class DuplicateDispatchChecker {

    /**
     * Number of text condition columns, ftxtattr1 to ftxtattr10, read for each row.
     */
    private static final int TXT_ATTR_COUNT = 10;

    /**
     * 检查分流方案的规则行
     *
     * @param pkId 分流方案id
     * @return "组织id$取值区域" -> 重复组，每组为互相重复的规则行流水号；无重复时为空
     */
    public Map<String, List<Set<Integer>>> checkDuplicate(Long pkId) {
        // "组织id$取值区域" -> 条件取值(哈希码及各条件字段) -> 规则行(流水号, 生效日期, 失效日期)
        Map<String, Map<List<String>, List<Object[]>>> zoneRows = new LinkedHashMap<>();
        try (DataSet dataSet = FahDispatchRuleDaoImpl.queryRepeatedRecordsByHashCode(pkId)) {
            for (Row row : dataSet) {
                List<String> values = new ArrayList<>(TXT_ATTR_COUNT + 1);
                // The hash code goes first in the key. List equality compares element by element,
                // so two rows share a bucket only when the hash and all ten values match.
                values.add(String.valueOf(row.getLong("fhashcode")));
                for (int i = 1; i <= TXT_ATTR_COUNT; i++) {
                    String value = row.getString("ftxtattr" + i);
                    // Null and blank values both become an empty string, and surrounding spaces
                    // are trimmed, so " A " matches "A" and null matches "".
                    values.add(value == null ? "" : value.trim());
                }
                // Zone key is the organisation id and value zone joined by $, for example 100$2.
                zoneRows.computeIfAbsent(row.getLong("forgid") + "$" + row.getString("fvaluezone"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(values, k -> new ArrayList<>())
                        .add(new Object[]{row.getInteger("fserialnumber"), row.getDate("feffectdate"), row.getDate("fexpiredate")});
            }
        }
        Map<String, List<Set<Integer>>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<List<String>, List<Object[]>>> zone : zoneRows.entrySet()) {
            List<Set<Integer>> groups = new ArrayList<>();
            for (List<Object[]> rows : zone.getValue().values()) {
                groups.addAll(overlappingGroups(rows));
            }
            // Zones without any group are left out, so an empty result means no duplicates were
            // found.
            if (!groups.isEmpty()) {
                result.put(zone.getKey(), groups);
            }
        }
        return result;
    }

    /**
     * 按生效日期排序后，有效期依次相交的行归为一组；只有一行的组不算重复。无生效日期为最早，无失效日期为永久。
     */
    private static List<Set<Integer>> overlappingGroups(List<Object[]> rows) {
        // Sorts the caller's list in place. Rows with no effective date sort first and count as
        // the earliest.
        rows.sort(Comparator.comparing(o -> (Date) o[1], Comparator.nullsFirst(Comparator.naturalOrder())));
        List<Set<Integer>> groups = new ArrayList<>();
        Set<Integer> group = new LinkedHashSet<>();
        Date groupEnd = null;
        for (Object[] row : rows) {
            Date effect = (Date) row[1];
            Date expire = (Date) row[2];
            // A row joins the current group when the group is open-ended, the row has no effective
            // date, or its effective date is not after the group's end, so ranges that touch on
            // the same date overlap. Trace: A is 1 to 31 Jan, B 15 Jan to 10 Feb, C from 1 Mar
            // with no end. A starts a group, B extends its end to 10 Feb, C starts a new group,
            // and only {A, B} is reported.
            boolean overlaps = !group.isEmpty() && (groupEnd == null || effect == null || !effect.after(groupEnd));
            if (!overlaps) {
                if (group.size() > 1) {
                    groups.add(group);
                }
                group = new LinkedHashSet<>();
                groupEnd = expire;
            } else if (groupEnd != null && (expire == null || expire.after(groupEnd))) {
                groupEnd = expire;
            }
            // Serial numbers go into a set, so two rows with the same serial number count once.
            group.add((Integer) row[0]);
        }
        if (group.size() > 1) {
            groups.add(group);
        }
        return groups;
    }
}
