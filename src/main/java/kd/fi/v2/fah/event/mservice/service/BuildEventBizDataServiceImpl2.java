/*
 * Two entry points, one taking event ids and one querying a request's partition group, both feed
 * buildBizDimData. It reads each event line with its line rule's dimension group type and splits
 * events into no-need and need. Needed lines are grouped by bill type and source entity, with one
 * source query per group. Each line becomes a row in the storage of its group type, and the temp
 * data is then activated or deactivated per event. The config and handler caches belong to the
 * instance, so reusing one instance across calls keeps them filled.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DimValBooleanEnum;
import kd.fi.v2.fah.constant.enums.event.BizDataStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.BizDimGrpDao;
import kd.fi.v2.fah.datasource.QueryDataSourceFactory;
import kd.fi.v2.fah.dim.service.DimValueSaveService;
import kd.fi.v2.fah.getvaluehandle.GetValueHandleFactory;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.meta.BizDataSimpleTableMeta;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpItemDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpTypeCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.BizDimTypeCustomCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * 业务数据维度生成的实现：事件行按其事件行规则的业务维度组合，从源单取各维度的值，
 * 经维值保存服务登记维值、写入维值组合并回写事件行；事件头记业务数据状态(无需、成功、失败)，
 * 结果记入调用方的 OperationResult
 */
public class BuildEventBizDataServiceImpl2 {

    private static final Log logger = LogFactory.getLog(BuildEventBizDataServiceImpl2.class);

    /**
     * Fixed aliases for the bill key and entry key columns, used to match queried rows back to
     * event lines. Generated field aliases have the form "f" plus a number, so they never clash
     * with these.
     */
    private static final String BILL_PK_ALIAS = "srcbill_pk";
    private static final String ENTRY_PK_ALIAS = "srcbill_entrypk";

    /**
     * Both public entry points report into this caller-supplied result.
     */
    private final OperationResult opResult;

    private final DimValueSaveService dimValueSaveService = new DimValueSaveService();

    private final BizDimGrpDao bizDimGrpDao = new BizDimGrpDao();

    /**
     * 维度组合类型id -> 配置(组合不存在时为null)
     */
    private final Map<Long, BizDimGrpTypeCfgDTO> dimGrpTypeCfgMap = new HashMap<>();

    /**
     * 事件行规则id -> 维度内码 -> 取值处理器
     */
    private final Map<Long, Map<Long, IGetValueHandle>> ruleLineHandleMap = new HashMap<>();

    public BuildEventBizDataServiceImpl2(OperationResult opResult) {
        this.opResult = opResult;
    }

    /**
     * 为给出的事件生成业务维度数据
     */
    public void buildEventBizDimData(Set<Long> eventIds) {
        BizDataResult result = buildBizDimData(new ArrayList<>(eventIds));
        // The bill count is the number of distinct ids given. An event with no event lines ends up
        // in none of the three lists, so the message counts can add up to less than this.
        opResult.setBillCount(eventIds.size());
        // No-need events count as successes and are listed ahead of the generated ones.
        List<Object> successPkIds = new ArrayList<>(result.noNeedEvtIds);
        successPkIds.addAll(result.successEvtIds);
        opResult.setSuccessPkIds(successPkIds);
        for (Map.Entry<Long, String> failed : result.failedEvtMsgs.entrySet()) {
            // Each failed event becomes one error entry keyed by its event id, carrying the first
            // message recorded for it.
            opResult.addErrorInfo(new OperateErrorInfo("", failed.getValue(), failed.getKey()));
        }
        // For example, with 2 no-need, 2 successful and 1 failed event, the operation is marked
        // unsuccessful and the message reads 2, 2 and 1.
        opResult.setSuccess(result.failedEvtMsgs.isEmpty());
        opResult.setMessage(String.format(ResManager.loadKDString("创建业务维度：成功%1$d个，无需创建%2$d个，失败%3$d个。",
                        "BuildEventBizDataServiceImpl2_0", "fi-ai-mservice"),
                result.successEvtIds.size(), result.noNeedEvtIds.size(), result.failedEvtMsgs.size()));
    }

