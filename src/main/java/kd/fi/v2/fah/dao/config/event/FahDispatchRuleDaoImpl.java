/*
 * Stages, promotes, queries and maintains event dispatch scheme data. Rule rows live in
 * t_fah_evt_disp_rule, and edits are first staged per batch in t_fah_evt_disp_rule_tmp.
 * insertTempData writes staged rows, queryDataSet and the check queries read committed and staged
 * rows merged, and insertDisSchemaData then applies the batch to the committed table and clears
 * its staging rows. getEventDispatchScheme builds the in-memory scheme from several reads: the
 * scheme header, its JSON zone and parameter settings, the parameter config rows, the group
 * entries and the enabled rules. It also builds a select list, an order-by and an org-keyed rule
 * lookup for each value zone. The remaining methods are single queries or updates on the scheme,
 * rule, parameter-config and group entities.
 */
package kd.fi.v2.fah.dao.config.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.exception.KDBizException;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.DataChangeTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.event.RegBillDao;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.event.dispatch.ConditionField;
import kd.fi.v2.fah.models.event.dispatch.EventDispParam;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchScheme;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchSchemeCollection;
import kd.fi.v2.fah.models.event.dispatch.EventGenRuleGrp;
import kd.fi.v2.fah.models.event.dispatch.ValueZone;
import kd.fi.v2.fah.models.event.dispatch.ZoneLevel;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.FahDispatchSchemeUtils;
import kd.fi.v2.fah.utils.StringUtils;

public class FahDispatchRuleDaoImpl {

    private static final Log logger = LogFactory.getLog(FahDispatchRuleDaoImpl.class);

    /**
     * Used as the algo key for the DataSet query in queryExistBySrcBill.
     */
    private static final String algoKey = FahDispatchRuleDaoImpl.class.getName();

    /**
     * Writes staged rule rows for one batch, grouped by change type. An empty map returns before
     * any SQL is built. The insert statement's shape comes from cfg and the first row of the first
     * non-empty list, so every row is written against that row's column layout. All writes go to
     * the FI route.
     */
    public static void insertTempData(FlexFieldGrpCfg cfg, Map<DataChangeTypeEnum, List<EventDispatchRuleData>> tempData) {
        if (tempData.isEmpty()) {
            return;
        }
        // 生成sql
        String insertSql = FahDispatchSchemeUtils.buildFahEventDispatchSchemeSql(cfg, tempData.values().stream()
                .filter(f -> !f.isEmpty()).iterator().next().get(0));

        // Staged rows are keyed by fid alone, so one delete by id clears an earlier staged copy
        // whatever its batch.
        String deleteSql = "delete from t_fah_evt_disp_rule_tmp where fid = ?";


        List<Object[]> insertParams = new ArrayList<>(16);
        List<Object[]> deleteParams = new ArrayList<>(16);
        for (Map.Entry<DataChangeTypeEnum, List<EventDispatchRuleData>> entry : tempData.entrySet()) {
            DataChangeTypeEnum key = entry.getKey();
            List<EventDispatchRuleData> value = entry.getValue();
            // Rows of any type other than ADD first remove an existing staged row with the same
            // id, so a row edited again replaces its earlier staged copy instead of duplicating
            // it. ADD rows are inserted without this delete.
            if (DataChangeTypeEnum.ADD != key) {
                for (EventDispatchRuleData data : value) {
                    deleteParams.add(new Object[]{data.getId()});
                }
            }
            for (EventDispatchRuleData data : value) {
                // The parameter array holds the base temp props in map iteration order, then the
                // in-param key values, then "" padding up to base size plus cfg size. For example,
                // 12 base props, a cfg of 10 and 3 key values fill 15 slots, and the last 7 are
                // padded. With a null cfg, no slots are reserved for key values.
                int cfgSize = cfg == null ? 0 : cfg.size();
                int maxSize = data.getBaseTemProps().size() + cfgSize;
                Object[] param = new Object[maxSize];
                int index = 0;
                for (Iterator<Map.Entry<String, Object[]>> iterator = data.getBaseTemProps().entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, Object[]> row = iterator.next();
                    param[index] = data.getValue(row.getKey());
                    index++;
                }
                if (data.getInParamKey() != null) {
                    for (Object v : data.getInParamKey()) {
                        param[index] = v;
                        index++;
                    }
                }
                // Padding keeps each array the same length as the placeholder count of the
                // generated insert, even when a row has fewer key values than flex fields.
                if (maxSize > index) {
                    for (; maxSize > index; index++) {
                        param[index] = "";
                    }
                }
                insertParams.add(param);
            }
        }

        // Both phases run in one required transaction, with deletes before inserts so a replaced
        // id is free when its new row is inserted. Each phase runs in batches of 2000 parameter
        // rows. Any failure marks the transaction for rollback, logs the stack trace and rethrows
        // it as a KDBizException, so no partial batch stays written.
        try (TXHandle h = TX.required()) {
            try {
                if (!deleteParams.isEmpty()) {
                    List<List<Object[]>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(deleteParams, 2000);
                    for (List<Object[]> pms : splitbatch) {
                        executeBatchSql(FAHCommonConstant.FI, deleteSql, pms);
                    }
                }
                if (!insertParams.isEmpty()) {
                    List<List<Object[]>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(insertParams, 2000);
                    for (List<Object[]> pms : splitbatch) {
                        executeBatchSql(FAHCommonConstant.FI, insertSql, pms);
                    }
                }
            } catch (Exception e) {
                h.markRollback();
                String err = ExceptionUtils.getExceptionStackTraceMessage(e);
                logger.error("--FAH--insertMappingData: {}", err);
                throw new KDBizException("--FAH--insertMappingData: " + err);
            }
        }
    }


    /**
     * Runs one JDBC batch of the same statement with each parameter array on the given route.
     */
    private static void executeBatchSql(DBRoute dbRoute, String sql, List<Object[]> paramsList) {
        DB.executeBatch(dbRoute, sql, paramsList);
    }


