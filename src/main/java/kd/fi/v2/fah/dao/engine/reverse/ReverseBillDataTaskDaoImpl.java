/*
 * Creates reversal copies of accounting event documents and their XLA accounting entries for the
 * source bills of a task, then either marks the originals as reversed or deletes the copies for
 * bills that failed. saveReverseEvent must run before saveReverseXla: its two id maps (original to
 * reversal header ids, and original to reversal line ids) are what let the new entries point at
 * the new events. updateTracker then flips reverse flags in the tracker, XLA header and event
 * header tables. rebackCurrTaskXla removes the XLA and event rows a request wrote for failed
 * bills. Every copy is built column by column from a field enum whose ordinal is the parameter
 * slot, and all reads and writes use the FAHCommonConstant.AI route.
 */
package kd.fi.v2.fah.dao.engine.reverse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadField;
import kd.fi.v2.fah.constant.enums.event.FahEventLineField;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadFormalField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineFormalField;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

public class ReverseBillDataTaskDaoImpl {


    /**
     * 获取任务编号下所有的单据类型及单据id
     *
     * @param requestId 任务编号
     * @return 单据类型和对应的单据id
     */
    public static Object[] getBillTypeAndBillIds(Long requestId) {
        // Joins batch entries to their batch for this request and drops any source bill listed in
        // the skip table for the same request, so both placeholders are bound to requestId.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("Select batch.fBillType BillType, en.fSrcBillId SrcBillId from t_fah_task_batch_en en");
        sqlBuilder.append("inner join t_fah_task_batch batch on batch.fid = en.fid ");
        sqlBuilder.append("and batch.fRequestId = ? ", requestId);
        sqlBuilder.append("and en.fSrcBillId not in(select fail.fsrcbillid from t_fah_task_skip_bills fail where fail.frequestid = ? )",requestId);
        Set<Long> srcBillIds = new HashSet<>();
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.getBillTypeAndBillIds", FAHCommonConstant.AI, sqlBuilder)) {
            // Slot 0 holds a bill type string and slot 1 a Set of Long ids. Slot 0 is overwritten
            // on each row, so it ends as the last row's type. With no rows, slot 0 stays null and
            // slot 1 is an empty set.
            Object[] billData = new Object[2];
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                billData[0] = row.getString("BillType");
                // Collecting into a Set stores a source bill once even when it appears in several
                // batch entries.
                srcBillIds.add(row.getLong("SrcBillId"));
            }
            billData[1] = srcBillIds;
            return billData;
        }
    }

    /**
     * 获取异步任务的失败单据，并按照《单据类型:单据数据id》的格式返回
     *
     * @param requestId 任务编号
     * @return 单据类型和id数据结构
     */
    public static Map<String, Set<Long>> getFailBillsInfo(Long requestId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("Select fBillType BillType, fSrcBillId SrcBillId from t_fah_task_fail_bills ");
        sqlBuilder.append("where frequestid = ?", requestId);
        // LinkedHashMap keeps bill types in the order the query first returns them. Each type gets
        // its own HashSet, so a bill listed twice is stored once. With no failed rows, an empty
        // map is returned.
        Map<String, Set<Long>> map = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.getFailBillsInfo", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                map
                        .computeIfAbsent(row.getString("BillType"), k -> new HashSet<>())
                        .add(row.getLong("SrcBillId"));
            }
            return map;
        }
    }

    /**
     * 持久化冲销事件单
     *
     * @param billType  单据类型
     * @param srcBillIds 源单id集合
     */
    public static Map<Long, Long>[] saveReverseEvent(String billType, Set<Long> srcBillIds, Long requestId) {
        // Copies each original event header of the given bill type and source bills whose reverse
        // status is the default code into a reversal header, then copies their lines, and returns
        // the id maps both copies used.
        BaseInsertSqlBuilder eventHeadBuilder = CreateSqlBuilder.createEventHead();
        ISqlParamBuffer eventHeadSqlParamBuffer = eventHeadBuilder.getSqlParamBuffer();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select ");
        // The select list has one column per FahEventHeadField constant, in declaration order. The
        // trailing comma left by the loop is removed next.
        Arrays.stream(FahEventHeadField.values()).forEach(v -> sqlBuilder.append(v.getNumber()).append(','));
        sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
        sqlBuilder.append(" from ").append("t_fah_event_header");
        SqlBuilder sql = new SqlBuilder();
        sql.append(sqlBuilder.toString());
        sql.appendIn(" where fsrc_billid  ", srcBillIds.toArray());
        sql.append("and fsrc_billtype =? ",billType);
        // Only headers with the default reverse status are read. The copies are written with the
        // reverse-event code, and updateEventHeaders later gives the originals the reversed code.
        sql.append("and freversestatus =? ", EventReverseStatusEnum.DEFAULT.getCode());
        // Maps each original header id to the id generated for its reversal. It selects the lines
        // below and re-parents each copied line.
        Map<Long, Long> eventHeadIdMap = new HashMap<>(16);
        try (DataSet eventHeads = DB.queryDataSet("ReverseBillDataTaskDao.saveReverseEvent", FAHCommonConstant.AI, sql)) {
            Long reverseId = null;
            Long eventID = null;
            while (eventHeads.hasNext()) {
                Row eventHead = eventHeads.next();
                // Each result row opens a fresh parameter row in the insert buffer before its
                // columns are filled.
                eventHeadBuilder.moveToNextParamRow(eventHeadSqlParamBuffer);
                for (FahEventHeadField field : FahEventHeadField.values()) {
                    String fieldNumber = field.getNumber();
                    Object value = eventHead.get(fieldNumber);
                    // The buffer slot is the enum ordinal, so the value read by column name lands
                    // in the slot given by the constant's position in FahEventHeadField.
                    int index = field.ordinal();
                    switch (field) {
                        case FID:
                            // FID must come before FRELATEID in the enum. eventID is set here and
                            // read by the FRELATEID case of the same row; otherwise it would carry
                            // the previous row's id, or null.
                            eventID = (Long) value;
                            reverseId = DB.genLongId("t_fah_event_header");
                            eventHeadIdMap.put((Long) value, reverseId);
                            eventHeadSqlParamBuffer.set(index, reverseId);
                            break;
                        case FNUMBER:
                            // The reversal number is the original with a prefix, e.g. EV0001
                            // becomes R-EV0001.
                            eventHeadSqlParamBuffer.set(index, "R-" + value);
                            break;
                        case FREVERSESTATUS:
                            eventHeadSqlParamBuffer.set(index, EventReverseStatusEnum.REVERSE_EVENT.getCode());
                            break;
                        case FRELATEID:
                            // The reversal header stores the original header id as its related id.
                            eventHeadSqlParamBuffer.set(index, eventID);
                            break;
                        case FISPREVIEW:
                            // Reversal headers get preview flag 2, while updateEventHeaders sets
                            // the originals' flag to 0.
                            eventHeadSqlParamBuffer.set(index, "2");
                            break;
                        case FREQUESTID:
                            eventHeadSqlParamBuffer.set(index, requestId);
                            break;
                        default:
                            eventHeadSqlParamBuffer.set(index, value);
                            break;
                    }
                }
            }
        }
        // Packs the collected rows, asks for parameter chunks of size 3000, and runs one batch
        // insert per chunk. Each chunk is copied into an ArrayList because insertData takes a
        // List.
        eventHeadBuilder.completeAndPack();
        Iterator<Collection<Object[]>> it = eventHeadBuilder.getSqlParams(3000);
        while (it.hasNext()) {
            insertData(eventHeadBuilder.buildSqlStatement().toString(), new ArrayList<>(it.next()));
        }

        BaseInsertSqlBuilder eventLineBuilder = CreateSqlBuilder.createEventLine();
        ISqlParamBuffer eventLineSqlParamBuffer = eventLineBuilder.getSqlParamBuffer();
        StringBuilder lineSqlBuilder = new StringBuilder();
        lineSqlBuilder.append("select ");
        Arrays.stream(FahEventLineField.values()).forEach(v -> lineSqlBuilder.append(v.getNumber()).append(","));
        lineSqlBuilder.deleteCharAt(lineSqlBuilder.lastIndexOf(","));
        lineSqlBuilder.append(" from ").append("t_fah_event_line");
        SqlBuilder lineSql = new SqlBuilder();
        lineSql.append(lineSqlBuilder.toString());
        // Lines are selected by the original header ids, so only lines of the headers copied above
        // are reversed.
        lineSql.appendIn(" where fid  ", eventHeadIdMap.keySet().toArray(new Long[]{}));
        Map<Long, Long> eventLineIdMap = new HashMap<>(16);
        try (DataSet eventLines = DB.queryDataSet("ReverseBillDataTaskDao.saveReverseEvent", FAHCommonConstant.AI, lineSql)) {
            while (eventLines.hasNext()) {
                Row eventLine = eventLines.next();
                eventLineBuilder.moveToNextParamRow(eventLineSqlParamBuffer);
                for (FahEventLineField field : FahEventLineField.values()) {
                    String fieldNumber = field.getNumber();
                    Object value = eventLine.get(fieldNumber);
                    int index = field.ordinal();
                    switch (field) {
                        case FID:
                            // Each line is re-parented to the reversal header id looked up from
                            // its original header id.
                            eventLineSqlParamBuffer.set(index, eventHeadIdMap.get(value));
                            break;
                        case FENTRYID:
                            Long reverseLineId = DB.genLongId("t_fah_event_line");
                            // Records original entry id to new entry id; saveReverseXla uses this
                            // map to rewrite FSRC_EVENTLINEID.
                            eventLineIdMap.put((Long) value, reverseLineId);
                            eventLineSqlParamBuffer.set(index, reverseLineId);
                            break;
                        case FAMOUNT:
                            // The amount changes sign, e.g. 150.00 becomes -150.00. A null amount
                            // throws NullPointerException here.
                            eventLineSqlParamBuffer.set(index, ((BigDecimal) value).negate());
                            break;
                        default:
                            eventLineSqlParamBuffer.set(index, value);
                            break;
                    }
                }
            }
        }
        eventLineBuilder.completeAndPack();
        Iterator<Collection<Object[]>> line = eventLineBuilder.getSqlParams(3000);
        while (line.hasNext()) {
            insertData(eventLineBuilder.buildSqlStatement().toString(), new ArrayList<>(line.next()));
        }
        // Index 0 is the header id map and index 1 the line entry id map; saveReverseXla reads
        // them by these positions.
        return new Map[]{eventHeadIdMap,eventLineIdMap};
    }

    /**
     * 批量执行sql
     * @param sql sql语句
     * @param params 参数
     */
    private static void insertData(String sql, List<Object[]> params) {
        // Runs one parameterized statement for each row of params in a single batch.
        DB.executeBatch(FAHCommonConstant.AI, sql, params);
    }

    /**
     * 生成冲销的xla数据
     * @param billType 单据类型
     * @param srcBillIds 源单id集合
     * @param eventDataIdMap 原始事件单对应冲销事件单的头和行的id
     * @return 冲销的xla头表id
     */
    public static Set<Long> saveReverseXla(String billType, Set<Long> srcBillIds,Map<Long, Long>[] eventDataIdMap,Long requestId) {
        // Collects the generated reversal XLA header ids, which are the method's result.
        Set<Long> xlaHeadIds = new HashSet<>();
        // 获取xla头表字段并拼装sql语句
        BaseInsertSqlBuilder xlaHeadBuilder = CreateSqlBuilder.createXLAFormalHead();
        ISqlParamBuffer xlaHeadSqlParamBuffer = xlaHeadBuilder.getSqlParamBuffer();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select ");
        Arrays.stream(FahXLAHeadFormalField.values()).forEach(v -> sqlBuilder.append(v.getNumber()).append(','));
        sqlBuilder.deleteCharAt(sqlBuilder.lastIndexOf(","));
        sqlBuilder.append(" from ").append("t_fah_ae_headers");
        SqlBuilder sql = new SqlBuilder();
        sql.append(sqlBuilder.toString());
        sql.appendIn(" where fsrc_billid  ", srcBillIds.toArray());
        sql.append("and fsrc_billtype =? ",billType);
        // As with events, only XLA headers with the default reverse status are copied.
        sql.append("and freversestatus =? ", EventReverseStatusEnum.DEFAULT.getCode());
        Map<Long, Long> xlaHeadIdMap = new HashMap<>(16);
        try (DataSet xlaHeads = DB.queryDataSet("ReverseBillDataTaskDao.saveReverseXla", FAHCommonConstant.AI, sql)) {
            // Index 0 of the array from saveReverseEvent maps original event header ids to
            // reversal ones.
            Map<Long, Long> eventHeadId = eventDataIdMap[0];
            Long xlaHeadID = null;
            while (xlaHeads.hasNext()) {
                Row xlaHead = xlaHeads.next();
                xlaHeadBuilder.moveToNextParamRow(xlaHeadSqlParamBuffer);
                for (FahXLAHeadFormalField field : FahXLAHeadFormalField.values()) {
                    Object value = xlaHead.get(field.getNumber());
                    int index = field.ordinal();
                    switch (field) {
                        case FID:
                            // xlaHeadID is read by the FRELATEID case of the same row, so FID must
                            // precede FRELATEID in FahXLAHeadFormalField.
                            xlaHeadID = (Long) value;
                            Long reversexlaHeadId = DB.genLongId("t_fah_ae_headers");
                            xlaHeadIdMap.put(xlaHeadID, reversexlaHeadId);
                            xlaHeadIds.add(reversexlaHeadId);
                            xlaHeadSqlParamBuffer.set(index, reversexlaHeadId);
                            break;
                        case FLOC_CREDITAMT:
                        case FLOC_DEBITAMT:
                            // Local debit and credit totals are negated in place rather than
                            // swapped, e.g. a debit of 200 becomes a debit of -200. A null total
                            // throws NullPointerException.
                            xlaHeadSqlParamBuffer.set(index, ((BigDecimal) value).negate());
                            break;
                        case FSRCEVENTID:
                            // Points the reversal entry at the reversal event. If the original
                            // event header was not copied in saveReverseEvent, the lookup yields
                            // null.
                            xlaHeadSqlParamBuffer.set(index, eventHeadId.get(value));
                            break;
                        case FRELATEID:
                            xlaHeadSqlParamBuffer.set(index, xlaHeadID);
                            break;
                        case FREVERSESTATUS:
                            xlaHeadSqlParamBuffer.set(index, EventReverseStatusEnum.REVERSE_EVENT.getCode());
                            break;
                        case FREQUESTID:
                            xlaHeadSqlParamBuffer.set(index,requestId);
                            break;
                        default:
                            xlaHeadSqlParamBuffer.set(index, value);
                            break;
                    }
                }
            }
        }
        xlaHeadBuilder.completeAndPack();
        Iterator<Collection<Object[]>> it = xlaHeadBuilder.getSqlParams(3000);
        while (it.hasNext()) {
            insertData(xlaHeadBuilder.buildSqlStatement().toString(), new ArrayList<>(it.next()));
        }
        // 获取XLA行表字段并拼装sql语句
        BaseInsertSqlBuilder xlaLineBuilder = CreateSqlBuilder.createXLAFormalLine();
        ISqlParamBuffer xlaLineParamBuffer = xlaLineBuilder.getSqlParamBuffer();
        StringBuilder lineSqlBuilder = new StringBuilder();
        lineSqlBuilder.append("select ");
        Arrays.stream(FahXLALineFormalField.values()).forEach(v -> lineSqlBuilder.append(v.getNumber()).append(","));
        lineSqlBuilder.deleteCharAt(lineSqlBuilder.lastIndexOf(","));
        lineSqlBuilder.append(" from ").append("t_fah_ae_lines");
        SqlBuilder lineSql = new SqlBuilder();
        lineSql.append(lineSqlBuilder.toString());
        // Lines are fetched by the original XLA header ids and re-parented through xlaHeadIdMap.
        lineSql.appendIn(" where fid  ", xlaHeadIdMap.keySet().toArray(new Long[]{}));
        try (DataSet xlaLines = DB.queryDataSet("ReverseBillDataTaskDao.saveReverseXla", FAHCommonConstant.AI, lineSql)) {
            Map<Long, Long> eventLineId = eventDataIdMap[1];
            while (xlaLines.hasNext()) {
                Row xlaLine = xlaLines.next();
                xlaLineBuilder.moveToNextParamRow(xlaLineParamBuffer);
                for (FahXLALineFormalField field : FahXLALineFormalField.values()) {
                    Object value = xlaLine.get(field.getNumber());
                    int index = field.ordinal();
                    switch (field) {
                        case FID:
                            xlaLineParamBuffer.set(index, xlaHeadIdMap.get(value));
                            break;
                        case FMAINCF_AMOUNT:
                        case FSUPCF_AMOUNT:
                        case FORI_CREDIT:
                        case FORI_DEBIT:
                        case FLOCAL_CREDIT:
                        case FLOCAL_DEBIT:
                        case FQUANTITY:
                        case FPRICE:
                            // Each amount, quantity and price column is negated, so quantity 5 at
                            // price 10 becomes -5 at -10. A null in any of them throws
                            // NullPointerException.
                            xlaLineParamBuffer.set(index, ((BigDecimal) value).negate());
                            break;
                        case FSRC_EVENTLINEID:
                            // Uses index 1 of the event id maps, so each entry line refers to the
                            // reversal event line.
                            xlaLineParamBuffer.set(index, eventLineId.get(value));
                            break;
                        default:
                            xlaLineParamBuffer.set(index, value);
                            break;
                    }
                }
            }
        }
        xlaLineBuilder.completeAndPack();
        Iterator<Collection<Object[]>> line = xlaLineBuilder.getSqlParams(3000);
        while (line.hasNext()) {
            insertData(xlaLineBuilder.buildSqlStatement().toString(), new ArrayList<>(line.next()));
        }
        // Only the new reversal header ids are returned; the original-to-reversal map stays local.
        return xlaHeadIds;
    }

    /**
     * 获取需要冲销的单据，用以校验和更新类型单据
     * @param srcBillIds 源单id
     * @param requestId 任务编号
     * @return 不存在xla数据的源单id: 该任务中的不存在XLA数据的源单id集；存在xla数据的源单id:该任务中的存在XLA数据的源单id
     */
    public static Map<String, Set<Long>> getCheckBillIds(Set<Long> srcBillIds,Long requestId) {
        // The result has two entries, keyed ERROR and SUCCESS.
        Map<String, Set<Long>> returnData = new HashMap<>(4);
        Set<Long> successIDs = new HashSet<>(8);
        // A copy of srcBillIds, so removing found bills below leaves the caller's set unchanged.
        Set<Long> noValidateBillIDs = new HashSet<>(srcBillIds);
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Selects XLA headers tied through the tracker to a bill of this request's batch whose
        // tracker reverse flag is still the default. The bill set comes from the batch, not from
        // srcBillIds.
        sqlBuilder.append("select fsrc_billid, fOrgId, fPeriodId from t_fah_ae_headers h where exists (");
        sqlBuilder.append(" select 1 from t_fah_evt_tracker tracker");
        sqlBuilder.append(" inner join (");
        sqlBuilder.append(" select batch.fBillType, en.fSrcBillId from t_fah_task_batch_en en");
        sqlBuilder.append(" inner join t_fah_task_batch batch on batch.fid = en.fid");
        sqlBuilder.append(" and batch.frequestid = ? ",requestId);
        sqlBuilder.append(") res on res.fBillType = tracker.fSrc_BillType and tracker.fSrc_BillId = res.fSrcBillId");
        sqlBuilder.append(" where tracker.fXLA_Header_Id = h.fid");
        sqlBuilder.append(" and tracker.fReverseFlag = ? )", EventReverseStatusEnum.DEFAULT.getCode());
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.getCheckBillIds", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long billId = row.getLong("fsrc_billid");
                successIDs.add(billId);
            }
            // Example: srcBillIds {1,2,3} with headers found for bills 1 and 3 gives ERROR {2} and
            // SUCCESS {1,3}. SUCCESS may also hold batch bills that are absent from srcBillIds.
            noValidateBillIDs.removeAll(successIDs);
        }
        returnData.put("ERROR",noValidateBillIDs);
        returnData.put("SUCCESS",successIDs);
        return returnData;
    }

    /**
     * 更新跟踪表、xla头表和事件单头表的冲销状态
     * @param requestId 请求编号
     * @param billType 单据类型
     * @param srcBillIds 源单id
     */
    public static void updateTracker(Long requestId, String billType, Set<Long> srcBillIds) {
        // Tracker flags are updated first, then XLA headers, then event headers. Each step touches
        // only rows matching the bill type and source bill ids.
        updateEvtTracker(billType,srcBillIds);
        updateAeHeaders(requestId,billType,srcBillIds);
        updateEventHeaders(requestId,billType,srcBillIds);
    }

    private static void updateEvtTracker(String billType, Set<Long> srcBillIds) {
        SqlBuilder updateSql = new SqlBuilder();
        // The tracker head table and then its entry table move from the default flag to reversed.
        // Because of the default-flag filter, a repeat call leaves rows that are already reversed
        // unchanged.
        updateSql.append("Update t_fah_evt_tracker set fReverseFlag = ?", EventReverseStatusEnum.REVERSED.getCode());
        updateSql.append("Where fSrc_BillType = ?", billType)
                .appendIn(" and fSrc_BillId ",srcBillIds.toArray())
                .append("and fReverseFlag =?", EventReverseStatusEnum.DEFAULT.getCode());
        DB.execute(FAHCommonConstant.AI, updateSql);

        updateSql = new SqlBuilder();
        updateSql.append("Update t_fah_evt_tracker_en set fReverseFlag = ?",EventReverseStatusEnum.REVERSED.getCode());
        updateSql.append("Where fSrc_BillType = ?", billType)
                .appendIn(" and fSrc_BillId ",srcBillIds.toArray())
                .append("and fReverseFlag =?", EventReverseStatusEnum.DEFAULT.getCode());
        DB.execute(FAHCommonConstant.AI, updateSql);
    }

    private static void updateAeHeaders(Long requestId,String billType, Set<Long> srcBillIds){
        SqlBuilder sql = new SqlBuilder();
        // Reads the XLA headers stamped with this request id for the bills, such as the reversal
        // copies saveReverseXla writes with the original header id in frelateid.
        sql.append("SELECT fid, frelateid FROM t_fah_ae_headers");
        sql.append(" where frequestId =?",requestId);
        sql.append(" and fsrc_billtype =?",billType)
                .appendIn(" and fsrc_billid ",srcBillIds.toArray());
        Map<Long, Long> aeHeadersMap = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.updateAeHeaders", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                aeHeadersMap.put(row.getLong("fid"),row.getLong("frelateid"));
            }
        }
        List<Object[]> paramList = new LinkedList<>();
        for (Map.Entry<Long, Long> map : aeHeadersMap.entrySet()) {
            // Parameters bind the status, then the row's own id as the new frelateid, then its
            // frelateid as the target fid. A reversal 900 related to original 100 therefore sets
            // row 100 to reversed with frelateid 900.
            paramList.add(new Object[]{EventReverseStatusEnum.REVERSED.getCode(), map.getKey(), map.getValue()});
        }
        // With no matching headers, the update is skipped.
        if (!paramList.isEmpty()) {
            StringBuilder updateSql = new StringBuilder();
            updateSql.append("Update t_fah_ae_headers set freversestatus = ?");
            updateSql.append(", frelateid = ?");
            updateSql.append("Where fid = ?");
            DB.executeBatch(FAHCommonConstant.AI, updateSql.toString(), paramList);
        }
    }

    private static void updateEventHeaders(Long requestId,String billType, Set<Long> srcBillIds ){
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT fid, frelateid FROM t_fah_event_header");
        sql.append(" where frequestId =?",requestId);
        sql.append(" and fsrc_billtype =?",billType)
                .appendIn(" and fsrc_billid ",srcBillIds.toArray());
        Map<Long, Long> eventHeadersMap = new LinkedHashMap<>();
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.updateEventHeaders", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                eventHeadersMap.put(row.getLong("fid"),row.getLong("frelateid"));
            }
        }
        List<Object[]> paramList = new LinkedList<>();
        for (Map.Entry<Long, Long> map : eventHeadersMap.entrySet()) {
            // Binds like updateAeHeaders, plus preview flag 0: a reversal 900 related to original
            // 100 sets row 100 to reversed, frelateid 900 and fispreview 0.
            paramList.add(new Object[]{EventReverseStatusEnum.REVERSED.getCode(),map.getKey(),"0",map.getValue()});
        }
        if (!paramList.isEmpty()) {
            StringBuilder upDateSql = new StringBuilder();
            upDateSql.append("Update t_fah_event_header set freversestatus = ?");
            upDateSql.append(",frelateid = ?").append(",fispreview = ?");
            upDateSql.append("Where fid = ?");
            DB.executeBatch(FAHCommonConstant.AI, upDateSql.toString(), paramList);
        }
    }

    /**
     * 回滚当前任务产生xla和事件单
     *
     * @param requestId 请求id
     * @param billType 单据类型
     * @param failSet 失败源单id
     */
    public static void rebackCurrTaskXla(Long requestId,String billType,Set<Long> failSet){
        // Finds the XLA headers this request wrote for the failed bills, together with the event
        // headers they reference through fsrceventid.
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT fid,fsrceventid FROM t_fah_ae_headers");
        sql.append(" where frequestId =?",requestId);
        sql.append(" and fsrc_billtype =?",billType)
                .appendIn(" and fsrc_billid ",failSet.toArray());
        Set<Long> xlaHeadIds = new HashSet<>();
        Set<Long> eventHeadIds = new HashSet<>();
        try (DataSet dataSet = DB.queryDataSet("ReverseBillDataTaskDao.updateAndInsertTracker", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                xlaHeadIds.add(row.getLong("fid"));
                eventHeadIds.add(row.getLong("fsrceventid"));
            }
        }
        // Deletes run only when the query found rows. XLA headers and lines are removed by XLA
        // header id, and event headers and lines by event header id, since line rows carry their
        // header's fid.
        if (!xlaHeadIds.isEmpty() && !eventHeadIds.isEmpty()) {
            SqlBuilder deleteHead = new SqlBuilder();
            deleteHead.appendIn("DELETE  FROM t_fah_ae_headers where fid ", xlaHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI,deleteHead);

            SqlBuilder deleteLine = new SqlBuilder();
            deleteLine.appendIn("DELETE  FROM t_fah_ae_lines where fid ", xlaHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI,deleteLine);

            SqlBuilder deleteEvtHead = new SqlBuilder();
            deleteEvtHead.appendIn("DELETE  FROM t_fah_event_header where fid ", eventHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI,deleteEvtHead);

            SqlBuilder deleteEvtLine = new SqlBuilder();
            deleteEvtLine.appendIn("DELETE  FROM t_fah_event_line where fid ", eventHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI,deleteEvtLine);
        }
    }

}
