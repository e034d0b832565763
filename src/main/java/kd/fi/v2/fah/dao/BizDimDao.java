/*
 * Finds accounting event lines that match a query form and turns dimension group values into
 * readable text. When the form has business dimension filters, queryBizDimDateSet writes a batch
 * row and one parameter row per filter value into typed query tables. It then asks
 * DimGroupInfoQueryService which dimension groups match that batch, stores them in a temporary
 * table and joins them into the event line query. The matching line ids are pushed back through
 * the task status service. queryDimData reads each group's dimension layout, resolves all value
 * ids in bulk by data type, then formats every value. The rest records, lists and deletes query
 * history and the per-batch parameter rows.
 */
package kd.fi.v2.fah.dao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DimValBooleanEnum;
import kd.fi.v2.fah.constant.enums.DimValEnum;
import kd.fi.v2.fah.converters.basedata.IDConvertNumberHelper;
import kd.fi.v2.fah.dim.service.DimGroupInfoQueryService;
import kd.fi.v2.fah.task.FahTaskStatusPushService;

public class BizDimDao {

    /**
     * Column prefix for the positional value columns of t_fah_dimgrp_values; queryDimGrpValues
     * appends 1..size to it, e.g. fidvalue1,fidvalue2.
     */
    private static final String FIDVALUE = "fidvalue";
    /**
     * Value column shared by the text, date and amount value tables read in queryDimVal.
     */
    private static final String FDIMVALUE = "fDimValue";
    /**
     * Batch header row holding how many dimensions the batch filters on; it is written before the
     * parameter rows that share its batch id.
     */
    private static final String INSERT_BATCH_SQL =
            "insert into t_fah_dim_query_batch (fbatchid, fquerydimcnt, fcreatedt) values (?,?,?)";
    /**
     * The %s is filled with one of the four query table names below, chosen from the dimension's
     * data type in queryBizDimDateSet.
     */
    private static final String INSERT_QUERY_PARAM_SQL =
            "insert into %s (fbatchid, fdimtype, fdimvalue) values (?,?,?)";

    /**
     * Holds the dimension group ids that matched a batch; queryBizDimDateSet joins on it and
     * DEL_TEMP_DATA_SQL clears it by batch id.
     */
    private static final String INSERT_TEMP_DATA_SQL =
            "insert into t_fah_dim_query_data (fbatchid, fDimGrpId) values (?,?)";
    private static final String DEL_TEMP_DATA_SQL =
            "delete FROM t_fah_dim_query_data where fbatchid=?";

    /**
     * Parameter tables by data type: "1" and "2" go to the id table, "3" to text, "6" to dates,
     * "5" to amounts.
     */
    private static final String QUERY_ID_TABLE = "t_fah_dim_query_id";
    private static final String QUERY_TXT_TABLE = "t_fah_dim_query_txt";
    private static final String QUERY_DT_TABLE = "t_fah_dim_query_dt";
    private static final String QUERY_AMT_TABLE = "t_fah_dim_query_amt";

    /**
     * Base query that returns only event line ids; filters are appended after it as WHERE and AND
     * clauses.
     */
    public static final String QUERY_BIZ_DIM = "select te.fentryid evtlineid from t_fah_event_header tr "
            + "join t_fah_event_line te on tr.fid = te.fid ";

    /**
     * Event header and line columns plus accounting entry header and line columns; the left joins
     * keep events that have no entry, with null entry columns.
     */
    public static final String QUERY_BIZ_DIM_WITH_AE = "select tr.fnumber,tr.forgid,tr.fcreatetime,tr.fid eventid,"
            + "tr.fsrc_billno,tr.fsrc_billid,tr.fevtclassid,"
            + "tr.fevttypeid,te.fentryid evtlineid,te.flinetypeid,te.fsrcbillentryid,te.fdimgrpvalid,"
            + "th.fbooktypeid,th.forgid org,th.fperiodid,tl.faccountid,tl.fassgrpid"
            + " from t_fah_event_header tr "
            + "join t_fah_event_line te on tr.fid = te.fid "
            + "left join t_fah_ae_headers th on tr.fid = th.fsrceventid "
            + "left join t_fah_ae_lines tl on th.fid = tl.fid ";