    /**
     * Applies every staged row of one scheme and batch to the committed rule table, then removes
     * those staged rows. Each staged row is routed by its fchangetype. "A" is only inserted, "U"
     * is deleted and re-inserted, and "D" is only deleted. A row with any other value is only
     * removed from staging.
     */
    public static void insertDisSchemaData(Long dispatchId, String batchId) {

        // The insert copies columns from the staged row with the same fid. fchangetype and
        // fbatchid are not part of the committed table and are dropped here.
        String insertSql = "INSERT INTO t_fah_evt_disp_rule (fid,forgid,fvaluezone,fdispgrp,fhashcode,fenable,feffectdate,fexpiredate,fserialnumber,fstatus,ftxtattr1,ftxtattr2,ftxtattr3,ftxtattr4,ftxtattr5,ftxtattr6,ftxtattr7,ftxtattr8,ftxtattr9,ftxtattr10,fdispatchid) select fid,forgid,fvaluezone,fdispgrp,fhashcode,fenable,feffectdate,fexpiredate,fserialnumber,fstatus,ftxtattr1,ftxtattr2,ftxtattr3,ftxtattr4,ftxtattr5,ftxtattr6,ftxtattr7,ftxtattr8,ftxtattr9,ftxtattr10,fdispatchid from t_fah_evt_disp_rule_tmp where fid = ?";
        String deleteSql = "delete from t_fah_evt_disp_rule where fid = ?";
        List<Object[]> insertParams = new ArrayList<>(16);
        List<Object[]> deleteParams = new ArrayList<>(16);
        List<Object[]> deleteTemParams = new ArrayList<>(16);

        String querySql = "select fid,fchangetype from t_fah_evt_disp_rule_tmp where fdispatchid = ? and fbatchid = ?";
        String del_tem = "delete from t_fah_evt_disp_rule_tmp where fid = ?";
        // The query runs outside the transaction. The id lists are built in memory first, and the
        // writes start only after the DataSet is closed.
        try (DataSet queryDataSet = DB.queryDataSet("kd.fi.v2.fah.dao.event.FahEvenDispatchSchemeDao", FAHCommonConstant.FI, querySql,
                new Object[]{dispatchId, batchId})) {
            for (Iterator<Row> iterator = queryDataSet.iterator(); iterator.hasNext(); ) {
                Row row = iterator.next();
                Object ct = row.get("fchangetype");
                Long id = row.getLong("fid");
                // Every staged row read is queued for removal, whatever its change type, so the
                // batch leaves nothing behind in staging.
                deleteTemParams.add(new Object[]{id});
                if ("A".equals(ct)) {
                    insertParams.add(new Object[]{id});
                }
                // Replacing a row is a delete followed by an insert-select, so the committed row
                // takes every column from its staged copy.
                if ("U".equals(ct)) {
                    insertParams.add(new Object[]{id});
                    deleteParams.add(new Object[]{id});
                }
                if ("D".equals(ct)) {
                    deleteParams.add(new Object[]{id});
                }
            }
        }


        // The order inside the transaction matters. The committed rows are deleted first, the
        // insert-select then copies from staging, and staging is cleared last, because clearing it
        // earlier would leave the insert-select nothing to copy. A failure rolls back all three
        // steps.
        try (TXHandle h = TX.required()) {
            try {
                if (!deleteParams.isEmpty()) {
                    List<List<Object[]>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(deleteParams, 2000);
                    for (List<Object[]> pms : splitbatch) {
                        executeBatchSql(FAHCommonConstant.FI, deleteSql, pms);
                    }
                }
                if (!insertParams.isEmpty()) {
                    List<List<Object[]>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(insertParams, 2000);
                    for (List<Object[]> pms : splitbatch) {
                        executeBatchSql(FAHCommonConstant.FI, insertSql, pms);
                    }
                }
                if (!deleteTemParams.isEmpty()) {
                    List<List<Object[]>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(deleteTemParams, 2000);
                    for (List<Object[]> pms : splitbatch) {
                        executeBatchSql(FAHCommonConstant.FI, del_tem, pms);
                    }
                }
            } catch (Exception e) {
                h.markRollback();
                String err = ExceptionUtils.getExceptionStackTraceMessage(e);
                logger.error("--FAH--insertMappingData: {}", err);
                throw new KDBizException("--FAH--insertMappingData: " + err);
            }
        }
    }


    /**
     * Lists org assignments that clash with another scheme for the same bill. First it takes every
     * scheme whose group equals billNo and drops those sharing masterId, so versions of the scheme
     * being edited are not counted. It then returns the fah_valmap_type_org rows of the remaining
     * schemes that belong to any org in orgList.
     */
    public static DynamicObjectCollection queryDuplicateRecord(List<MappingValueTypeOrg> orgList, String billNo, Long masterId) {
        DynamicObjectCollection schemes = QueryServiceHelper.query("fah_evt_dispatch_scheme", "id,masterid",
                new QFilter[]{new QFilter("group", "=", billNo)});
        // masterId is a Long compared with a primitive long, so it is unboxed and compared by
        // value rather than by reference.
        List<Long> schemeIds =
                schemes.stream().filter(o -> masterId != o.getLong("masterid"))
                        .map(o -> o.getLong("id")).collect(Collectors.toList());
        // Each org id is cast to Long, so the ids in orgList must already be Long values for the
        // cast to succeed.
        List<Long> orgids = orgList.stream().map(o -> (Long) o.getId()).collect(Collectors.toList());

        return QueryServiceHelper.query("fah_valmap_type_org", "maptype, ownorg.name, ownorg.number",
                        new QFilter[]{new QFilter("maptype", "in", schemeIds), new QFilter("ownorg", "in", orgids)});
    }

