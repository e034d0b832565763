/*
 * Holds one rule's working data for generating XLA entries from a single bill entity: source and
 * event ids, supplementary rows per event, event line rows loaded through FahGenerateXLADataDao,
 * and account books per event. supData is the shared index, and getEventIds, getGenEventIds and
 * getEventOrgIds all read its arrays by position. Two in-memory logs record what has been built:
 * head records gate getGenEventIds and line records gate getCurrNeedBuildLine.
 * currEventRuleOrgIsHead switches matching from entry level to bill level. initEventLineData reads
 * eventIds, so events have to be added before it runs.
 */
package kd.fi.v2.fah.services.dto;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.models.xla.XLAAccountBook;

/**
 * 单规则凭证生成数据源
 */
public class SingleGenXLADataSource {

    private String billEntityName;

    private Long ruleId;
    /**
     * Defaults to 0L rather than null.
     */
    private Long acctRuleId = 0L;

    private Set<Object> srcIds = new HashSet<>();

    private Set<Long> eventIds = new HashSet<>();

    private int ruleVersion;

    private Long sysType;

    private Long sysId;

    private Set<Long> hasErrorEventIds = new HashSet<>();

    /** 单据的补充数据 主键：事件id 值：[0]单据id [1]组织id [4]单据分录id */
    private Map<Long, Object[]> supData = new HashMap<>();

    /** 事件分录数据 主键：事件id 一个 key(事件id)对应多条数据 */
    private Map<Long, List<Object[]>> eventLineData = new HashMap<>();

    /** 事件核算账簿数据缓存 */
    private Map<Long, Collection<XLAAccountBook>> eventAcctBookCache = new HashMap<>();

    /**
     * When true, events and built heads are matched on source id alone and the entry id is
     * ignored.
     */
    private boolean currEventRuleOrgIsHead = false;

    /** 存储已经生成过的数据，避免重复生成 */
    private final List<Object[]> hasBuildXLAHeadData = new LinkedList<>();
    /**
     * Each record is [srcId, srcEntryId, accountPurposeId, eventId, acctBookId, lineTypeId].
     * Records are appended without de-duplication and checked by linear scan in checkHasBuildLine.
     */
    private final List<Object[]> hasBuildXLALineData = new LinkedList<>();


    public SingleGenXLADataSource(String billEntityName, Long ruleId) {
        this.billEntityName = billEntityName;
        this.ruleId = ruleId;
    }

    /**
     * Hands the map and the current eventIds set to the DAO. Getters then see whatever the DAO has
     * put into the map, so events added later are not loaded unless this runs again.
     */
    public void initEventLineData() {
        FahGenerateXLADataDao.getEventLineData(eventLineData, eventIds);
    }

    public Set<Object> getSrcIds() {
		return this.srcIds;
	}

	public void setSrcIds(Set<Object> srcIds) {
		this.srcIds = srcIds;
	}

	public void addSrcId(Object srcId) {
        srcIds.add(srcId);
    }

    public Set<Long> getEventIds() {
        return eventIds;
    }

    /**
     * Replaces the set object itself, so a set obtained earlier from getEventIds no longer tracks
     * changes, and initEventLineData uses whichever set is current.
     */
    public void setEventIds(Set<Long> eventIds) {
        this.eventIds = eventIds;
    }

    public void addEventId(Long eventId) {
        eventIds.add(eventId);
    }

    public int getRuleVersion() {
        return ruleVersion;
    }