    /**
     * One formatter per thread because SimpleDateFormat keeps mutable state and is not
     * thread-safe.
     */
    private static final ThreadLocal<SimpleDateFormat> YYYY_MM_DD =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    private static final ThreadLocal<SimpleDateFormat> YYYY_MM =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM"));

    /**
     * Runs the query described by the form model under batchId and returns nothing. The result
     * goes out through updateTaskStatus with status 99, either the matching event line ids or null
     * when no dimension group matched.
     */
    public static void queryBizDimDateSet(IDataModel model, long batchId) {
        SqlBuilder sqlBuilder = new SqlBuilder();

        sqlBuilder.append(QUERY_BIZ_DIM);
        boolean addBizDimFilter = false;
        // Each row of this entry is one dimension filter; dimCount counts rows that have both a
        // data type and a non-empty valuejson.
        DynamicObjectCollection asstactTypeEntry = model.getEntryEntity("asstacttypeentry");
        if (!asstactTypeEntry.isEmpty()) {
            int dimCount = 0;
            Map<String, List<Object[]>> asstsMap = new HashMap<>(asstactTypeEntry.size());
            for (DynamicObject asstact : asstactTypeEntry) {
                String dataType = asstact.getString("asstacttype.datatype");
                long asstactType = asstact.getLong("asstacttype.id");
                String valuejson = asstact.getString("valuejson");
                // Rows without a data type or without values are skipped entirely and not counted.
                if (null == dataType || StringUtils.isEmpty(valuejson)) {
                    continue;
                }
                // The row is counted before its values are decoded, so a row whose decoded list is
                // empty still adds to dimCount.
                dimCount++;
                // valuejson holds a Base64-serialized List of the selected values for this
                // dimension.
                List<Object> valueList = (List<Object>) SerializationUtils.deSerializeFromBase64(valuejson);
                if (valueList.isEmpty()) {
                    continue;
                }
                // The data type selects the parameter table, and every selected value becomes one
                // row of (batchId, dimension id, value).
                switch (dataType) {
                    case "1":
                    case "2":
                        for (Object val : valueList) {
                            asstsMap.computeIfAbsent(QUERY_ID_TABLE, k -> new LinkedList<>())
                                    .add(new Object[]{batchId, asstactType, val});
                        }
                        break;
                    case "3":
                        for (Object val : valueList) {
                            asstsMap.computeIfAbsent(QUERY_TXT_TABLE, k -> new LinkedList<>())
                                    .add(new Object[]{batchId, asstactType, val});
                        }
                        break;
                    // Type "4" writes no parameters and is uncounted; e.g. rows of types "3" and
                    // "4" give dimCount 1 and only text rows.
                    case "4":
                        dimCount--;
                        break;
                    case "5":
                        for (Object val : valueList) {
                            asstsMap.computeIfAbsent(QUERY_AMT_TABLE, k -> new LinkedList<>())
                                    .add(new Object[]{batchId, asstactType, val});
                        }
                        break;
                    case "6":
                        for (Object val : valueList) {
                            asstsMap.computeIfAbsent(QUERY_DT_TABLE, k -> new LinkedList<>())
                                    .add(new Object[]{batchId, asstactType, val});
                        }
                        break;
                    default:
                        break;
                }
            }
            // The dimension filter is applied only if at least one counted dimension is left.
            addBizDimFilter = dimCount > 0;
            if (addBizDimFilter) {
                boolean existsData = invokeQueryService(batchId, dimCount, asstsMap);
                // No dimension group matched, so null ids are reported and the event query is not
                // run; no rows were put in t_fah_dim_query_data in this case.
                if (!existsData) {
                    updateTaskStatus(batchId, null);
                    return;
                }
                // The join limits lines to the groups stored for this batch, and the trailing "
                // and " lets the shared condition below follow directly.
                sqlBuilder.append(" join t_fah_dim_query_data ta on te.fdimgrpvalid = ta.fdimgrpid where ")
                        .append("ta.fbatchid=?", batchId)
                        .append(" and ");
            }
        }
        // Without the join the WHERE starts here, so the fdimgrpvalid condition comes first in
        // both cases.
        if (!addBizDimFilter) {
            sqlBuilder.append(" where");
        }
        // Lines with no dimension group value (id 0) are always excluded.
        sqlBuilder.append(" te.fdimgrpvalid !=0");

        DynamicObjectCollection headOrg = (DynamicObjectCollection) model.getValue("headorg");
        // An empty multi-select field gives a zero-length array, and that condition is left out;
        // the same holds for event class, type and line type below.
        Object[] orgIds = getMulBaseDataIds(headOrg);

        if (orgIds.length > 0) {
            sqlBuilder.appendIn(" and tr.forgid", orgIds);
        }

        Date startDate = (Date) model.getValue("daterange_startdate");
        if (null != startDate) {
            // Both creation time bounds are inclusive, and each is applied only when present.
            sqlBuilder.append(" and tr.fcreatetime >= ?", startDate);
        }

        Date endDate = (Date) model.getValue("daterange_enddate");
        if (null != endDate) {
            sqlBuilder.append(" and tr.fcreatetime <= ?", endDate);
        }

        DynamicObject currency = (DynamicObject) model.getValue("currency");
        if (null != currency) {
            sqlBuilder.append(" and te.fcurrencyid=?", currency.getLong("id"));
        }

        DynamicObjectCollection headEventClassCol = (DynamicObjectCollection) model.getValue("headeventclass");
        Object[] headEventClassIds = getMulBaseDataIds(headEventClassCol);
        if (headEventClassIds.length > 0) {
            sqlBuilder.appendIn(" and tr.fevtclassid", headEventClassIds);
        }

        DynamicObjectCollection headEventTypeCol = (DynamicObjectCollection) model.getValue("headeventtype");
        Object[] headEventTypeIds = getMulBaseDataIds(headEventTypeCol);
        if (headEventTypeIds.length > 0) {
            sqlBuilder.appendIn(" and tr.fevttypeid", headEventTypeIds);
        }

        DynamicObjectCollection headEventLineTypeCol =
                (DynamicObjectCollection) model.getValue("headeventlinetype");
        Object[] headEventLineTypeIds = getMulBaseDataIds(headEventLineTypeCol);
        if (headEventLineTypeIds.length > 0) {
            sqlBuilder.appendIn(" and te.flinetypeid", headEventLineTypeIds);
        }

        // Only evtlineid is read; all ids are gathered into one list and pushed in a single status
        // update.
        try (DataSet dataSet = DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sqlBuilder)) {
            List<Long> ids = new ArrayList<>(100);
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                ids.add(row.getLong("evtlineid"));
            }
            updateTaskStatus(batchId, ids);
        }
        // The temporary group rows are removed after the push, while the batch and parameter rows
        // stay until deleteDimQueryParamData removes them.
        if (addBizDimFilter) {
            deleteDimQueryData(batchId);
        }
    }

    /**
     * Packs the ids and any message cached in ThreadCache under "FahBizDataQuery_msg" into a map,
     * Base64-serializes it and reports status 99 for the batch.
     */
    private static void updateTaskStatus(long batchId, List<Long> ids) {
        FahTaskStatusPushService fahTaskStatusPushService = new FahTaskStatusPushService(
                "FahBizDataQuery", batchId);
        Map<String, Object> msgMap = new HashMap<>(2);
        msgMap.put("ids", ids);
        msgMap.put("msg", ThreadCache.get("FahBizDataQuery_msg"));
        fahTaskStatusPushService.updateStatus(99, SerializationUtils.serializeToBase64(msgMap));
    }

    /**
     * Writes the batch row with dimCount and the current time, then each parameter row as its own
     * statement. The query service reads these by batch id, so the inserts must come first.
     * Returns true only when at least one group id was found and stored.
     */
    private static boolean invokeQueryService(long batchId, int dimCount, Map<String, List<Object[]>> asstsMap) {
        boolean existsData = false;
        DB.execute(FAHCommonConstant.AI, INSERT_BATCH_SQL,
                new Object[]{batchId, dimCount, new Date()});

        for (Map.Entry<String, List<Object[]>> entry : asstsMap.entrySet()) {
            for (Object[] param : entry.getValue()) {
                DB.execute(FAHCommonConstant.AI, String.format(INSERT_QUERY_PARAM_SQL, entry.getKey()),
                        param);
            }
        }
        // Any failure of the group query or of the batch insert is rethrown as KDBizException
        // carrying the original message.
        try {
            DimGroupInfoQueryService queryService = new DimGroupInfoQueryService();
            Set<Long> dimGrpIds = queryService.queryDimGroupIdSet(batchId);
            if (!dimGrpIds.isEmpty()) {
                List<Object[]> dataParams = new ArrayList<>(dimGrpIds.size());
                for (Long dimGrpId : dimGrpIds) {
                    dataParams.add(new Object[]{batchId, dimGrpId});
                }
                DB.executeBatch(FAHCommonConstant.AI, INSERT_TEMP_DATA_SQL,
                        dataParams);
                existsData = true;
            }
        } catch (Exception e) {
            throw new KDBizException(
                    String.format(
                            ResManager.loadKDString("业务维度查询失败:%s。", "BizDimDao_0", "fi-ai-business", new Object[0]),
                            e.getMessage()));
        }
        return existsData;
    }

    /**
     * Collects the fbasedataid id of each multi-select row, keeping their order.
     */
    private static Object[] getMulBaseDataIds(DynamicObjectCollection baseDataCollection) {
        return baseDataCollection.stream().map(v -> v.getLong("fbasedataid.id")).toArray();
    }

    /**
     * Maps each dimension group value id to a map from lowercased dimension number to display
     * text. An empty input returns an empty map without querying. Values that cannot be resolved
     * are left out, and an id with none resolved gets no entry.
     */
    public static Map<Long, Map<String, String>> queryDimData(List<Long> dimGrpValIds) {
        if (dimGrpValIds.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<Long, Map<String, String>> resultInfo = new HashMap<>(dimGrpValIds.size());
        Set<Long> assistIds = new HashSet<>();
        // dimMap is keyed by dimension group layout id, with one descriptor per dimension in fseq
        // order.
        Map<Long, List<Object[]>> dimMap = queryDimInfo(dimGrpValIds, assistIds);
        // The widest layout decides how many value columns are selected; e.g. layouts of 2 and 4
        // dimensions select fidvalue1..fidvalue4.
        Optional<List<Object[]>> optional = dimMap.values().stream().max(Comparator.comparingInt(List::size));
        if (!optional.isPresent()) {
            /*异常数据，直接返回结果*/
            return resultInfo;
        }

        // Each layout list holds at least one descriptor, so size is at least 1 here.
        int size = optional.get().size();
        /*基础资料分组ID*/
        Map<String, Set<Long>> basePropIdMap = new HashMap<>();
        Map<Long, Set<Long>> assistPropIdMap = new HashMap<>();
        Set<Long> textSet = new HashSet<>();
        Set<Long> amountSet = new HashSet<>();
        Set<Long> dateSet = new HashSet<>();
        Object dimValDesc;
        // The copy lets the same rows be read twice: the first pass gathers value ids by type, and
        // the second formats them once the bulk lookups are done.
        try (DataSet valDataSet = queryDimGrpValues(dimGrpValIds, size);
             DataSet valDataSetCopy = valDataSet.copy()) {
            for (Row row : valDataSetCopy) {
                Long dimGrpTypeId = row.getLong("fdimgrptypeid");
                List<Object[]> dimInfos = dimMap.get(dimGrpTypeId);
                if (null == dimInfos) {
                    continue;
                }
                // Column fidvalue(i+1) holds the value of the layout's i-th dimension; this relies
                // on queryDimInfo keeping fseq order.
                for (int i = 0; i < dimInfos.size(); i++) {
                    Long valId = row.getLong("fidvalue" + (i + 1));
                    Object[] assistInfo = dimInfos.get(i);
                    String dataType = (String) assistInfo[0];
                    // Base data ids are grouped by value source entity and assistant ids by
                    // assistant type, so each group is resolved with one call; type "4" needs no
                    // lookup.
                    switch (dataType) {
                        case "1":
                            basePropIdMap.computeIfAbsent((String) assistInfo[1], v -> new HashSet<>())
                                    .add(valId);
                            break;
                        case "2":
                            assistPropIdMap.computeIfAbsent((Long) assistInfo[1], v -> new HashSet<>())
                                    .add(valId);
                            break;
                        case "3":
                            textSet.add(valId);
                            break;
                        case "5":
                            amountSet.add(valId);
                            break;
                        case "6":
                            dateSet.add(valId);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Each typed set is fetched in one query, and an empty set returns an empty map
            // without querying.
            Map<Long, Object> txtData = queryDimVal(textSet, DimValEnum.DIM_VAL_TXT);
            Map<Long, Object> amountData = queryDimVal(amountSet, DimValEnum.DIM_VAL_AMT);
            Map<Long, Object> dateData = queryDimVal(dateSet, DimValEnum.DIM_VAL_DT);
            Map<String, Map<Long, String>> basePropMap = new HashMap<>(basePropIdMap.size());
            Map<Long, Map<Long, String>> assistPropMap = new HashMap<>(assistPropIdMap.size());
            // Base data ids are converted to display strings per entity, and assistant data ids
            // per assistant type.
            for (Map.Entry<String, Set<Long>> entry : basePropIdMap.entrySet()) {
                Map<Long, String> baseProp = IDConvertNumberHelper.queryBaseDataNumberAndName(entry.getKey(),
                        entry.getValue(), null);
                basePropMap.put(entry.getKey(), baseProp);
            }
            for (Map.Entry<Long, Set<Long>> entry : assistPropIdMap.entrySet()) {
                Map<Long, String> assistProp = IDConvertNumberHelper.queryAssistantInfo(entry.getKey(),
                        entry.getValue(), null);
                assistPropMap.put(entry.getKey(), assistProp);
            }
            // Second pass over the original data set, now formatting each position against the
            // lookups.
            for (Row row : valDataSet) {
                Long dimGrpTypeId = row.getLong("fdimgrptypeid");
                List<Object[]> dimInfos = dimMap.get(dimGrpTypeId);
                if (null == dimInfos) {
                    continue;
                }
                for (int i = 0; i < dimInfos.size(); i++) {
                    dimValDesc = null;
                    Long valId = row.getLong("fidvalue" + (i + 1));
                    Object[] assistInfo = dimInfos.get(i);
                    String dataType = (String) assistInfo[0];
                    Map<Long, String> baseProp;
                    switch (dataType) {
                        case "1":
                            baseProp = basePropMap.get((String) assistInfo[1]);
                            if (null != baseProp) {
                                dimValDesc = baseProp.get(valId);
                            }
                            break;
                        case "2":
                            Map<Long, String> assistProp = assistPropMap.get((Long) assistInfo[1]);
                            if (null != assistProp) {
                                dimValDesc = assistProp.get(valId);
                            }
                            break;
                        case "3":
                            dimValDesc = txtData.get(valId);
                            break;
                        case "4":
                            // Boolean values are decoded straight from their code, with no table
                            // lookup.
                            dimValDesc = DimValBooleanEnum.getDescByCode(valId);
                            break;
                        case "5":
                            BigDecimal val = (BigDecimal) amountData.get(valId);
                            if (null != val) {
                                // Amounts are rounded half-up to the dimension's precision; e.g.
                                // 12.345 at precision 2 becomes 12.35.
                                dimValDesc = val.setScale((Integer) assistInfo[1], RoundingMode.HALF_UP);
                            }
                            break;
                        case "6":
                            Date dVal = (Date) dateData.get(valId);
                            if (null != dVal) {
                                // Date format "2" prints year-month; any other format prints
                                // year-month-day.
                                if ("2".equals(assistInfo[1])) {
                                    dimValDesc = YYYY_MM.get().format(dVal);
                                } else {
                                    dimValDesc = YYYY_MM_DD.get().format(dVal);
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    // The key is the dimension's lowercased number from queryDimInfo, and the text
                    // is String.valueOf of the formatted value.
                    if (null != dimValDesc) {
                        resultInfo.computeIfAbsent(row.getLong("fid"), t -> new HashMap<>())
                                .put((String) assistInfo[2], String.valueOf(dimValDesc));
                    }
                }
            }
        }

        return resultInfo;
    }

    /**
     * Builds one descriptor per layout dimension: {data type, type-specific info, lowercased
     * number}. The info is the value source for "1", the assistant type for "2", the precision for
     * "5", the date format for "6", and null otherwise. Rows arrive ordered by layout and fseq, so
     * list order matches the value columns. The dimension ids are added to assistIds.
     */
    private static Map<Long, List<Object[]>> queryDimInfo(List<Long> dimGrpValIds, Set<Long> assistIds) {
        Map<Long, List<Object[]>> dimMap = new HashMap<>();

        try (DataSet dimDataSet = queryDimInfoDataSet(dimGrpValIds)) {
            String dataType;
            Object dataInfo;
            Long assistid;
            for (Row row : dimDataSet) {
                dataType = row.getString("fdatatype");
                dataInfo = null;
                switch (dataType) {
                    case "1":
                        dataInfo = row.getString("fvaluesource");
                        break;
                    case "2":
                        dataInfo = row.getLong("fassistanttype");
                        break;
                    case "5":
                        dataInfo = row.getInteger("fpercision");
                        break;
                    case "6":
                        dataInfo = row.getString("fdateformat");
                        break;
                    default:
                        break;
                }
                assistid = row.getLong("assistid");
                dimMap.computeIfAbsent(row.getLong("fid"), r -> new ArrayList<>())
                        .add(new Object[]{dataType, dataInfo, row.getString("fnumber").toLowerCase()});
                assistIds.add(assistid);
            }
        }
        return dimMap;
    }

    /**
     * Selects fid, the layout id and the first size value columns for the given ids; deleteCharAt
     * drops the trailing comma, e.g. "fidvalue1,fidvalue2".
     */
    private static DataSet queryDimGrpValues(List<Long> dimGrpValIds, int size) {
        StringBuilder columBuilder = new StringBuilder();
        for (int i = 1; i <= size; i++) {
            columBuilder.append(FIDVALUE).append(i).append(",");
        }
        columBuilder.deleteCharAt(columBuilder.length() - 1);
        SqlBuilder sqlBuilder = new SqlBuilder()
                .append("select fid,fdimgrptypeid,", new Object[0])
                .append(columBuilder.toString(), new Object[0])
                .append(" from t_fah_dimgrp_values where ", new Object[0])
                .appendIn("fid", dimGrpValIds.toArray());
        return DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI,
                sqlBuilder);
    }

    /**
     * Maps dimension type ids to names; if an id appears twice, the later name wins.
     */
    public static Map<Long, String> queryAssTact(Set<Long> assistIds) {
        return QueryServiceHelper.query("ai_asstacttype",
                        "id,name", new QFilter("id", "in", assistIds).toArray())
                .stream()
                .collect(Collectors.toMap(
                        t -> t.getLong("id"),
                        t -> t.getString("name"),
                        (key1, key2) -> key2));
    }

    /**
     * Reads dimension definitions only for layouts used by the given value ids and only for
     * entries with fcustgrpid 0, ordered by layout and sequence.
     */
    private static DataSet queryDimInfoDataSet(List<Long> dimGrpValIds) {
        SqlBuilder sqlBuilder = new SqlBuilder()
                .append("select te.fid fid,en.fseq fseq,asst.fnumber fnumber,asst.fdatatype fdatatype,"
                        + "asst.fvaluesource fvaluesource,asst.fassistanttype fassistanttype,asst.fpercision"
                        + " fpercision,asst.fdateformat fdateformat,asst.fid assistid from t_fah_dimgrp_type te"
                        + " join t_fah_dimgrp_type_en en on te.fid=en.fid"
                        + " join t_ai_asstacttype asst on en.fbizdimtypeid = asst.fid where ", new Object[0])
                .append("te.fid in (select distinct fdimgrptypeid from t_fah_dimgrp_values where ", new Object[0])
                .appendIn("fid", dimGrpValIds.toArray())
                .append(") ", new Object[0])
                .append("and en.fcustgrpid=0 order by en.fid,en.fseq", new Object[0]);
        return DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sqlBuilder);
    }

    /**
     * Returns value id to value, typed per table as String, Date or BigDecimal. For an enum
     * constant not listed below the result is empty.
     */
    private static Map<Long, Object> queryDimVal(Set<Long> dimValIds, DimValEnum dimValEnum) {
        if (dimValIds.isEmpty() || null == dimValEnum) {
            return Collections.emptyMap();
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid,fDimValue from ").append(dimValEnum.getTableName());
        sql.appendIn(" where fid", dimValIds.toArray());

        Map<Long, Object> result = new HashMap<>();
        switch (dimValEnum) {
            case DIM_VAL_TXT:
                try (DataSet dataSet = DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sql)) {
                    while (dataSet.hasNext()) {
                        Row row = dataSet.next();
                        result.put(row.getLong("fid"), row.getString(FDIMVALUE));
                    }
                }
                break;
            case DIM_VAL_DT:
                try (DataSet dataSet = DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sql)) {
                    while (dataSet.hasNext()) {
                        Row row = dataSet.next();
                        result.put(row.getLong("fid"), row.getDate(FDIMVALUE));
                    }
                }
                break;
            case DIM_VAL_AMT:
                try (DataSet dataSet = DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sql)) {
                    while (dataSet.hasNext()) {
                        Row row = dataSet.next();
                        result.put(row.getLong("fid"), row.getBigDecimal(FDIMVALUE));
                    }
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Writes one history row of type 99; a null query plan is stored as an empty string.
     */
    public static void insertQueryHistory(Long transId, Date startdata, Date enddata, String queryplaninfo) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("INSERT INTO t_fah_temp_trans (ftransid, ftranstype, fcreatedt, fcompleteddt,fqueryplaninfo)", new Object[0]);
        sqlBuilder.append("VALUES (?", transId)
                .append(", 99, ?", startdata)
                .append(", ?", enddata)
                .append(",?", queryplaninfo == null ? "" : queryplaninfo)
                .append(")", new Object[0]);
        DB.execute(FAHCommonConstant.AI, sqlBuilder);
    }

    /**
     * Returns every history row as a DataSet, which the caller must close.
     */
    public static DataSet getQueryHistory() {

        SqlBuilder sqlBuilder = new SqlBuilder();

        sqlBuilder.append("SELECT ftransid,fcreatedt,fcompleteddt,fQueryPlanInfo FROM t_fah_temp_trans", new Object[0]);

        return DB.queryDataSet(BizDimDao.class.getName(), FAHCommonConstant.AI, sqlBuilder);

    }

    /**
     * The same ids are then used as batch ids to clear the matching query parameter rows.
     */
    public static void deleteHistory(Set<Long> ids) {
        SqlBuilder sqlBuilder = new SqlBuilder();

        sqlBuilder.append("delete FROM t_fah_temp_trans", new Object[0]);
        sqlBuilder.appendIn("where ftransid", ids.toArray());
        DB.execute(FAHCommonConstant.AI, sqlBuilder);

        deleteDimQueryParamData(ids);

    }

    /**
     * Clears the batch row and all four typed parameter tables, one statement each.
     * t_fah_dim_query_data is not touched here; deleteDimQueryData handles it.
     */
    public static void deleteDimQueryParamData(Set<Long> ids) {
        List<SqlBuilder> sqlList = new LinkedList<>();

        sqlList.add(new SqlBuilder()
                .append("delete FROM t_fah_dim_query_batch", new Object[0])
                .appendIn("where fbatchid", ids.toArray()));

        sqlList.add(new SqlBuilder()
                .append("delete FROM ", new Object[0])
                .append(QUERY_ID_TABLE, new Object[0])
                .appendIn("where fbatchid", ids.toArray()));

        sqlList.add(new SqlBuilder()
                .append("delete FROM ", new Object[0])
                .append(QUERY_TXT_TABLE, new Object[0])
                .appendIn("where fbatchid", ids.toArray()));

        sqlList.add(new SqlBuilder()
                .append("delete FROM ", new Object[0])
                .append(QUERY_DT_TABLE, new Object[0])
                .appendIn("where fbatchid", ids.toArray()));

        sqlList.add(new SqlBuilder()
                .append("delete FROM ", new Object[0])
                .append(QUERY_AMT_TABLE, new Object[0])
                .appendIn("where fbatchid", ids.toArray()));

        for (SqlBuilder sql : sqlList) {
            DB.execute(FAHCommonConstant.AI, sql);
        }

    }

    /**
     * Removes the temporary matched dimension group rows of one batch.
     */
    public static void deleteDimQueryData(Long batchId) {
        DB.execute(FAHCommonConstant.AI, DEL_TEMP_DATA_SQL, new Object[]{batchId});
    }
}