    /**
     * Returns the field-to-source map of the first value zone listed in the scheme's
     * definedvaluezone JSON. It returns null when either JSON string is empty or the zone list is
     * empty. It can also return null when that first zone has no entry in the parameter map.
     */
    public static Map<String, String> getFieldNumberMap(Long id) {
        DynamicObject data = QueryServiceHelper.queryOne("fah_evt_dispatch_scheme", "definedvaluezone,dispatchinparams",
                new QFilter[]{new QFilter("id", "=", id)});
        String definedvaluezone = data.getString("definedvaluezone");
        String dispatchinparams = data.getString("dispatchinparams");
        if (StringUtils.isEmpty(definedvaluezone) || StringUtils.isEmpty(dispatchinparams)) {
            return null;
        }
        List<String> list = SerializationUtils.fromJsonString(definedvaluezone, List.class);
        Map<String, Map<String, String>> disPatchInparamsMap = SerializationUtils.fromJsonString(data.getString("dispatchinparams"), Map.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        return disPatchInparamsMap.get(list.get(0));
    }


    /**
     * Builds the lookup from owning org to enabled scheme for one source bill type. When several
     * rows share an org, the later row's scheme id overwrites the earlier one. It returns null
     * when the bill has no org value source or no enabled scheme is assigned to any org. The
     * primary key name is taken from the bill's entity metadata.
     */
    public static EventDispatchSchemeCollection getEventDispatchSchemeCollection(String billType) {
        String billOrgValueSource = RegBillDao.querySrcOrg(billType);
        SqlBuilder sb = new SqlBuilder();
        sb.append("select t.fid,t.fnumber,a.fownorgid,a.fiscustom from t_fah_evt_disp_scheme t " +
                " join t_fah_valmap_type_org a on t.fid = a.fmaptypeid and t.fsourcebill = ? and t.fenable = '1'", billType);
        Map<Long, Long> disSchmeMap = new LinkedHashMap<>(); //存放 组织>--分类规则
        try (DataSet dataset = DB.queryDataSet(FahDispatchRuleDaoImpl.class.getName(), FAHCommonConstant.AI, sb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                disSchmeMap.put(row.getLong("fownorgid"), row.getLong("fid"));
            }
        }
        // The org lookup query runs before this guard, so a missing org source still costs one
        // query.
        if (null == billOrgValueSource || disSchmeMap.isEmpty()) {
            return null;
        }
        EventDispatchSchemeCollection schemeCollection = new EventDispatchSchemeCollection();
        schemeCollection.setBillOrgValueSource(billOrgValueSource);
        schemeCollection.setSrcBillType(billType);
        EntityType entityType = MetadataServiceHelper.getDataEntityType(billType);
        schemeCollection.setPrimaryKey(entityType.getPrimaryKey().getName());
        schemeCollection.setOrgToDispatchScheme(disSchmeMap);
        return schemeCollection;
    }


    /**
     * Assembles the full runtime scheme for one dispatch id. The steps are header, bill key
     * fields, zone and parameter JSON, dirty-key repair, parameter tuples, rule groups and
     * committed rules, with each later read using the results of the earlier ones. Each defined
     * zone then gets a ValueZone with its level, per-org condition fields, a select list, an
     * order-by and the rules grouped by org.
     */
    public static EventDispatchScheme getEventDispatchScheme(Long dispatchId) {
        // 获取分类组规则
        EventDispatchScheme scheme = getDispatchScheme(dispatchId);
        // The source bill type is read from the header, so getDispatchScheme must have found an
        // enabled row before the entity metadata can be resolved.
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(scheme.getSrcBillType());
        scheme.setBillPkField(entityType.getPrimaryKey().getName());
        // The entity is cast to BillEntityType to get the bill-number field, so the source bill
        // must be a bill entity type.
        BillEntityType bnt = (BillEntityType) entityType;
        scheme.setBillNoField(bnt.getBillNo());
        // 收集关联数据
        // 定义值域列表
        List<String> definedZones = SerializationUtils.fromJsonString(scheme.getDefinedValueZone(), List.class);
        // 值域参数配置表 key:值域 value:Map(key:匹配字段, value:值来源)
        Map<String, Map<String, String>> conditionFieldMap = SerializationUtils.fromJsonString(scheme.getDispatchInParams(), Map.class);

        // 处理并修复脏数据
        checkAndRepairData1(definedZones, conditionFieldMap);
        // 四元组--值域参数配置表  key:值域 value:四元组列表[排序，匹配字段，值来源标识，值来源]
        Map<String, List<EventDispParam>> fourTuplesZoneMap = getTuplesZoneMap(dispatchId, conditionFieldMap);
        // 分类组规则集
        Map<Long, EventGenRuleGrp> evtGenRuleMap = getEventGenRuleGrpMap(dispatchId);
        // 发生规则数据表 key:值域
        Map<String, List<EventDispatchRuleData>> evtRuleDataMap = getEvtRuleDataMap(dispatchId, conditionFieldMap, evtGenRuleMap);
        // Zones are processed in the order of the definedvaluezone JSON list, and the resulting
        // list keeps that order.
        List<ValueZone> definedValueZones = new LinkedList<>();
        // 遍历值域,构建值域参数信息
        for (String definedZone : definedZones) {
            ValueZone valueZone = new ValueZone();
            valueZone.setEntityName(definedZone);
            valueZone.setZoneLevel(getZoneLevel(scheme.getSrcBillType(), definedZone, entityType));
            // 构造值域匹配字段 key:字段全名 value:字段别名
            Map<String, String> fieldAliasMap = new LinkedHashMap<>(4);
            Map<Long, List<ConditionField>> orgConditionFieldMap =
                    getConditionFieldMap(entityType, fourTuplesZoneMap, definedZone, fieldAliasMap);
            valueZone.setOrgConditionFieldMap(orgConditionFieldMap);
            StringBuilder selectBuilder = new StringBuilder();
            StringBuilder orderBuilder = new StringBuilder();
            // Every zone selects the bill primary key as fid, the bill number under its own name,
            // and the org value source as forgid.
            selectBuilder.append(scheme.getBillPkField()).append(" ").append("fid");
            selectBuilder.append(",").append(scheme.getBillNoField()).append(" ").append(scheme.getBillNoField());
            // 获取主组织字段
            selectBuilder.append(",").append(scheme.getBillOrgValueSource()).append(" ").append("forgid");
            orderBuilder.append(scheme.getBillPkField());
            // For an entry zone "billentry", the order-by becomes "pk,billentry.id" and the select
            // gains "billentry.id fentryid". For a sub-entry "subentry" under "billentry", it
            // orders by "pk,billentry.id,billentry.subentry.id " and selects
            // "billentry.subentry.id fdetaild". A head-level zone is ordered by the primary key
            // only.
            if (valueZone.getZoneLevel() == ZoneLevel.ENTRY) {
                orderBuilder.append(",").append(definedZone).append(".id");
                selectBuilder.append(",").append(definedZone).append(".id ").append("fentryid");
            } else if (valueZone.getZoneLevel() == ZoneLevel.SUB_ENTRY) {
                // 获取结构化分录父节点标识
                String entryName = entityType.getAllEntities().get(definedZone).getParent().getName();
                orderBuilder.append(",").append(entryName).append(".id");
                orderBuilder.append(",").append(entryName).append(".").append(definedZone).append(".id ");
                selectBuilder.append(",").append(entryName).append(".").append(definedZone).append(".id ").append("fdetaild");
            }
            // 构建select 查询字段和字段别名
            for (Map.Entry<String, String> entry : fieldAliasMap.entrySet()) {
                // Match fields follow the fixed columns, each as "fullName alias", for example
                // ",billentry.material.number f1".
                selectBuilder.append(",").append(entry.getKey()).append(" ").append(entry.getValue());
            }
            valueZone.setSelector(selectBuilder.toString());
            valueZone.setOrderBy(orderBuilder.toString());
            // Rules are grouped by org id into storage objects. A zone with no committed rules
            // gets an empty map, not null.
            Map<Long, BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData>> lookupRuleMap =
                    new LinkedHashMap<>();
            List<EventDispatchRuleData> eventDisRuleDataList = evtRuleDataMap.get(definedZone);
            if (null != eventDisRuleDataList) {
                for (EventDispatchRuleData dispatchRuleData : eventDisRuleDataList) {
                    lookupRuleMap.computeIfAbsent(dispatchRuleData.getOrgId(), k -> new BaseMutableArrayMapStorage<>())
                            .add(dispatchRuleData);
                }
            }

            valueZone.setLookupRuleMap(lookupRuleMap);
            definedValueZones.add(valueZone);
        }
        scheme.setDefinedValueZones(definedValueZones);
        return scheme;
    }


    /**
     * 处理并修复数据
     */
    public static void checkAndRepairData1(List<String> definedZones, Map<String, Map<String, String>> conditionFieldMap) {
        // Checks whether the parameter map's zone keys match the defined zones. The map is dirty
        // when the counts differ or when it has a key outside the zone list. Dirty maps are logged
        // and have the extra keys removed in place, so the caller's map changes. Zones listed but
        // missing from the map are only logged, never added. For example, zones [A,B] with keys
        // {A,C} have equal sizes, but C is extra and is removed, leaving {A}. Duplicate zone names
        // collapse in the set.
        Set<String> zoneSet = new HashSet<>(definedZones);
        boolean hasDirtyData = false;
        if (zoneSet.size() != conditionFieldMap.size()) {
            hasDirtyData = true;
        } else {
            Set<String> zoneSet2 = new HashSet<>(conditionFieldMap.keySet());
            zoneSet2.removeAll(zoneSet);
            if (!zoneSet2.isEmpty()) {
                hasDirtyData = true;
            }
        }
        if (hasDirtyData) {
            logger.info("checkAndRepairData1 hasDirtyData, definedZones: {}, conditionFieldMap: {}", definedZones, conditionFieldMap);
            // 值域参数表中存在值域定义之外的值域时视为脏数据，予以移除
            conditionFieldMap.entrySet().removeIf(next -> !zoneSet.contains(next.getKey()));
        }
    }

    /**
     * Turns one zone's parameter tuples into ConditionFields grouped by org, in tuple order. Each
     * distinct full field path gets one alias, "f1", "f2" and so on, counting from 1 in first-seen
     * order. Two orgs matching on the same field therefore share one selected column. A zone with
     * no tuples returns an empty map, and fieldAliasMap stays unchanged.
     */
    public static Map<Long, List<ConditionField>> getConditionFieldMap(MainEntityType entityType, Map<String, List<EventDispParam>> fourTuplesZoneMap, String definedZone, Map<String, String> fieldAliasMap) {
        Map<Long, List<ConditionField>> orgConditionFieldMap = new LinkedHashMap<>(); // 匹配字段按组织分组
        AtomicInteger index = new AtomicInteger(1);
        List<EventDispParam> fourTupleList = fourTuplesZoneMap.get(definedZone);
        if (null == fourTupleList) {
            return orgConditionFieldMap;
        }
        for (EventDispParam dispParam : fourTupleList) {
            // 值来源
            String valueSource = dispParam.getParamValueSource();
            // 值来源为单据上的字段,存在结构化分录、分录和表头三种可能,获取字段全名
            String findSource = valueSource.split("\\.")[0];
            IDataEntityProperty property = entityType.findProperty(findSource);
            // 字段全名,子分录：billentry.billentrydetail billentrydetail为字段标识，子分类与父分录拼接 ；分录：billentry.xxxx 表头：xxxx
            String fieldFullName = "";
            // For a value source in sub-entry "subentry" under entry "billentry", the full name is
            // "billentry.subentry.material.number". An entry field gets
            // "billentry.material.number", and a head field keeps the source as is.
            if (property.getParent() instanceof SubEntryType) {
                fieldFullName = property.getParent().getParent().getName() + "." + property.getParent().getName() + "." + valueSource;
            } else if (property.getParent() instanceof EntryType) {
                fieldFullName = property.getParent().getName() + "." + valueSource;
            } else if (property.getParent() instanceof MainEntityType) {
                // 字段全名,表头
                fieldFullName = valueSource;
            }
            // computeIfAbsent advances the counter only for a new path, so aliases have no gaps.
            String alias = fieldAliasMap.computeIfAbsent(fieldFullName, k -> "f" + index.getAndIncrement());
            ConditionField conditionField = new ConditionField(dispParam.getSeq(), dispParam.getParamValueSourceName(), valueSource, alias);
            orgConditionFieldMap.computeIfAbsent(dispParam.getOrgId(), k -> new LinkedList<>()).add(conditionField);
        }
        return orgConditionFieldMap;
    }

    /**
     * Decides the zone level from names and metadata. A zone equal to the bill type name is the
     * head. A zone resolving to a SubEntryType is a sub-entry. Anything else, including a name not
     * found among the entities, is treated as an entry.
     */
    public static ZoneLevel getZoneLevel(String srcBillType, String definedZone, MainEntityType entityType) {
        if (srcBillType.equals(definedZone)) {
            return ZoneLevel.BILL_HEAD;
        }
        EntityType type = entityType.getAllEntities().get(definedZone);
        if (type instanceof SubEntryType) {
            return ZoneLevel.SUB_ENTRY;
        } else {
            return ZoneLevel.ENTRY;
        }
    }

    /**
     * Reads the enabled scheme header with this id and resolves the bill's org value source
     * through RegBillDao. When no enabled row matches, the returned scheme is empty and its fields
     * are unset.
     */
    public static EventDispatchScheme getDispatchScheme(Long dispatchId) {
        EventDispatchScheme scheme = new EventDispatchScheme();
        SqlBuilder sb = new SqlBuilder();
        sb.append("select t.fid,t.fnumber,t.fsourcebill,t.fcreateorg,t.fdefinedvaluezone,t.fdispatchinparams from t_fah_evt_disp_scheme t " +
                "where t.fid = ? and t.fenable = '1'", dispatchId);
        try (DataSet dataset = DB.queryDataSet(FahDispatchRuleDaoImpl.class.getName(), FAHCommonConstant.AI, sb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                String billType = row.getString("fsourcebill");
                String billOrgValueSource = RegBillDao.querySrcOrg(billType);
                scheme.setSrcBillType(billType);
                scheme.setBillOrgValueSource(billOrgValueSource);
                scheme.setDefaultOrg(row.getLong("fcreateorg"));
                scheme.setId(row.getLong("fid"));
                scheme.setNumber(row.getString("fnumber"));
                scheme.setDefinedValueZone(row.getString("fdefinedvaluezone"));
                scheme.setDispatchInParams(row.getString("fdispatchinparams"));
            }
        }
        return scheme;
    }

    /**
     * Gives each match field its 1-based position within its zone, following the map's iteration
     * order. For example, {billentry:{a:x,b:y}} becomes {billentry:{a:1,b:2}}. Parameter tuple
     * sequence numbers therefore depend on the order the JSON map was built in.
     */
    public static Map<String, Map<String, Integer>> getOrderMap(Map<String, Map<String, String>> map) {
        Map<String, Map<String, Integer>> dispatchOrderMap = new LinkedHashMap<>(map.size());
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
            Map<String, Integer> mapInt = new LinkedHashMap<>(entry.getValue().size());
            int seq = 1;
            for (Map.Entry<String, String> fieldEntry : entry.getValue().entrySet()) {
                mapInt.put(fieldEntry.getKey(), seq++);
            }
            dispatchOrderMap.put(entry.getKey(), mapInt);
        }
        return dispatchOrderMap;
    }