    public void setRuleVersion(int ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    public Long getSysType() {
        return sysType;
    }

    public void setSysType(Long sysType) {
        this.sysType = sysType;
    }

    public Long getSysId() {
        return sysId;
    }

    public void setSysId(Long sysId) {
        this.sysId = sysId;
    }

    public String getBillEntityName() {
        return billEntityName;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public Set<Long> getHasErrorEventIds() {
        return hasErrorEventIds;
    }

    public void setHasErrorEventIds(Set<Long> hasErrorEventIds) {
        this.hasErrorEventIds = hasErrorEventIds;
    }

    public void addHasErrorEventIds(Long hasErrorEventId) {
        hasErrorEventIds.add(hasErrorEventId);
    }

    public Map<Long, Object[]> getSupData() {
        return supData;
    }

    public void setSupData(Map<Long, Object[]> supData) {
        this.supData = supData;
    }

    public void putSupData(Long key, Object[] value) {
        this.supData.put(key, value);
    }

    /**
     * Appends a head record [srcId, srcEntryId, accountPurposeId]. Calling it twice with the same
     * values stores two records.
     */
    public void hasBuildXLAHeadData(Long srcId, Long srcEntryId, Long accountPurposeId) {
        Object[] hbd = new Object[] { srcId, srcEntryId, accountPurposeId };
        hasBuildXLAHeadData.add(hbd);
    }

    /**
     * 获取事件所在的组织id，通过补充信息拿
     */
    public Set<Long> getEventOrgIds() {
        // Rows with a null org slot are skipped, and the rest are parsed from their string form.
        // For example, org values "100", 100L and null give {100}, while a non-numeric value
        // throws NumberFormatException.
        return supData.values().stream().filter(f -> f[1] != null)
                .map(m -> Long.parseLong(m[1].toString())).collect(Collectors.toSet());
    }

    /**
     * In head mode, any head record with the same srcId and accountPurposeId blocks the call
     * whatever its entry id; otherwise all three values must match. For example, with record [5,
     * 7, 3], the call (5, 8, 3) returns an empty set in head mode but returns the events of source
     * 5, entry 8 in entry mode.
     */
    public Set<Long> getGenEventIds(Long srcId, Long srcEntryId, Long accountPurposeId) {
        if (currEventRuleOrgIsHead) {
            boolean isDone = hasBuildXLAHeadData.stream()
                    .anyMatch(f -> srcId.equals(f[0]) && accountPurposeId.equals(f[2]));
            if (isDone) {
                return new HashSet<>();
            }
        }
        boolean isDone = hasBuildXLAHeadData.stream().anyMatch(
                f -> srcId.equals(f[0]) && srcEntryId.equals(f[1]) && accountPurposeId.equals(f[2]));
        if (isDone) {
            return new HashSet<>();
        }
        return getEventIds(srcId, srcEntryId);
    }

    public boolean isCurrEventRuleOrgIsHead() {
        return currEventRuleOrgIsHead;
    }

    public void setCurrEventRuleOrgIsHead(boolean currEventRuleOrgIsHead) {
        this.currEventRuleOrgIsHead = currEventRuleOrgIsHead;
    }

    /**
     * Long.equals matches only Long values, so ids kept in supData as Integer or String never
     * match and give an empty set.
     */
    public Set<Long> getEventIds(Long srcId, Long srcEntryId) {
        if (currEventRuleOrgIsHead) {
            return supData.entrySet().stream().filter(f -> {
                return srcId.equals(f.getValue()[0]);
            }).map(Map.Entry::getKey).collect(Collectors.toSet());
        } else {
            return supData.entrySet().stream().filter(f -> {
                return srcId.equals(f.getValue()[0]) && srcEntryId.equals(f.getValue()[4]);
            }).map(Map.Entry::getKey).collect(Collectors.toSet());
        }
    }

    public Map<Long, Collection<XLAAccountBook>> getEventAcctBookCache() {
        return eventAcctBookCache;
    }

    public void setEventAcctBookCache(
            Map<Long, Collection<XLAAccountBook>> eventAcctBookCache) {
        this.eventAcctBookCache = eventAcctBookCache;
    }

    public void putEventAcctBookCache(Long eventId, Collection<XLAAccountBook> acctBooks) {
        this.eventAcctBookCache.put(eventId, acctBooks);
    }

    public Map<Long, List<Object[]>> getEventLineData() {
        return eventLineData;
    }

    /**
     * Returns null for an event that has no loaded line rows.
     */
    public List<Object[]> getEventLineData(Long eventId) {
        return eventLineData.get(eventId);
    }

    public void hasBuildXLALineData(Long srcId, Long srcEntryId, Long accountPurposeId,
            Long eventId, Long acctBookId, Long lineTypeId) {
        Object[] hbd =
                new Object[] { srcId, srcEntryId, accountPurposeId, eventId, acctBookId, lineTypeId };
        hasBuildXLALineData.add(hbd);
    }

    /**
     * True only when a recorded line equals all six values.
     */
    public Boolean checkHasBuildLine(Long srcId, Long srcEntryId, Long accountPurposeId,
            Long eventId, Long acctBookId, Long lineTypeId) {
        return hasBuildXLALineData.stream().anyMatch(a -> {
            return srcId.equals(a[0]) && srcEntryId.equals(a[1]) && accountPurposeId.equals(a[2])
                    && eventId.equals(a[3]) && acctBookId.equals(a[4]) && lineTypeId.equals(a[5]);
        });
    }

    /**
     * Row slot [0] is a source entry id and slot [5] a line type id. The tiers are tried in order:
     * an exact srcEntryId row, then bill-level rows keyed by srcId, then rows keyed by
     * srcEnteryId_real. Returns null on empty input.
     */
    public Object[] getCurrNeedBuildLine(List<Object[]> eventLineData_currRule,
            Long srcId, Long srcEntryId, Long srcEnteryId_real,
            Long accountPurposeId, Long eventId, Long acctBookId) {

        if (eventLineData_currRule.isEmpty()) {
            return null;
        }

        // The membership set holds the parsed values of slot [0], which is what the three tier
        // tests below compare against.
        Set<Long> eventSrcEntryIdCol = eventLineData_currRule.stream()
                .map(m -> Long.parseLong(m[0].toString())).collect(Collectors.toSet());

        if (eventSrcEntryIdCol.contains(srcEntryId)) {
            List<Object[]> match_eventLine = eventLineData_currRule.stream()
                    .filter(f -> srcEntryId.equals(f[0])).collect(Collectors.toList());

            // This tier takes the first matching row with no check against built lines.
            return match_eventLine.get(0);
        } else if (eventSrcEntryIdCol.contains(srcId)) {
            // The line types come from a HashSet, so the order in which unbuilt line types are
            // tried is not fixed.
            Set<Object> LineTypeIds = eventLineData_currRule.stream()
                    .filter(f -> srcId.equals(f[0])).map(m -> m[5])
                    .collect(Collectors.toSet());

            for (Object ltId : LineTypeIds) {
                // srcId is passed in the entry slot, so only line records logged with srcId as the
                // entry id count. For example, rows with line types 1 and 2 and a record (5, 5, p,
                // e, b, 1) leave line type 2 to be returned.
                Boolean checkHasBuildLine = checkHasBuildLine(srcId, srcId, accountPurposeId,
                        eventId, acctBookId, (Long) ltId);
                if (!checkHasBuildLine) {
                    List<Object[]> match_eventLine = eventLineData_currRule.stream()
                            .filter(f -> srcId.equals(f[0]) && ltId.equals(f[5]))
                            .collect(Collectors.toList());
                    return match_eventLine.get(0);
                }
            }

        } else if (eventSrcEntryIdCol.contains(srcEnteryId_real)) {
            // The real entry id is used both to pick the rows and as the entry slot of the
            // built-line check.
            Set<Object> LineTypeIds = eventLineData_currRule.stream()
                    .filter(f -> srcEnteryId_real.equals(f[0])).map(m -> m[5])
                    .collect(Collectors.toSet());

            for (Object ltId : LineTypeIds) {
                Boolean checkHasBuildLine = checkHasBuildLine(srcId, srcEnteryId_real,
                        accountPurposeId, eventId, acctBookId, (Long) ltId);
                if (!checkHasBuildLine) {
                    List<Object[]> match_eventLine = eventLineData_currRule.stream()
                            .filter(f -> srcEnteryId_real.equals(f[0]) && ltId.equals(f[5]))
                            .collect(Collectors.toList());
                    return match_eventLine.get(0);
                }
            }

        }
        // Reached when no tier matched, or when every line type under the matched tier is already
        // recorded.
        return null;
    }

    public Long getAcctRuleId() {
        return acctRuleId;
    }

    public void setAcctRuleId(Long acctRuleId) {
        this.acctRuleId = acctRuleId;
    }

}
