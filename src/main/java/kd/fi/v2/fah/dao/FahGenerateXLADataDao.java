/*
 * Static data-access helpers that read event headers and event lines from the FI database with
 * SQL, look up periods and account books through the query service, and check or copy rows of the
 * entry tables t_fah_ae_headers and t_fah_ae_lines. splitEventData groups event headers into
 * sources by bill type and rule, and getEventLineData fills a caller-owned map with each event's
 * lines. Period lookups keep their results in per-thread caches, so repeated calls in one thread
 * reuse the first query. generateGLVoucherpreCheck narrows a set of events before general-ledger
 * voucher creation, and fullCoverageFormal copies a request's temporary entries into the formal
 * tables.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.models.xla.PeriodsKey;
import kd.fi.v2.fah.models.xla.XLAAccountBook;
import kd.fi.v2.fah.models.xla.XLAPeriod;
import kd.fi.v2.fah.services.dto.SingleGenXLADataSource;

public class FahGenerateXLADataDao {

    /**
     * Copies the header row with the given fid from t_fah_ae_headers_tmp into t_fah_ae_headers;
     * the insert and select column lists are positional, so a column added to one must be added at
     * the same place in the other.
     */
    private static final String FULL_COVERAGE_HEADER= "insert into t_fah_ae_headers(fid,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fdescription,fbizdate,fbookeddate,fsrc_systype,fsrc_sysid,fsrc_billtype,fsrc_billid,fsrc_billno,fattachments,floc_debitamt,floc_creditamt,floc_currencyid,fsrceventid,facctruleid,facctruleversion,facctpurposeid,facctpurposeversion,fcreatorid,fcreatetime,frequestid,fmergegrpkey,frelateid,freversestatus,fmergeruleid) select fid,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fdescription,fbizdate,fbookeddate,fsrc_systype,fsrc_sysid,fsrc_billtype,fsrc_billid,fsrc_billno,fattachments,floc_debitamt,floc_creditamt,floc_currencyid,fsrceventid,facctruleid,facctruleversion,facctpurposeid,facctpurposeversion,fcreatorid,fcreatetime,frequestid,fmergegrpkey,frelateid,freversestatus,fmergeruleid from t_fah_ae_headers_tmp where fid = ?";

    /**
     * Line counterpart of FULL_COVERAGE_HEADER with the same fid parameter and the same positional
     * pairing of insert and select columns; one fid can match several line rows.
     */
    private static final String FULL_COVERAGE_LINE = "insert into t_fah_ae_lines(fid,fentryid,fseq,faccountid,fcurrencyid,fmeasureunitid,fassgrpid,fori_debit,fori_credit,flocal_debit,flocal_credit,flocal_exchangerate,fquantity,fprice,fdescription,fmaincf_itemid,fmaincf_amount,fsupcf_itemid,fsupcf_amount,fexpire_date,fbusinessnum,fsrc_eventlineid,fsourceentry,fsrc_billentryid,fmaincf_assgrpid,flinetypeid,fentrydc,fneedmerge) select fid,fentryid,fseq,faccountid,fcurrencyid,fmeasureunitid,fassgrpid,fori_debit,fori_credit,flocal_debit,flocal_credit,flocal_exchangerate,fquantity,fprice,fdescription,fmaincf_itemid,fmaincf_amount,fsupcf_itemid,fsupcf_amount,fexpire_date,fbusinessnum,fsrc_eventlineid,fsourceentry,fsrc_billentryid,fmaincf_assgrpid,flinetypeid,fentrydc,fneedmerge from t_fah_ae_lines_tmp where fid = ?";

    /**
     * Groups the given event ids by source bill type and rule id under the key "billtype-ruleid",
     * so bill type X with rule 7 goes under "X-7". Only events in temporary-storage status at the
     * creating-event-line stage are added as ready events; every other row is recorded as an error
     * event in its group. Null or empty input returns an empty list, and the order of the returned
     * list follows HashMap iteration.
     */
    public static List<SingleGenXLADataSource> splitEventData(Collection<Long> billIds) {
        List<SingleGenXLADataSource> result = new ArrayList<>();
        if (billIds == null || billIds.isEmpty()) {
            return result;
        }
        Map<String, SingleGenXLADataSource> resultMap = new HashMap<>();
        // All ids go into a single IN list here, with no splitting into chunks.
        String ids_str = StringUtils.join(billIds.toArray(), ",");
        String sql = "select fid, fsrc_systype, fsrc_sysid, fsrc_billtype, fsrc_billid, fruleid, fruleversion, fcreatestatus,fcreatestage, forgid, fbizdate, fbookeddate, fsourceentry, fsourceentryid from t_fah_event_header where fid in ("
                + ids_str + ")";
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                String billEntity = row.getString("fsrc_billtype");
                Long ruleId = row.getLong("fruleid");
                // The lambda runs only for the first row of each key, so rule version, system id
                // and system type come from that row and later rows in the group do not change
                // them.
                SingleGenXLADataSource currSource = resultMap.computeIfAbsent(billEntity + "-" + ruleId, key -> {
                    SingleGenXLADataSource singleGenXLADataSource = new SingleGenXLADataSource(billEntity, ruleId);
                    singleGenXLADataSource.setRuleVersion(row.getInteger("fruleversion"));
                    singleGenXLADataSource.setSysId(row.getLong("fsrc_sysid"));
                    singleGenXLADataSource.setSysType(row.getLong("fsrc_systype"));
                    return singleGenXLADataSource;
                });
                String status = row.getString("fcreatestatus");
                String stage = row.getString("fcreatestage");
                if (FahEventHeadStatusEnum.TEMPORARY_STORAGE.getStatus().equals(status) && FahEventStageEnum.CREATING_EVENT_LINE.getStage().equals(stage)) {
                    Long eventId = row.getLong("fid");
                    Object srcId = row.get("fsrc_billid");
                    currSource.addEventId(eventId);
                    currSource.addSrcId(srcId);
                    Long sourceEntryId = row.getLong("fsourceentryid");
                    // Supplementary data order, read by index elsewhere: source bill id, org id,
                    // business date, booked date, source entry id, source entry name.
                    Object[] supData = new Object[]{srcId, row.getLong("forgid"), row.get("fbizdate"), row.get("fbookeddate"), sourceEntryId, row.getString("fsourceentry")};
                    // Overwritten for each ready row, so the group keeps the value from the last
                    // ready event read; it is true when the bill id equals the source entry id.
                    currSource.setCurrEventRuleOrgIsHead(srcId.equals(sourceEntryId));
                    currSource.putSupData(eventId, supData);
                } else {
                    currSource.addHasErrorEventIds(row.getLong("fid"));
                }
            }
        }
        result = new ArrayList<>(resultMap.values());
        return result;
    }

    /**
     * Finds the period of the given type whose begin and end dates enclose the date. If two
     * periods 101 and 102 both match and curPeriodId is 102, period 102 is returned; with no id
     * match, or with a single match, the first row of the query is used. Returns null when no
     * period matches.
     */
    public static XLAPeriod getPeriod(Date date, long periodType, Long curPeriodId) {
        XLAPeriod result = null;
        DynamicObjectCollection periods = queryPeriodsFromThreadCache(date, periodType);
        if (periods == null || periods.isEmpty()) {
            return result;
        }
        DynamicObject period = null;
        if (periods.size() > 1) {
            // A null curPeriodId never matches, because equals with null is false, so the first
            // row is used.
            List<DynamicObject> pcol = periods.stream().filter(fv -> fv.get("id").equals(curPeriodId)).collect(Collectors.toList());
            if (!pcol.isEmpty()) {
                period = pcol.get(0);
            }
        }
        if (period == null) {
            period = (DynamicObject) periods.get(0);
        }
        result = new XLAPeriod(period.getLong("id"), period.getDate("begindate"), period.getDate("enddate"), period.getBoolean("isadjustperiod"), periodType);
        return result;
    }

    /**
     * The map lives in ThreadCache under a fixed name and is keyed by date and period type; a
     * query result stored once is returned by later calls with an equal key for the rest of the
     * thread's cache life, so period changes in that span are not seen.
     */
    private static DynamicObjectCollection queryPeriodsFromThreadCache(Date date, long periodType) {
        Map<PeriodsKey, DynamicObjectCollection> xLAPeriodInCache = ThreadCache.get("FahGenerateXLADataDao.queryPeriodsFromThreadCache", HashMap::new);
        return xLAPeriodInCache.computeIfAbsent(PeriodsKey.of(date, periodType), key -> {
            QFilter f = new QFilter("beginDate", "<=", date);
            QFilter g = new QFilter("enddate", ">=", date);
            QFilter t = new QFilter("periodtype", "=", periodType);
            return QueryServiceHelper.query("bd_period", "id,begindate,enddate,isadjustperiod", new QFilter[]{f, g, t});
        });
    }

    /**
     * Uses a cache name separate from the date-based lookup. HashMap.computeIfAbsent does not
     * store a null result, so an unknown period id is queried again on every call.
     */
    public static XLAPeriod getPeriodFromThreadCache(long periodId) {
        Map<Long, XLAPeriod> xLAPeriodInCache = ThreadCache.get("FahGenerateXLADataDao.getPeriodFromThreadCache2", HashMap::new);
        return xLAPeriodInCache.computeIfAbsent(periodId, key -> getPeriod(periodId));
    }

    /**
     * Unlike the date-based lookup, the period type here is read from the period row itself;
     * returns null when no period has the id.
     */
    public static XLAPeriod getPeriod(long periodId) {
        DynamicObject period = QueryServiceHelper.queryOne("bd_period", "id,begindate,enddate,isadjustperiod,periodtype", new QFilter[]{new QFilter("id", "=", periodId)});
        if (period == null) {
            return null;
        }
        return new XLAPeriod(period.getLong("id"), period.getDate("begindate"), period.getDate("enddate"), period.getBoolean("isadjustperiod"), period.getLong("periodtype"));
    }

    /**
     * Reads one account book by id; if several rows came back, the last one read would win, and
     * null is returned when none exists.
     */
    public static XLAAccountBook getAcctBook(Long bookId) {
        XLAAccountBook result = null;
        try (DataSet queryDataSet = QueryServiceHelper.queryDataSet("kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl", "gl_accountbook", "org.id,id,bookstype.id,accountingsys.id,basecurrency.id,accounttable.id,periodtype.id,exratetable.id,curperiod.id", new QFilter[]{new QFilter("id", "in", bookId)}, null)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                result = new XLAAccountBook(row.getLong("id"), row.getLong("org.id"), row.getLong("basecurrency.id"), row.getLong("bookstype.id"), row.getLong("accounttable.id"), row.getLong("periodtype.id"), row.getLong("exratetable.id"), row.getLong("curperiod.id"));
            }
        }
        return result;
    }

    /**
     * Appends to the caller's map rather than replacing it: each event id maps to a list of
     * Object[] holding source bill entry id, line rule id, amount, currency id, entry id and line
     * type id, in that order. An empty id set leaves the map untouched.
     */
    public static void getEventLineData(Map<Long, List<Object[]>> eventLineData, Set<Long> eventIds) {
        if (eventIds.isEmpty()) {
            return;
        }
        String ids_str = StringUtils.join(eventIds.toArray(), ",");
        String sql = "select fid, fsrcbillentryid, fsrclineruleid, famount, fcurrencyid,fentryid,flinetypeid from t_fah_event_line where fid in ("
                + ids_str + ")";
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long eventId = row.getLong("fid");
                List<Object[]> lineData = eventLineData.computeIfAbsent(eventId, key -> new ArrayList<>());
                Object[] value = new Object[]{row.getLong("fsrcbillentryid"), row.getLong("fsrclineruleid"), row.get("famount"), row.getLong("fcurrencyid"), row.getLong("fentryid"), row.getLong("flinetypeid")};
                lineData.add(value);
            }
        }
    }

    /**
     * Returns 0 when either id is 0 or when no mapping type of the group is assigned to the org;
     * otherwise the id of the first row found.
     */
    public static Long getMappingRuleByOrg(Long mappingGroupId, Long orgId) {
        Long result = 0L;
        if (mappingGroupId.longValue() == 0 || orgId.longValue() == 0) {
            return result;
        }
        String sql = "select a.fid as id from t_fah_valmap_type a left join t_fah_valmap_type_org b on a.fid  = b.fmaptypeid where b.fownorgid = ? and a.fgroupid = ? ";
        Object[] param = {orgId, mappingGroupId};
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql, param);) {
            Iterator<Row> iterator = queryDataSet.iterator();
            if (iterator.hasNext()) {
                result = iterator.next().getLong("id");
            }
        }
        return result;
    }

    /**
     * Runs two passes over the events in chunks of 2000. The first keeps events whose subledger
     * status is "2" and adds a warning for each other event; the second drops kept events that
     * already have an entry header linked to a general-ledger voucher. For input {1,2,3}, where 1
     * and 3 have status "2", 2 does not, and 3 has a voucher, warnings are added for 2 and 3 and
     * {1} is returned.
     */
    public static Set<Long> generateGLVoucherpreCheck(Set<Long> eventIds, OperationResult result) {
        Set<Long> ids = new HashSet<>();
        if (eventIds.isEmpty()) {
            return ids;
        }
        // The bill count is the full input size, including events that end up rejected.
        result.setBillCount(eventIds.size());
        Map<Object, String> billNoMap = new HashMap<>(eventIds.size());
        // Chunking keeps each IN list to at most 2000 ids.
        List<Set<Long>> splitSet = DapBuildVoucherCommonUtil.splitSet(eventIds, 2000);
        for (Set<Long> billIds : splitSet) {
            String selector = "fid,fsubledgerstatus,fnumber";
            try (DataSet queryDataSet = getEventDataSet(billIds, selector)) {
                Iterator<Row> iterator = queryDataSet.iterator();
                while (iterator.hasNext()) {
                    Row row = iterator.next();
                    Object status = row.get("fsubledgerstatus");
                    Long id = row.getLong("fid");
                    String biilno = row.getString("fnumber");
                    // Numbers are recorded for every row read, including rejected ones, so the
                    // second pass can put the bill number into its message.
                    billNoMap.put(id, biilno);
                    if ("2".equals(status)) {
                        ids.add(id);
                        continue;
                    }
                    // A rejection marks the whole operation unsuccessful, but the loop keeps
                    // checking the remaining events.
                    result.setSuccess(false);
                    OperateErrorInfo errorInfo = new OperateErrorInfo();
                    errorInfo.setLevel(ErrorLevel.Warning);
                    errorInfo.setMessage(String.format(ResManager.loadKDString("“%s”：当前事件尚未完全生成子分类账数据，不能生成总账凭证。",
                            "FahGenerateXLADataDao_2", "fi-ai-business"), biilno));
                    errorInfo.setTitle(ResManager.loadKDString("创建总账凭证",
                            "FahGenerateXLADataDao_3", "fi-ai-business"));
                    errorInfo.setPkValue(id);
                    result.addErrorInfo(errorInfo);
                    result.setShowMessage(true);
                }
            }
        }

        // Only events that passed the status check are looked up here.
        List<Set<Long>> splitSetTwo = DapBuildVoucherCommonUtil.splitSet(ids, 2000);
        for (Set<Long> billIds : splitSetTwo) {
            try (DataSet queryDataSet = getGLDataSet(billIds)) {
                Iterator<Row> iterator = queryDataSet.iterator();
                while (iterator.hasNext()) {
                    Row row = iterator.next();
                    Long id = row.getLong("id");
                    result.setSuccess(false);
                    OperateErrorInfo errorInfo = new OperateErrorInfo();
                    errorInfo.setLevel(ErrorLevel.Warning);
                    errorInfo.setMessage(String.format(ResManager.loadKDString("“%s”：当前事件已生成总账凭证，不能重复生成。",
                            "FahGenerateXLADataDao_4", "fi-ai-business"), billNoMap.get(id)));
                    errorInfo.setTitle(ResManager.loadKDString("创建总账凭证",
                            "FahGenerateXLADataDao_3", "fi-ai-business"));
                    errorInfo.setPkValue(id);
                    result.addErrorInfo(errorInfo);
                    result.setShowMessage(true);
                    // Removed from the returned set so callers do not create a second voucher for
                    // this event.
                    ids.remove(id);
                }
            }
        }

        // The map holds every event read in the first pass, keyed by id.
        result.setBillNos(billNoMap);
        return ids;
    }

    /**
     * The selector is inserted verbatim as the column list.
     */
    private static DataSet getEventDataSet(Set<Long> eventIds, String selector) {
        String ids_str = StringUtils.join(eventIds.toArray(), ",");
        String sql = "select " + selector + " from t_fah_event_header where fid in (" + ids_str + ")";
        return DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql);
    }

    private static DataSet getGLDataSet(Set<Long> glIds) {
        String ids_str = StringUtils.join(glIds.toArray(), ",");
        // Yields, once per event, each source event id whose entry header shares its fid with a
        // voucher row.
        String sql = "select distinct b.fsrceventid as id from t_gl_voucher a left join t_fah_ae_headers b on a.fid = b.fid where b.fsrceventid in (" + ids_str + ")";
        return DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql);
    }

    /**
     * isFormal picks the formal or the temporary header table. Unlike the other queries, this one
     * runs on the AI route; the LinkedHashSet keeps row order and collapses duplicate ids.
     */
    public static Set<Long> getXlaIdsByEventIds(List<Object> eventIds, boolean isFormal) {
        String idsStr = StringUtils.join(eventIds.toArray(), ",");
        String tableName = isFormal ? "t_fah_ae_headers" : "t_fah_ae_headers_tmp";
        String sql = String.format("select fid from %s where fSrcEventId in (%s)", tableName, idsStr);
        return DB.query(FAHCommonConstant.AI, sql, rs -> {
            Set<Long> ids = new LinkedHashSet<>(eventIds.size());
            while (rs.next()) {
                ids.add(rs.getLong("fid"));
            }
            return ids;
        });
    }

    // Copies the request's temporary lines and headers into the formal tables.
    public static void fullCoverageFormal(Long requestId) {
        // Both statements are skipped when the request has no matching entries; otherwise lines
        // are inserted before headers, each batch running its statement once per id.
        List<Long> currRequestXLAData = FahGroupMergeDataDao.getCurrRequestXLAData(requestId, false, EventReverseStatusEnum.DEFAULT);
        if (!currRequestXLAData.isEmpty()) {
            List<Object[]> params = currRequestXLAData.stream().map(id -> new Object[]{id}).collect(Collectors.toList());
            DB.executeBatch(FAHCommonConstant.FI, FULL_COVERAGE_LINE, params);
            DB.executeBatch(FAHCommonConstant.FI, FULL_COVERAGE_HEADER, params);
        }
    }

    /**
     * Returns the rows of the given table where fttableid equals tableId and ftid equals id; the
     * returned DataSet is left open for the caller to close.
     */
    public static DataSet queryBillSourceData(String tableName, Long tableId, Long id) {
        String sql = "select fid,ftbillid,fttableid,ftid,fsbillid,fstableid,fsid from " + tableName + " where fttableid = " + tableId + " and ftid = "
                + id;
        return DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql);
    }
}