    /**
     * Loads the scheme's enabled rules with status 'C', grouped by value zone. Each rule's
     * in-param key lists the row's values for the zone's field keys, in map order. Those keys are
     * read as column names of this query, so they must be among the selected ftxtattr columns.
     * Rows whose zone has no field map are logged by fid and skipped.
     */
    public static Map<String, List<EventDispatchRuleData>> getEvtRuleDataMap(Long dispatchId, Map<String, Map<String, String>> conditionFieldMap, Map<Long, EventGenRuleGrp> evtGenRuleMap) {
        Map<String, List<EventDispatchRuleData>> evtRuleDataMap = new LinkedHashMap<>();
        SqlBuilder evtDispCfgSb = new SqlBuilder();
        evtDispCfgSb.append("select fid,fdispatchid,forgid,fvaluezone,fdispgrp,fhashcode,fenable,feffectdate,fexpiredate," +
                "fserialnumber,fstatus,ftxtattr1,ftxtattr2,ftxtattr3,ftxtattr4,ftxtattr5,ftxtattr6,ftxtattr7,ftxtattr8," +
                "ftxtattr9,ftxtattr10 from t_fah_evt_disp_rule where fdispatchid = ? and fenable = '1' and fstatus = 'C'", dispatchId);
        List<Long> dirtyDataList = new ArrayList<>(8);
        try (DataSet dataset = DB.queryDataSet(FahDispatchRuleDaoImpl.class.getName(), FAHCommonConstant.AI, evtDispCfgSb)) {
            while (dataset.hasNext()) {
                EventDispatchRuleData eventRuleData = new EventDispatchRuleData();
                Row row = dataset.next();
                String valueZone = row.getString("fvaluezone");
                // 设置规则关联方案
                eventRuleData.setDispatchId(row.getLong("fdispatchid"));
                eventRuleData.setDispGrp(row.getLong("fdispgrp"));
                eventRuleData.setEffectDate(row.getDate("feffectdate"));
                eventRuleData.setExpireDate(row.getDate("fexpiredate"));
                eventRuleData.setOrgId(row.getLong("forgid"));
                eventRuleData.setStatus(row.getString("fstatus"));
                Map<String, String> fieldMap = conditionFieldMap.get(valueZone);
                if (null == fieldMap) {
                    dirtyDataList.add(row.getLong("fid"));
                    continue;
                } else {
                    List<Object> fieldList = new LinkedList<>();
                    for (String field : fieldMap.keySet()) {
                        fieldList.add(row.getString(field));
                    }
                    eventRuleData.setInParamKey(fieldList);
                }
                // The rule group comes from evtGenRuleMap by fdispgrp, and it is null when that
                // group has no entry and sub-entry rows.
                eventRuleData.setEventGenRuleGrp(evtGenRuleMap.get(row.getLong("fdispgrp")));
                evtRuleDataMap.computeIfAbsent(valueZone, k -> new LinkedList<>()).add(eventRuleData);
            }
        }
        if (!dirtyDataList.isEmpty()) {
            logger.info("getEvtRuleDataMap has dirty data,[t_fah_evt_disp_rule] dispatchId: {}, dirtyDataList: {}",
                    dispatchId, dirtyDataList);
        }
        return evtRuleDataMap;
    }