    /**
     * 为请求中一个分区组、已到生成分录凭证或总账凭证阶段的事件生成业务维度数据
     *
     * @return 处理的事件数
     */
    public int buildEventBizDimDataByGrp(Long requestId, Long partitionGrpCode) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid from t_fah_event_header where frequestid = ?", requestId);
        sql.append(" and fpartitiongrpcode = ?", partitionGrpCode);
        // Only events whose creation stage is subledger or general ledger voucher creation are
        // picked up.
        sql.appendIn(" and fcreatestage", new Object[]{FahEventStageEnum.CREATING_SL.getStage(), FahEventStageEnum.CREATING_GL.getStage()});
        List<Long> evtIds = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("buildEventBizDimDataByGrp", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                evtIds.add(dataSet.next().getLong("fid"));
            }
        }
        // Unlike buildEventBizDimData, this adds only error entries and leaves the success flag,
        // count and message untouched. The returned count includes no-need and failed events.
        BizDataResult result = buildBizDimData(evtIds);
        for (Map.Entry<Long, String> failed : result.failedEvtMsgs.entrySet()) {
            opResult.addErrorInfo(new OperateErrorInfo("", failed.getValue(), failed.getKey()));
        }
        return evtIds.size();
    }

    private BizDataResult buildBizDimData(List<Long> evtIds) {
        BizDataResult result = new BizDataResult();
        // An empty id list returns an empty result without any query or status update.
        if (evtIds.isEmpty()) {
            return result;
        }
        // 事件行按(单据类型, 事件行取数实体)分组，每组从源单取一次数
        Map<String, List<EvtLineInfo>> lineGroups = new LinkedHashMap<>();
        Set<Long> evtIdsWithLines = new LinkedHashSet<>();
        Set<Long> evtIdsNeedDim = new LinkedHashSet<>();
        SqlBuilder sql = new SqlBuilder();
        // The left join returns one row per event line. Lines whose rule row is missing get a null
        // group type and are then treated as needing no dimensions.
        sql.append("select h.fid evtid, h.forgid, h.fsrc_billtype, h.fsrc_billid, l.fentryid, l.fsourceentry, l.fsrcbillentryid,"
                + " l.fsrclineruleid, r.fdimgrptypeid from t_fah_event_header h join t_fah_event_line l on l.fid = h.fid"
                + " left join t_fah_evtline_gen_rule r on r.fentryid = l.fsrclineruleid where ");
        sql.appendIn("h.fid", evtIds.toArray());
        try (DataSet dataSet = DB.queryDataSet("buildBizDimData", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long evtId = row.getLong("evtid");
                evtIdsWithLines.add(evtId);
                Long dimGrpTypeId = row.getLong("fdimgrptypeid");
                // A null or 0 type id skips the lookup. A missing or disabled configuration drops
                // the line, so it is neither stored nor failed.
                BizDimGrpTypeCfgDTO dimGrpTypeCfg = dimGrpTypeId == null || dimGrpTypeId == 0L ? null : getDimGrpTypeCfg(dimGrpTypeId);
                if (dimGrpTypeCfg == null || !dimGrpTypeCfg.isEnable()) {
                    continue;
                }
                // One line with an enabled group type is enough to put the whole event on the
                // needs-dimensions path.
                evtIdsNeedDim.add(evtId);
                EvtLineInfo line = new EvtLineInfo(evtId, row.getLong("forgid"), row.getLong("fsrc_billid"), row.getLong("fentryid"),
                        row.getLong("fsrcbillentryid"), row.getLong("fsrclineruleid"), dimGrpTypeCfg);
                String billType = row.getString("fsrc_billtype");
                String lineEntry = row.getString("fsourceentry");
                // The key joins bill type and line entity with '|', for example "billA|entryB",
                // and saveDimValues splits it back at the first '|'.
                lineGroups.computeIfAbsent(billType + "|" + lineEntry, k -> new LinkedList<>()).add(line);
            }
        }
        // Events that have lines, none of which needs dimensions, are recorded as no-need.
        for (Long evtId : evtIdsWithLines) {
            if (!evtIdsNeedDim.contains(evtId)) {
                result.noNeedEvtIds.add(evtId);
            }
        }
        if (!evtIdsNeedDim.isEmpty()) {
            saveDimValues(lineGroups, evtIdsNeedDim, result);
        }
        // Status is written for all three lists after the dimension values have been saved.
        dimValueSaveService.updateBizDataStatus(new ArrayList<>(result.noNeedEvtIds), new ArrayList<>(result.successEvtIds),
                new ArrayList<>(result.failedEvtMsgs.keySet()));
        logger.info("buildEventData_buildBizDimData, events: {}, noNeed: {}, success: {}, failed: {}", evtIds.size(),
                result.noNeedEvtIds.size(), result.successEvtIds.size(), result.failedEvtMsgs.size());
        return result;
    }

    /**
     * 一次事务：各维度组合类型的行写入维值临时表，按事件分批(批次id即事件id)，
     * 全部事件行取到值的事件其批次生效，否则失效
     */
    private void saveDimValues(Map<String, List<EvtLineInfo>> lineGroups, Set<Long> evtIdsNeedDim, BizDataResult result) {
        // One transaction id covers every group in this call. Storages are keyed by group type id,
        // so lines of the same type from different bills share one storage.
        long transId = DB.genLongId("t_fah_dimgrp_values_tmp");
        Map<Long, BizDataSimpleTableMeta> tableMetas = new LinkedHashMap<>();
        Map<Long, SimpleTableColStorage> storages = new LinkedHashMap<>();
        for (Map.Entry<String, List<EvtLineInfo>> lineGroup : lineGroups.entrySet()) {
            String[] key = lineGroup.getKey().split("\\|", 2);
            fillDimValues(key[0], key[1], lineGroup.getValue(), transId, tableMetas, storages, result);
        }
        int maxDimCnt = 0;
        for (Map.Entry<Long, BizDataSimpleTableMeta> tableMeta : tableMetas.entrySet()) {
            // maxDimCnt ends as the largest item count among the types used; for example, types
            // with 3 and 5 items give 5. The config is already cached because the line reading
            // loaded it.
            dimValueSaveService.saveDimValue(tableMeta.getValue(), storages.get(tableMeta.getKey()));
            maxDimCnt = Math.max(maxDimCnt, dimGrpTypeCfgMap.get(tableMeta.getKey()).getItems().size());
        }
        List<Object> successBatchIds = new ArrayList<>();
        List<Object> failBatchIds = new ArrayList<>();
        // Each event is one batch. A single failed line, whether its source row was missing or a
        // required dimension was empty, fails the whole event and deactivates its batch.
        for (Long evtId : evtIdsNeedDim) {
            if (result.failedEvtMsgs.containsKey(evtId)) {
                failBatchIds.add(evtId);
            } else {
                successBatchIds.add(evtId);
                result.successEvtIds.add(evtId);
            }
        }
        // Activation comes after every storage is saved, so rows from all groups are in the temp
        // data first.
        dimValueSaveService.activateDimValTmpData(transId, successBatchIds, maxDimCnt);
        dimValueSaveService.deactivateDimValTmpData(transId, failBatchIds);
    }

    /**
     * 从源单取一组事件行的维度值，按维度组合类型写入各自的行存储：
     * 事件行id、状态、错误信息、批次(事件)id，其后为组合中各维度(按序号)的值，未启用或未取到值的为0
     */
    private void fillDimValues(String billType, String lineEntry, List<EvtLineInfo> lines, long transId,
                               Map<Long, BizDataSimpleTableMeta> tableMetas, Map<Long, SimpleTableColStorage> storages,
                               BizDataResult result) {
        MainEntityType billEntityType = MetadataServiceHelper.getDataEntityType(billType);
        // When the line entity is the bill type itself, rows are header rows matched by the bill
        // key. Otherwise they are entry rows matched by the entry id.
        boolean headLine = billType.equals(lineEntry);
        String rowPkAlias = headLine ? BILL_PK_ALIAS : ENTRY_PK_ALIAS;
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = new BaseMutableArrayMapStorage<>();
        // The bill key always gets read position 0, and for entry lines the entry id gets position
        // 1.
        addFieldAlias(fieldAliasInfos, billEntityType.getPrimaryKey().getName(), BILL_PK_ALIAS);
        if (!headLine) {
            // getEntityPath puts a subentry under its parent, giving "parentEntry.subEntry.id".
            addFieldAlias(fieldAliasInfos, getEntityPath(billEntityType, lineEntry) + ".id", ENTRY_PK_ALIAS);
        }
        Map<Long, List<EvtLineInfo>> rowLines = new LinkedHashMap<>();
        Set<Long> billIds = new LinkedHashSet<>();
        for (EvtLineInfo line : lines) {
            // Several event lines can share one source row, so lines are grouped by row id and the
            // row is read once for all of them.
            rowLines.computeIfAbsent(line.srcRowId, k -> new LinkedList<>()).add(line);
            billIds.add(line.billId);
            for (IGetValueHandle handle : getRuleLineHandles(line.ruleLineId).values()) {
                for (String field : handle.compileFieldInfo()) {
                    // A field needed by several handlers is added only once. New aliases take the
                    // current size, so a head group needing two fields gets srcbill_pk, f1 and f2.
                    if (fieldAliasInfos.get(field) == null) {
                        addFieldAlias(fieldAliasInfos, field, "f" + fieldAliasInfos.size());
                    }
                }
            }
        }
        StringBuilder selector = new StringBuilder();
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            // Builds "field alias" pairs separated by commas, in read-position order.
            selector.append(selector.length() == 0 ? "" : ",").append(fieldAliasInfo.getQueryFieldNumber())
                    .append(' ').append(fieldAliasInfo.getAlias());
        }
        try (DataSet rows = QueryDataSourceFactory.getQueryDataSource(billType).queryEntryDataFromSelector(billIds, lineEntry,
                new ArrayList<>(rowLines.keySet()), selector.toString(), null, -1)) {
            // A null DataSet is treated as having no rows.
            while (rows != null && rows.hasNext()) {
                Row row = rows.next();
                // 一行源数据只取一次(事件行取数实体以下还有单据体时，该行会重复出现)
                List<EvtLineInfo> linesOfRow = rowLines.remove(row.getLong(rowPkAlias));
                if (linesOfRow == null) {
                    continue;
                }
                for (EvtLineInfo line : linesOfRow) {
                    addDimValueRow(line, row, fieldAliasInfos, transId, tableMetas, storages, result);
                }
            }
        }
        // 源单行已不存在的事件行
        String notFoundMsg = ResManager.loadKDString("源单据行已不存在，无法取业务维度的值。", "BuildEventBizDataServiceImpl2_1", "fi-ai-mservice");
        for (List<EvtLineInfo> linesOfRow : rowLines.values()) {
            for (EvtLineInfo line : linesOfRow) {
                // Lines whose source row was never returned get no storage row. putIfAbsent keeps
                // an earlier message for the same event.
                result.failedEvtMsgs.putIfAbsent(line.evtId, notFoundMsg);
            }
        }
    }

    private void addDimValueRow(EvtLineInfo line, Row row, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos,
                                long transId, Map<Long, BizDataSimpleTableMeta> tableMetas,
                                Map<Long, SimpleTableColStorage> storages, BizDataResult result) {
        BizDimGrpTypeCfgDTO dimGrpTypeCfg = line.dimGrpTypeCfg;
        // Items are sorted by seq on every call, so column order always follows seq.
        List<BizDimGrpItemDTO> items = getSortedItems(dimGrpTypeCfg);
        // The table layout is built on the first line of each group type, with one flex column per
        // item in seq order. Later lines of the same type reuse it.
        BizDataSimpleTableMeta tableMeta = tableMetas.computeIfAbsent(dimGrpTypeCfg.getId(), k -> {
            BizDataSimpleTableMeta meta = new BizDataSimpleTableMeta(transId, k);
            for (BizDimGrpItemDTO item : items) {
                meta.addFlexColumn(item.getItemKey(), item.getIndex(), item.getDataType());
            }
            return meta;
        });
        SimpleTableColStorage storage = storages.computeIfAbsent(dimGrpTypeCfg.getId(),
                k -> new SimpleTableColStorage(tableMeta.getColumnMetas().size()));
        // A null org is looked up as 0. With no custom config, every dimension counts as enabled
        // and none as required.
        BizDimTypeCustomCfgDTO customCfg = dimGrpTypeCfg.getCustomCfgByOrg(line.orgId == null ? 0L : line.orgId);
        Map<Long, IGetValueHandle> handles = getRuleLineHandles(line.ruleLineId);
        Object[] values = new Object[tableMeta.getColumnMetas().size()];
        StringBuilder errMsg = new StringBuilder();
        // Dimension values start in the column after the batch id, one per item in the same seq
        // order used for addFlexColumn.
        int pos = BizDataSimpleTableMeta.batchIdFieldIndex + 1;
        for (BizDimGrpItemDTO item : items) {
            boolean enabled = customCfg == null || customCfg.isDimEnabled(item.getSeq());
            IGetValueHandle handle = handles.get(item.getDimInnerId());
            // The value is null when the dimension is disabled, when the rule line has no handler
            // for it, or when the converted value is empty.
            Object value = enabled && handle != null ? toDimValue(item.getDataType(), handle.getValue(row, fieldAliasInfos)) : null;
            // Only enabled dimensions marked required by the org's custom config can fail.
            // Messages for several missing dimensions are concatenated.
            if (value == null && enabled && customCfg != null && customCfg.isDimRequired(item.getSeq())) {
                errMsg.append(String.format(ResManager.loadKDString("业务维度“%1$s”必录，未取到值。",
                        "BuildEventBizDataServiceImpl2_2", "fi-ai-mservice"), item.getName()));
            }
            // Missing values are stored as 0L, so an unset optional dimension still fills its
            // column.
            values[pos++] = value == null ? 0L : value;
        }
        values[BizDataSimpleTableMeta.evtLineIdFieldIndex] = line.lineId;
        values[BizDataSimpleTableMeta.statusFieldIndex] = errMsg.length() == 0 ? BizDataStatusEnum.SUCCESS.getCode()
                : BizDataStatusEnum.FAIL.getCode();
        // A successful row stores a single space as its error message.
        values[BizDataSimpleTableMeta.errMsgFieldIndex] = errMsg.length() == 0 ? " " : errMsg.toString();
        values[BizDataSimpleTableMeta.batchIdFieldIndex] = line.evtId;
        storage.addRow(values);
        // A failing line is still stored, with FAIL status. The event keeps only the first
        // message, from whichever of its lines failed first.
        if (errMsg.length() > 0) {
            result.failedEvtMsgs.putIfAbsent(line.evtId, errMsg.toString());
        }
    }

    /**
     * 取到的值按维度的数据类型存入维值组合：基础资料、辅助资料为id，文本、日期、数值为原值(由维值保存服务登记)，
     * 布尔为其编码；空值为null
     */
    private static Object toDimValue(DataValueTypeEnum dataType, Object value) {
        // Blank or whitespace-only strings count as empty for every data type.
        if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
            return null;
        }
        switch (dataType) {
            case BaseProp:
            case AssistProp:
                Long id = ObjectConverterFactory.getLong(value);
                // An id of 0 is treated the same as no value.
                return id == null || id == 0L ? null : id;
            case Bool:
                return (ObjectConverterFactory.getBoolean(value) ? DimValBooleanEnum.TRUE : DimValBooleanEnum.FALSE).getCode();
            case Date:
                // A value that is not a Date is dropped as null rather than converted.
                return value instanceof Date ? value : null;
            case Int:
            case Decimal:
                // Integers also become BigDecimal: "12.5" gives 12.5, while text that is not a
                // number makes the BigDecimal constructor throw NumberFormatException.
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            default:
                return value.toString();
        }
    }

    private BizDimGrpTypeCfgDTO getDimGrpTypeCfg(Long dimGrpTypeId) {
        // The config is fetched from the DAO once per type id and then served from the map.
        return dimGrpTypeCfgMap.computeIfAbsent(dimGrpTypeId, bizDimGrpDao::getBizDimGrpTypeCfgDTO);
    }

    /**
     * 事件行规则上各维度的取值：自定义取值优先，其次系统预置取值
     */
    private Map<Long, IGetValueHandle> getRuleLineHandles(Long ruleLineId) {
        // Handlers are built once per rule line and shared by every event line using that rule.
        return ruleLineHandleMap.computeIfAbsent(ruleLineId, k -> {
            Map<Long, IGetValueHandle> handles = new HashMap<>();
            try (DataSet dataSet = BizDimGrpDao.getDimGrpEntryInfo(ruleLineId)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    Long customCfgId = row.getLong("fcustomcfgid");
                    // A custom value set id that is neither null nor 0 takes priority. Otherwise
                    // the system preset id is used.
                    Long valueSetId = customCfgId != null && customCfgId != 0L ? customCfgId : row.getLong("fsyspresetcfgid");
                    DynamicExtractFieldValueSetData valueSetData = ExtractFieldUtils.loadDynamicExtractFieldValueSetData(valueSetId);
                    // A dimension with no value set, or an empty one, gets no handler, so its
                    // value later comes out as 0L or as a required-value error.
                    if (valueSetData != null && !valueSetData.getFieldValueSetList().isEmpty()) {
                        IGetValueHandle handle = GetValueHandleFactory.getGetValueHandle(valueSetData);
                        if (handle != null) {
                            // If two rows carry the same dimension id, the later row's handler
                            // replaces the earlier one.
                            handles.put(row.getLong("fdiminnerid"), handle);
                        }
                    }
                }
            }
            return handles;
        });
    }

    private static List<BizDimGrpItemDTO> getSortedItems(BizDimGrpTypeCfgDTO dimGrpTypeCfg) {
        // The items are copied into a new list so that sorting leaves the config's own list
        // untouched.
        List<BizDimGrpItemDTO> items = new ArrayList<>(dimGrpTypeCfg.getItems().size());
        for (BizDimGrpItemDTO item : dimGrpTypeCfg.getItems()) {
            items.add(item);
        }
        // List.sort is stable, so items with equal seq keep their config order.
        items.sort(Comparator.comparingInt(BizDimGrpItemDTO::getSeq));
        return items;
    }

    private static void addFieldAlias(BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos, String field, String alias) {
        FieldAliasInfo fieldAliasInfo = new FieldAliasInfo(field, alias);
        fieldAliasInfo.setQueryFieldNumber(field);
        // Read and write positions both equal the alias's index at the time it is added: the first
        // alias gets 0, the next 1.
        fieldAliasInfo.setReadPos(fieldAliasInfos.size());
        fieldAliasInfo.setWritePos(fieldAliasInfos.size());
        fieldAliasInfos.add(fieldAliasInfo);
    }

    private static String getEntityPath(MainEntityType billEntityType, String entity) {
        // An unknown entity name yields null, which is not a SubEntryType, so the name is returned
        // unchanged.
        EntityType entityType = billEntityType.getAllEntities().get(entity);
        if (entityType instanceof SubEntryType) {
            return entityType.getParent().getName() + "." + entity;
        }
        return entity;
    }

    /**
     * 需要业务维度的一条事件行
     */
    private static class EvtLineInfo {
        private final Long evtId;
        private final Long orgId;
        private final Long billId;
        private final Long lineId;
        /**
         * 事件行取数实体的行id(单据头为单据id)
         */
        private final Long srcRowId;
        private final Long ruleLineId;
        /**
         * The config object comes from the instance cache and is shared by every line of the same
         * type.
         */
        private final BizDimGrpTypeCfgDTO dimGrpTypeCfg;

        EvtLineInfo(Long evtId, Long orgId, Long billId, Long lineId, Long srcRowId, Long ruleLineId,
                    BizDimGrpTypeCfgDTO dimGrpTypeCfg) {
            this.evtId = evtId;
            this.orgId = orgId;
            this.billId = billId;
            this.lineId = lineId;
            this.srcRowId = srcRowId;
            this.ruleLineId = ruleLineId;
            this.dimGrpTypeCfg = dimGrpTypeCfg;
        }
    }

    /**
     * 各事件的业务数据状态；失败的事件带第一条错误信息
     */
    private static class BizDataResult {
        /**
         * Insertion-ordered sets keep the query order and ignore repeats. Each needed event goes
         * either to success or to failure in saveDimValues, never both, and no-need events are
         * never in either.
         */
        private final Collection<Long> noNeedEvtIds = new LinkedHashSet<>();
        private final Collection<Long> successEvtIds = new LinkedHashSet<>();
        private final Map<Long, String> failedEvtMsgs = new LinkedHashMap<>();
    }
}