    /**
     * Builds one EventGenRuleGrp per group entry fid, with its target event generation rule ids in
     * sub-entry and seq order. The inner join leaves out any group that has no sub-entry rows. The
     * id, number and scheme fields are set again on every row of the same group, which is harmless
     * because the values repeat.
     */
    public static Map<Long, EventGenRuleGrp> getEventGenRuleGrpMap(Long dispatchId) {
        Map<Long, EventGenRuleGrp> evtGenRuleMap = new LinkedHashMap<>();
        SqlBuilder evtDispEnCfgSb = new SqlBuilder();
        evtDispEnCfgSb.append("select t.fid,t.fnumber,a.fevtgenruleid,a.fseq from t_fah_evt_disp_en t join t_fah_evt_disp_suben a on a.fid = t.fid" +
                " and t.fdispatchid =? order by a.fentryid,a.fseq", dispatchId);
        try (DataSet dataset = DB.queryDataSet(FahDispatchRuleDaoImpl.class.getName(), FAHCommonConstant.AI, evtDispEnCfgSb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                EventGenRuleGrp ruleGrp = evtGenRuleMap.computeIfAbsent(row.getLong("fid"), k -> new EventGenRuleGrp());
                ruleGrp.setId(row.getLong("fid"));
                ruleGrp.setNumber(row.getString("fnumber"));
                ruleGrp.setDispatchId(dispatchId);
                List<Long> targeEvtRules = ruleGrp.getTargetEvtGenRules() == null ? new ArrayList<>() : ruleGrp.getTargetEvtGenRules();
                targeEvtRules.add(row.getLong("fevtgenruleid"));
                ruleGrp.setTargetEvtGenRules(targeEvtRules);
            }
        }
        return evtGenRuleMap;
    }


    /**
     * Reads the parameter config rows of the scheme and keeps only those whose zone and field
     * appear in the repaired parameter map with a non-empty source name. Each kept row becomes an
     * EventDispParam carrying its position from getOrderMap. Rows that fail these checks are
     * logged by fid and skipped, so stale config cannot add match fields the JSON no longer
     * defines.
     */
    public static Map<String, List<EventDispParam>> getTuplesZoneMap(Long dispatchId, Map<String, Map<String, String>> conditionFieldMap) {
        // 各值域下匹配字段的排序
        Map<String, Map<String, Integer>> dispatchOrderMap = getOrderMap(conditionFieldMap);
        SqlBuilder paramCfgSb = new SqlBuilder();
        paramCfgSb.append("select fid,fparamfield,fparamvaluesource,forgid,fvaluezone from " +
                "t_fah_evt_disp_paramCfg where fdispatchid = ?", dispatchId);
        // 四元组--值域参数配置表
        Map<String, List<EventDispParam>> fourTuplesZoneMap = new HashMap<>(8);
        List<Long> dirtyDataList = new ArrayList<>(8);
        try (DataSet dataset = DB.queryDataSet(FahDispatchRuleDaoImpl.class.getName(), FAHCommonConstant.AI, paramCfgSb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                String valueZone = row.getString("fvaluezone");
                String paramField = row.getString("fparamfield");
                Map<String, Integer> integerMap = dispatchOrderMap.get(valueZone);
                Map<String, String> stringMap = conditionFieldMap.get(valueZone);
                if (null == integerMap || null == stringMap) {
                    dirtyDataList.add(row.getLong("fid"));
                    continue;
                }
                Integer seq = integerMap.get(paramField);
                String paramValueSourceName = stringMap.get(paramField);
                if (null == seq || StringUtils.isEmpty(paramValueSourceName)) {
                    dirtyDataList.add(row.getLong("fid"));
                    continue;
                }
                EventDispParam dispParam = new EventDispParam(seq, paramField, row.getLong("forgid"),
                        row.getString("fparamvaluesource"), paramValueSourceName, valueZone);
                fourTuplesZoneMap.computeIfAbsent(valueZone, k -> new LinkedList<>()).add(dispParam);
            }
        }
        if (!dirtyDataList.isEmpty()) {
            logger.info("getTuplesZoneMap has dirty data,[t_fah_evt_disp_paramCfg] dispatchId: {}, dirtyDataList: {}",
                    dispatchId, dirtyDataList);
        }
        return fourTuplesZoneMap;
    }

    /**
     * 删除历史的字段数据
     */
    public static void deleteHistoryFieldEntryData(Long pkId) {
        // Removes every parameter config row of the scheme. saveFieldEntry calls this before
        // writing the new rows.
        DeleteServiceHelper.delete("fah_evt_disp_paramcfg", new QFilter[]{new QFilter("dispatchid", "=", pkId)});
    }


    /**
     * Returns the scheme's parameter config rows with field, source, org and zone, unfiltered and
     * unordered.
     */
    public static DynamicObjectCollection queryFieldEntrySetting(Long pkId) {
        return QueryServiceHelper.query("fah_evt_disp_paramcfg", "paramfield,paramvaluesource,org,valuezone", new QFilter[]{new QFilter("dispatchid", "=", pkId)});

    }


    /**
     * Returns the batch's view of rule rows as a UNION of two queries. The first takes committed
     * rows that have no staged row with the same fid in this batch. The second takes staged rows
     * of the batch whose change type is not 'D'. Zone, org and serial filters are optional and
     * skipped when null or empty, and flex columns are selected under their own DB names. The
     * caller must close the returned DataSet.
     */
    public static DataSet queryDataSet(Long pkId, String batchId, Long orgId, String valueZone, Set<Integer> serialNumSet,
                                       FlexFieldGrpCfg meta) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT t1.fId id, t1.fDispatchId dispatchid, t1.fOrgId orgid, t1.fValueZone valuezone, t1.fDispGrp dispgrp," +
                " t1.fHashCode hashcode, t1.fEnable enable_en, t1.fEffectDate effectdate, t1.fExpireDate expiredate, " +
                "t1.fSerialNumber serialnumber, t1.fstatus status");
        if (meta != null) {
            for (FlexFieldCfg cfg : meta) {
                sql.append(", ").append(cfg.getDbFieldNum()).append(" ").append(cfg.getDbFieldNum());
            }
        }

        sql.append(" FROM t_fah_evt_disp_rule t1 where t1.fDispatchId = ?", pkId);
        if (StringUtils.isNotEmpty(valueZone)) {
            sql.append(" AND t1.fValueZone = ?", valueZone);
        }

        if (orgId != null) {
            sql.append(" AND t1.fOrgId = ?", orgId);
        }

        // The serial filter narrows the outer committed rows but not the exclusion subquery, so
        // any committed row staged in this batch is hidden, whatever its serial number.
        if (serialNumSet != null && !serialNumSet.isEmpty()) {
            sql.appendIn(" AND t1.fSerialNumber", serialNumSet.toArray());
        }
        sql.append("AND t1.fId not in ");
        sql.append("(SELECT tmp.fId FROM t_fah_evt_disp_rule_tmp tmp WHERE tmp.fDispatchId = ?", pkId);
        if (StringUtils.isNotEmpty(valueZone)) {
            sql.append(" AND tmp.fValueZone = ?", valueZone);
        }
        sql.append(" AND tmp.fBatchId = ?", batchId);
        if (orgId != null) {
            sql.append(" AND tmp.fOrgId = ?", orgId);
        }
        sql.append(")");
        sql.append(" UNION ");

        //临时表明细
        sql.append("SELECT t2.fId id, t2.fDispatchId dispatchid, t2.fOrgId orgid, t2.fValueZone valuezone, t2.fDispGrp dispgrp," +
                " t2.fHashCode hashcode, t2.fEnable enable_en, t2.fEffectDate effectdate, t2.fExpireDate expiredate, " +
                "t2.fSerialNumber serialnumber, t2.fstatus status");
        if (meta != null) {
            for (FlexFieldCfg cfg : meta) {
                sql.append(", ").append(cfg.getDbFieldNum()).append(" ").append(cfg.getDbFieldNum());
            }
        }

        sql.append(" FROM t_fah_evt_disp_rule_tmp t2 where t2.fDispatchId = ?", pkId);
        sql.append(" AND t2.fBatchId = ?", batchId);
        // This excludes staged deletions, so a committed row the batch deletes is missing from
        // both halves of the union.
        sql.append(" AND t2.fChangeType != ?", 'D');
        if (StringUtils.isNotEmpty(valueZone)) {
            sql.append(" AND t2.fValueZone = ?", valueZone);
        }

        if (orgId != null) {
            sql.append(" AND t2.fOrgId = ?", orgId);
        }

        if (serialNumSet != null && !serialNumSet.isEmpty()) {
            sql.appendIn(" AND t2.fSerialNumber", serialNumSet.toArray());
        }
        // UNION also drops rows that are identical across both halves. The sort by org, zone and
        // serial applies to the combined result.
        sql.append(" order by orgid, valuezone, serialnumber");
        return DB.queryDataSet("FahEvenDispatchSchemeDao.queryDataSet", FAHCommonConstant.AI, sql);
    }

    /**
     * Looks up one group entry of the scheme by org, zone and number, returning its id and
     * fullnumber, or null when none matches.
     */
    public static DynamicObject queryEvtGrp(Long orgId, String valueZone, Long pkId, final String newValue) {
        QFBuilder qb = new QFBuilder();
        qb.add(new QFilter("org", "=", orgId));
        qb.add(new QFilter("valuezone", "=", valueZone));
        qb.add(new QFilter("dispatchid", "=", pkId));
        qb.add(new QFilter("number", "=", newValue));
        return QueryServiceHelper.queryOne("fah_evt_disp_en", "id, fullnumber", qb.toArray());
    }

    /**
     * Returns every committed row of the scheme whose hashcode, org and zone are shared with at
     * least one other row. Only hashcodes carried by some status 'A' row of the scheme are
     * checked. For example, r1 with status 'A' and r2 with any status, both hash h in org 1 and
     * zone Z, are both returned. Rows are sorted so each duplicate group is adjacent.
     */
    public static DataSet queryRepeatedRecordsByHashCode(final Long pkId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select t2.fid, t2.fOrgId, t2.fValueZone, t2.fhashcode, t2.fserialnumber, t2.feffectdate, t2.fexpiredate, ")
                .append("t2.ftxtattr1,t2.ftxtattr2,t2.ftxtattr3,t2.ftxtattr4,t2.ftxtattr5,")
                .append("t2.ftxtattr6,t2.ftxtattr7,t2.ftxtattr8,t2.ftxtattr9,t2.ftxtattr10 ")
                .append("from t_fah_evt_disp_rule t2 inner join ")
                .append("   (select t1.fhashcode, t1.fOrgId, t1.fValueZone ")
                .append("       from t_fah_evt_disp_rule t1 ")
                .append("       where t1.fdispatchid = ? ", pkId)
                .append("and t1.fhashcode in (select th.fhashcode from t_fah_evt_disp_rule th where th.fstatus = 'A' and th.fdispatchid = ?) ", pkId)
                .append("group by t1.fhashcode, t1.fOrgId, t1.fValueZone having count(1) > 1 ) tp ")
                .append("on t2.fOrgId = tp.fOrgId and t2.fhashcode = tp.fhashcode and t2.fValueZone = tp.fValueZone ")
                .append("where t2.fdispatchid = ? ", pkId)
                .append("order by t2.fOrgId, t2.fValueZone, t2.fhashcode");
        return DB.queryDataSet("FahEvenDispatchSchemeDao.queryRepeatedRecordsByHashCode", FAHCommonConstant.AI, sql);
    }


    /**
     * Sets the status on committed rules of the scheme that are not already at it, so rows already
     * at that status are left unchanged. The org, zone and serial filters apply only when
     * non-null. Staged rows are not touched.
     */
    public static void updateEntryCheckStatus(final Long pkId, String status, Set<Long> orgSet, String valueZone, Set<Integer> serialNumbers) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("UPDATE t_fah_evt_disp_rule SET fstatus = ? ", status);
        sql.append("WHERE fdispatchid = ? ", pkId);
        sql.append("AND fstatus != ? ", status);
        if (orgSet != null) {
            sql.appendIn("AND forgid", orgSet.toArray());
        }
        if (valueZone != null) {
            sql.append("AND fvaluezone = ? ", valueZone);
        }
        if (serialNumbers != null) {
            sql.appendIn("AND fserialnumber", serialNumbers.toArray());
        }
        DB.execute(FAHCommonConstant.AI, sql);
    }


    /**
     * Records the scheme's check status together with the current server time as the last check
     * time.
     */
    public static void updateCheckStatus(final Long pkId, final String checkStatus) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("UPDATE t_fah_evt_disp_scheme SET fcheckstatus = ? ", checkStatus);
        sql.append(", flastchecktime = ? ", new Date());
        sql.append("WHERE fid = ?", pkId);
        DB.execute(FAHCommonConstant.AI, sql);
    }

    /**
     * Returns the ids from the list whose scheme enable value currently equals the given value.
     * Ids not found or with another value are left out.
     */
    public static List<Object> getUpdateablePKs(List<Object> ids, String enable) {
        DynamicObjectCollection query = QueryServiceHelper.query("fah_evt_dispatch_scheme", "id",
                new QFilter[]{
                        new QFilter("enable", "=", enable),
                        new QFilter("id", "in", ids)
                });
        return query
                .stream()
                .map(o -> o.get("id"))
                .collect(Collectors.toList());
    }

    /**
     * Writes the enable flag directly to every listed scheme row with no per-row filter, so
     * callers can narrow the ids first with getUpdateablePKs.
     */
    public static void switchEnable(List<Object> ids, String enable) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("update t_fah_evt_disp_scheme set fenable = ? ", enable);
        sb.appendIn("where fid ", ids);
        DB.execute(FAHCommonConstant.AI, sb);
    }

    /**
     * Returns scheme numbers for the given ids in query result order, which need not follow the id
     * list.
     */
    public static List<String> getModelNumberById(List<Object> ids) {
        DynamicObjectCollection query = QueryServiceHelper.query("fah_evt_dispatch_scheme", "number",
                new QFilter[]{
                        new QFilter("id", "in", ids)
                });
        return query.stream()
                .map(o -> o.getString("number"))
                .collect(Collectors.toList());
    }

    /**
     * Deletes the schemes through the platform delete service, using the scheme entity type from
     * the metadata cache.
     */
    public static void deleteRuleByIds(List<Object> ids) {
        DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("fah_evt_dispatch_scheme"), ids.toArray());
    }

    /**
     * Collects the ids of dispatch schemes assigned to any of the given orgs, as a set so a scheme
     * shared by several orgs appears once.
     */
    public static Set<Long> querySchemeByUseableOrg(List<Object> orgIds) {
        QFBuilder qb = new QFBuilder();
        qb.add(new QFilter("ownorg", "in", orgIds));
        qb.add(new QFilter("targetbaseprop", "=", "fah_evt_dispatch_scheme"));
        DynamicObjectCollection collection = QueryServiceHelper.query("fah_valmap_type_org", "maptype", qb.toArray());
        return collection.stream().map(o -> o.getLong("maptype")).collect(Collectors.toSet());
    }

    /**
     * True when another scheme master already uses the number. Versions sharing masterId are
     * excluded, so a scheme does not clash with itself.
     */
    public static boolean isNumberExist(String number, Long masterId) {
        QFBuilder qb = new QFBuilder();
        qb.add(new QFilter("number", "=", number));
        qb.add(new QFilter("masterid", "!=", masterId));
        return QueryServiceHelper.exists("fah_evt_dispatch_scheme", qb.toArray());
    }

    /**
     * True when any committed rule matches, or any staged rule of this batch matches. The
     * committed check ignores the batch, and the staged check ignores the change type, so a row
     * staged for deletion still counts. Both queries use the FI route, and the committed query
     * runs first so the second is skipped on a hit.
     */
    public static boolean isExistData(Long pkId, Long orgId, String valueZone, String batchId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select count(1) as cnt from t_fah_evt_disp_rule where fDispatchId = ?", pkId);
        if (orgId != null) {
            sql.append(" and forgid = ?", orgId);
        }
        if (valueZone != null) {
            sql.append(" and fvaluezone = ?", valueZone);
        }
        try (DataSet dataSet = DB.queryDataSet("FahEvenDispatchSchemeDao.isExistDataByOrgId", FAHCommonConstant.FI, sql)) {
            if (dataSet.hasNext()) {
                int count = dataSet.next().getInteger("cnt");
                if (count > 0) {
                    return true;
                }
            }
        }

        SqlBuilder sql2 = new SqlBuilder();
        sql2.append("select count(1) as cnt from t_fah_evt_disp_rule_tmp where fDispatchId = ?", pkId);
        if (orgId != null) {
            sql2.append(" and forgid = ?", orgId);
        }
        if (valueZone != null) {
            sql2.append(" and fvaluezone = ?", valueZone);
        }
        sql2.append(" and fBatchId = ?", batchId);
        try (DataSet dataSet = DB.queryDataSet("FahEvenDispatchSchemeDao.isExistDataByOrgId", FAHCommonConstant.FI, sql2)) {
            if (dataSet.hasNext()) {
                int count = dataSet.next().getInteger("cnt");
                if (count > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDisGrpNumberExist(Long id, Long dispatchId, Long orgId, Object number) {
        QFBuilder qf = new QFBuilder();
        qf.add(new QFilter("id", "!=", id));
        qf.add(new QFilter("dispatchid", "=", dispatchId));
        qf.add(new QFilter("org", "=", orgId));
        qf.add(new QFilter("number", "=", number));
        return QueryServiceHelper.exists("fah_evt_disp_en", qf.toArray());
    }

    /**
     * Finds staged, non-deleted rows of the batch whose effect date is after their expire date.
     * Rows missing either date are not checked. Results are keyed "orgId$zone" with the serial
     * numbers as values. For example, org 100, zone billentry and serials 3 and 5 give
     * {"100$billentry":[3,5]}.
     */
    public static Map<String, Set<Integer>> queryTimeIllegalTempData(Long pkId, String batchId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fOrgId, fValueZone, fserialnumber from t_fah_evt_disp_rule_tmp where fDispatchId = ? ", pkId);
        sql.append("and fchangetype != 'D' ");
        sql.append("and feffectdate is not null and fexpiredate is not null ");
        sql.append("and feffectdate > fexpiredate and fBatchId = ?", batchId);
        sql.append(" order by fOrgId");
        Map<String, Set<Integer>> result = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("FahEvenDispatchSchemeDao.queryTimeIllegalTempData",
                FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                result.computeIfAbsent(row.getLong("fOrgId") + "$" + row.getString("fValueZone"), k -> new HashSet<>())
                        .add(row.getInteger("fserialnumber"));
            }
        }
        return result;
    }

    /**
     * Blanks the given columns to a single space for one scheme zone in both the committed and the
     * staged table. The committed rows also get fstatus reset to "A", which puts them back in
     * scope for queryRepeatedRecordsByHashCode. Column names are joined into the SQL as given, so
     * they must be real column names of both tables. At least one is expected.
     */
    public static void deleteDataByDbFields(Long pkId, String zone, Set<String> delDbFieldSet) {
        StringBuilder sqlHead = new StringBuilder();
        sqlHead.append("UPDATE t_fah_evt_disp_rule SET ");
        for (String dbField : delDbFieldSet) {
            sqlHead.append(dbField).append(" = ' ', ");
        }
        // The committed update needs no comma trimming, because the fstatus assignment follows the
        // last blanked column.
        SqlBuilder sql = new SqlBuilder();
        sql.append(sqlHead.toString());
        sql.append("fstatus = ? ", "A");
        sql.append("WHERE fDispatchId = ? ", pkId);
        sql.append("AND fValueZone = ?", zone);

        StringBuilder sqlHead2 = new StringBuilder();
        sqlHead2.append("UPDATE t_fah_evt_disp_rule_tmp SET ");
        for (String dbField : delDbFieldSet) {
            sqlHead2.append(dbField).append(" = ' ', ");
        }
        // The staged update has no trailing assignment, so the comma after the last column is
        // removed to keep the SET list valid.
        sqlHead2.deleteCharAt(sqlHead2.lastIndexOf(","));
        SqlBuilder sql2 = new SqlBuilder();
        sql2.append(sqlHead2.toString());
        sql2.append("WHERE fDispatchId = ? ", pkId);
        sql2.append("AND fValueZone = ?", zone);

        DB.execute(FAHCommonConstant.AI, sql);
        DB.execute(FAHCommonConstant.AI, sql2);
    }

    /**
     * Deletes the scheme's group entries that no committed rule refers to through fdispgrp. Staged
     * rows are not consulted. When no committed rule references any group, the list is empty and
     * nothing is deleted.
     */
    public static void clearUnreferredSchemeEntryRec(Long pkId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select distinct fdispgrp from t_fah_evt_disp_rule where fdispatchid = ?", pkId);
        List<Long> schemeEntryPkList = new LinkedList<>();
        try (DataSet dataSet = DB.queryDataSet("clearUnreferredSchemeEntryRec_query", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                schemeEntryPkList.add(dataSet.next().getLong("fdispgrp"));
            }
        }
        if (!schemeEntryPkList.isEmpty()) {
            QFBuilder qfBuilder = new QFBuilder("id", "not in", schemeEntryPkList);
            qfBuilder.add("dispatchid", "=", pkId);
            //在evt_disp_rule中没有使用的方案分类组
            DeleteServiceHelper.delete("fah_evt_disp_en", qfBuilder.toArray());
        }
    }

    /**
     * 查询单据类型存在方案
     */
    public static Set<String> queryExistBySrcBill(Collection<String> srcBillTypes) {
        // The result holds only the bill types that have at least one scheme. distinct keeps the
        // rows read to one per bill type.
        Set<String> hasSchemeSet = new HashSet<>();
        QFilter qFilter = new QFilter("group", "in", srcBillTypes);
        try (DataSet rows = QueryServiceHelper.queryDataSet(algoKey,
                "fah_evt_dispatch_scheme", "group", qFilter.toArray(), null)) {
            rows.distinct().forEach(row -> hasSchemeSet.add(row.getString("group")));
        }
        return hasSchemeSet;
    }

    /**
     * 根据规则标识查询规则名字
     *
     * @param ruleNumSet rule numbers
     * @return number : name
     */
    public static Map<String, String> getRuleNumberMapByNumberSet(Set<String> ruleNumSet) {
        // Returns an empty map for an empty set without running a query. Numbers with no matching
        // rule are simply absent from the map.
        Map<String, String> ruleNumberNameMap = new HashMap<>(ruleNumSet.size());
        if (!ruleNumSet.isEmpty()) {
            DynamicObjectCollection col = QueryServiceHelper.query("fah_evt_gen_rule", "number,name",
                    new QFilter[]{new QFilter("number", "in", ruleNumSet)});
            for (DynamicObject obj : col) {
                ruleNumberNameMap.put(obj.getString("number"), obj.getString("name"));
            }
        }
        return ruleNumberNameMap;
    }

    /**
     * Replaces the scheme's whole parameter config with the given map. Keys have the form
     * "orgId$zone", so each key must contain "$". For example,
     * {"100$billentry":{ftxtattr1:"material"}} yields one row with org 100, zone billentry, field
     * ftxtattr1 and source material. All objects are built first, then the old rows are deleted
     * and the new rows saved.
     */
    public static void saveFieldEntry(Map<String, Map<String, String>> fieldSourceMap, Long pkId) {
        //<组织$值域，Map<字段，值源>>
        List<DynamicObject> data = new LinkedList<>();

        for (Map.Entry<String, Map<String, String>> entry : fieldSourceMap.entrySet()) {
            String[] split = entry.getKey().split("\\$");
            String orgStr = split[0];
            String zone = split[1];
            for (Map.Entry<String, String> subEntry : entry.getValue().entrySet()) {
                DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("fah_evt_disp_paramcfg");
                obj.set("dispatchid", pkId);
                obj.set("valuezone", zone);
                // The org part of the key is converted to a Long through ObjectConverterFactory
                // before it is stored.
                obj.set("org", ObjectConverterFactory.getLong(orgStr));
                obj.set("paramfield", subEntry.getKey());
                obj.set("paramvaluesource", subEntry.getValue());
                data.add(obj);
            }
        }
        // The delete comes after the new objects are built, so an exception while building leaves
        // the existing config in place.
        deleteHistoryFieldEntryData(pkId);
        SaveServiceHelper.save(data.toArray(new DynamicObject[0]));
    }
}
