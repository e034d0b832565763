/*
 * Routes one bill type's bill IDs to event generation rules and hands the resulting batches to a
 * caller-supplied consumer. Each bill's organization picks a dispatch scheme from the
 * thread-cached scheme collection. Each of that scheme's value zones then queries the bill entry
 * rows, builds a condition-value key per row, and looks up a dispatch rule by organization,
 * falling back to the scheme's default organization, and by date validity. Matched entries build
 * up per rule group in one shared map and are flushed to the consumer when a batch fills and once
 * more at the end. Bills with no scheme or no usable rule are logged and saved as skipped or
 * failed.
 */
package kd.fi.v2.fah.event.mservice.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.service.IMatchEventRuleService;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.DebugTrace;
import kd.fi.v2.fah.cache.threadcache.EvtRuleThreadCache;
import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.datasource.QueryDataSourceFactory;
import kd.fi.v2.fah.event.EventDispatchResult;
import kd.fi.v2.fah.event.EventGenerateParam;
import kd.fi.v2.fah.event.FahEvtTaskParam;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.models.event.dispatch.ConditionField;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchScheme;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchSchemeCollection;
import kd.fi.v2.fah.models.event.dispatch.EventGenRuleGrp;
import kd.fi.v2.fah.models.event.dispatch.ValueZone;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.util.BuildEvtDataUtil;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件分流及事件生成服务
 */
public class MatchEventRuleServiceImpl2 implements IMatchEventRuleService {
    private static final Log logger = LogFactory.getLog(MatchEventRuleServiceImpl2.class);
    private final FahEventGenOprEnum eventGenOprEnum;
    //分流结果达到该条数时批量生成事件参数
    private final int dispatchResultBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.dispatchResultBatchSize",
            "999"));
    //单据匹配不到生成规则时-最大消息记录条数
    private final int maxUnMatchEvtRuleMsgCount = Integer.parseInt(SysParamConfig.get("fah.evt.maxUnMatchEvtRuleMsgCount",
            "100"));

    public MatchEventRuleServiceImpl2(FahEventGenOprEnum eventGenOprEnum) {
        this.eventGenOprEnum = eventGenOprEnum;
    }

    /**
     * The rule groups found for matched entries build up in resultMap, which handleDispatchResult
     * fills and flushes when full. The final loop over resultMap must run after every scheme and
     * zone has been read, or entries below the batch size would never reach the consumer.
     */
    @Override
    public void dispatchSchemeEvtRules(String billType, Collection<Long> billIds, IFahJobContext fahJobContext,
                                       Consumer<EventGenerateParam> consumer) {
        // Keyed by event generation rule group ID and shared across all schemes and value zones,
        // so rows from different zones that hit the same group merge into one result. That result
        // keeps the entity name of the zone that first created it.
        Map<Long, EventDispatchResult> resultMap = new HashMap<>(8);
        // 查询事件源系统信息
        PairTuple<Integer, Long> srcSysTuple = getSrcSystemInfo(billType);
        // 事件分流方案，按组织维度存放
        EventDispatchSchemeCollection eventDispatchSchemeCollection = EvtRuleThreadCache.getEvtDisSchemeCollCfgCached(billType);
        // 校验分流方案，重点检查分流方案、分流方案组织配置字段、分流组织、分流规则
        boolean checkResult = eventDispatchSchemeCollection != null
                && !StringUtils.isEmpty(eventDispatchSchemeCollection.getBillOrgValueSource())
                && null != eventDispatchSchemeCollection.getOrgToDispatchScheme()
                && !CollectionUtils.isEmpty(eventDispatchSchemeCollection.getOrgToDispatchScheme().keySet());
        // When the scheme collection is missing, has no organization value field or maps no
        // organization, every input bill is saved as UNMATCHED_DISPATCH_RULE and the consumer is
        // never called.
        if(!checkResult){
            String noFoundEnableDispatchRule = ResManager.loadKDString("单据未配置分流规则，或分流规则被禁用，" +
                    "或未配置组织取值字段。", "MatchEventRuleServiceImpl_02", "fi-ai-mservice");
            fahJobContext.getFahBgTaskLogger().addDetailEntryErr(noFoundEnableDispatchRule);
            Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap = new HashMap<>(1);
            skipBillIdsMap.put(BillDataProcessErrorCategoryEnum.UNMATCHED_DISPATCH_RULE, billIds);
            BuildEvtDataUtil.saveSkipBills(fahJobContext.getRequestId(), billType, skipBillIdsMap);
            return;
        }
        // 按组织和对应分流规则ID分组需要查询分流规则的单据ID
        Map<Long, Map<Long, List<Long>>> orgDispatchBillIds = getDispatchBillIds(eventDispatchSchemeCollection, billIds);
        // 区分匹配到分流方案的单据和未匹配的单据
        PairTuple<Map<Long, Set<Long>>, Set<Long>> matchedAndUnMatchDispatchRuleBillIds =
        		checkUnMatchDispatchRule(billIds, orgDispatchBillIds);
        // 匹配不到分流规则的
        if (matchedAndUnMatchDispatchRuleBillIds.getValue().size() > 0 ) {
            // The pair's value holds input IDs that getDispatchBillIds did not return: bills the
            // query did not find, or bills whose organization has no scheme.
            logger.info("buildEventData_unMatchDispatchRuleBillIds.size:{}",
            		matchedAndUnMatchDispatchRuleBillIds.getValue().size());
            fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_unMatchDispatchRuleBillIds.size: %d",
            		matchedAndUnMatchDispatchRuleBillIds.getValue().size()));
            Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap = new HashMap<>(1);
            skipBillIdsMap.put(BillDataProcessErrorCategoryEnum.UNMATCHED_DISPATCH_RULE, matchedAndUnMatchDispatchRuleBillIds.getValue());
            BuildEvtDataUtil.saveSkipBills(fahJobContext.getRequestId(), billType, skipBillIdsMap);
        }
        // Logs only; the later processing iterates orgDispatchBillIds directly, not this map.
        for(Map.Entry<Long, Set<Long>> dispatchGroups : matchedAndUnMatchDispatchRuleBillIds.getKey().entrySet()) {
            logger.info("buildEventData_DispatchRuleId: {}, matchDispatchRuleBillIds.size: {}",
                    dispatchGroups.getKey(), dispatchGroups.getValue().size());
            fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_DispatchRuleId: %d, matchDispatchRuleBillIds.size: %d",
                    dispatchGroups.getKey(), dispatchGroups.getValue().size()));
        }
        // 日期校验
        Date date = new Date();
        // 匹配不到事件生成规则的单据
        Map<Long, Map<Long, Set<String>>> unMatchEvtRuleBillIdsMap = new HashMap<>(orgDispatchBillIds.size());
        // 开始处理单据，按方案维度查询
        for(Map.Entry<Long, Map<Long, List<Long>>> entry : orgDispatchBillIds.entrySet()) {
            Long dispatchId = entry.getKey();
            Map<Long, List<Long>> billIdOrgGroup = entry.getValue();
            // Bills from every organization under one scheme are merged into a single set, so each
            // value zone queries them in one call and duplicates collapse.
            Set<Long> allBillIds = billIdOrgGroup.values().stream().flatMap(Collection::stream).collect(Collectors.toSet());
            // Registered before any row is read, so every scheme reaches the final reporting loop;
            // schemes whose map stays empty are skipped there.
            Map<Long, Set<String>> unMatchBillIds = new HashMap<>(allBillIds.size());
            unMatchEvtRuleBillIdsMap.put(dispatchId, unMatchBillIds);
            EventDispatchScheme eventDispatchScheme = EvtRuleThreadCache.getEvtDisSchemeCfgCached(dispatchId);
            // Each value zone runs its own query and matches independently. A bill can have
            // entries matched in one zone and unmatched in another, and then it counts as both
            // dispatched and failed.
            for(ValueZone valueZone : eventDispatchScheme.getDefinedValueZones()) {
                // 按组合查询业务单据ID，
                try (DataSet dataSet = BuildEvtDataUtil.getDatasetForDispatch(eventDispatchScheme.getSrcBillType(), valueZone.getSelector(),
                        valueZone.getOrderBy(), eventDispatchScheme.getBillPkField(), allBillIds)) {
                    while(dataSet.hasNext()) {
                        Row row = dataSet.next();
                        // The bill ID and organization columns are read under the fixed aliases
                        // fid and forgid, while the entry ID alias comes from the zone.
                        Long billId = row.getLong("fid");
                        Long billEntryId = row.getLong(valueZone.getBillEntryIdAlias());// dataSet需要别名
                        Long orgId = row.getLong("forgid");
                        // Condition values are read as strings in the order of the condition
                        // fields, and this list is the lookup key. If neither the row's
                        // organization nor the default organization has fields, the key stays
                        // empty.
                        List<Object> conditionValueList = new LinkedList<>();
                        // Field lists are resolved per organization first; an empty or missing
                        // list falls back to the scheme's default organization.
                        List<ConditionField> conditionFields = valueZone.getOrgConditionFieldMap().get(orgId);
                        if (CollectionUtils.isEmpty(conditionFields)) {
                            conditionFields = valueZone.getOrgConditionFieldMap().get(eventDispatchScheme.getDefaultOrg());
                        }
                        if (CollectionUtils.isNotEmpty(conditionFields)) {
                            for (ConditionField conditionField : conditionFields) {
                                conditionValueList.add(row.getString(conditionField.getAlias()));
                            }
                        }
                        BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData> eventDispatchRuleDataMap =
                                valueZone.getLookupRuleMap().get(orgId);
                        EventDispatchRuleData eventDispatchRuleData =
                                null == eventDispatchRuleDataMap ? null : eventDispatchRuleDataMap.get(conditionValueList);
                        // The rule lookup repeats the same fallback: organization map first, then
                        // the default organization's map. Both use the key built from the fields
                        // chosen above.
                        if (null == eventDispatchRuleData) {
                            eventDispatchRuleDataMap = valueZone.getLookupRuleMap().get(eventDispatchScheme.getDefaultOrg());
                            eventDispatchRuleData =
                                    null == eventDispatchRuleDataMap ? null : eventDispatchRuleDataMap.get(conditionValueList);
                        }
                        // 分流规则不在有效期内则视为未匹配
                        if (null == eventDispatchRuleData
                                || eventDispatchRuleData.getEffectDate().after(date)
                                || eventDispatchRuleData.getExpireDate().before(date)) {
                            // A found rule whose effect date is later than the current time, or
                            // whose expiry date is earlier, is treated as not found. It then goes
                            // down the unmatched path below.
                            eventDispatchRuleData = null;
                        }
                        if (null == eventDispatchRuleData || null == eventDispatchRuleData.getEventGenRuleGrp()
                                || CollectionUtils.isEmpty(eventDispatchRuleData.getEventGenRuleGrp().getTargetEvtGenRules())) {
                            // 匹配不上时，记录未匹配的条件字段值
                            String unMatchConditionFieldValue = BuildEvtDataUtil.buildUnMatchConditionFieldValue(billType,
                                    valueZone, conditionFields, conditionValueList);
                            // An error entry is written for every unmatched row, whether or not
                            // the per-bill message set below has reached its cap.
                            String dispatchUnMatchGenRule = String.format(ResManager.loadKDString("%1$s，请检查条件配置或日期配置，单据ID：“%2$d”，单据体“%3$s”ID：“%4$d”。", "MatchEventRuleServiceImpl_01", "fi-ai-mservice"), unMatchConditionFieldValue, billId, valueZone.getEntityName(), billEntryId);
                            fahJobContext.getFahBgTaskLogger().addDetailEntryErr(dispatchUnMatchGenRule);

                            // Messages are grouped per bill in insertion order and deduplicated.
                            // After maxUnMatchEvtRuleMsgCount distinct messages (default 100),
                            // further ones for that bill are dropped.
                            Set<String> msgSet = unMatchBillIds.computeIfAbsent(billId, k -> new LinkedHashSet<>());
                            if (msgSet.size( )< maxUnMatchEvtRuleMsgCount)
                            {
                                msgSet.add(unMatchConditionFieldValue);
                            }
                            continue;
                        }
                        EventGenRuleGrp eventGenRuleGrp = eventDispatchRuleData.getEventGenRuleGrp();
                        // Only rows whose rule group has at least one target generation rule get
                        // here.
                        handleDispatchResult(resultMap, consumer, eventDispatchScheme.getSrcBillType(), valueZone.getEntityName(),
                                billId, billEntryId, eventGenRuleGrp, srcSysTuple, fahJobContext);
                    }
                }
            }
        }
        // 处理遗留在resultMap中的分流结果
        for (EventDispatchResult eventDispatchResult : resultMap.values()) {
            // Flushes the remainders. Results already flushed at exactly the batch size have empty
            // entry IDs, so buildEventGenerateParams returns at once for them.
            buildEventGenerateParams(eventDispatchResult, srcSysTuple, consumer, fahJobContext);
        }
        // 日志及表记录 匹配不到事件生成规则的单据
        for (Map.Entry<Long, Map<Long, Set<String>>> unMatchAnyEvtRuleBillIdsEntry : unMatchEvtRuleBillIdsMap.entrySet()) {
            Long dispatchId = unMatchAnyEvtRuleBillIdsEntry.getKey();
            Map<Long, Set<String>> unMatchAnyEvtRuleBillIds = unMatchAnyEvtRuleBillIdsEntry.getValue();
            logger.info("buildEventData_unMatchEvtRuleBillIds.size:{} , dispatchId: {}", unMatchAnyEvtRuleBillIds.size(), dispatchId);
            if (unMatchAnyEvtRuleBillIds.isEmpty()) {
                continue;
            }
            fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_unMatchEvtRuleBillIds.size: %d, dispatchId: %d, unMatchAnyEvtRuleBillIds; %s",
                    unMatchAnyEvtRuleBillIds.size(), dispatchId, unMatchAnyEvtRuleBillIds));
            // Bills are saved under UNMATCHED_GEN_RULE together with their collected
            // condition-value messages.
            BuildEvtDataUtil.saveFailBillsUnMatchEvtRule(fahJobContext.getRequestId(), billType, dispatchId, 0,
            		unMatchAnyEvtRuleBillIds, BillDataProcessErrorCategoryEnum.UNMATCHED_GEN_RULE);
        }
    }

    /**
     * Splits the input IDs using the scheme grouping. Example: ids {1,2,3} and orgDispatchBillIds
     * {10:{100:[1,2]}} give key {10:{1,2}} and value {3}. Empty ID lists are skipped, so a scheme
     * appears in the key only if it has at least one bill.
     */
    private PairTuple<Map<Long, Set<Long>>, Set<Long>> checkUnMatchDispatchRule(Collection<Long> ids, Map<Long, Map<Long, List<Long>>> orgDispatchBillIds) {
        Set<Long> matched = new HashSet<>(ids.size());
        Map<Long, Set<Long>> matchedMap = new HashMap<>(orgDispatchBillIds.size());
        for (Map.Entry<Long, Map<Long, List<Long>>> dispatchMapEntry : orgDispatchBillIds.entrySet()) {
        	for (List<Long> matchedIds : dispatchMapEntry.getValue().values()) {
        		if (matchedIds.size() == 0) {
        			continue;
        		}
        		matched.addAll(matchedIds);
        		matchedMap
	                .computeIfAbsent(dispatchMapEntry.getKey(), k -> new HashSet<>(16))
	                .addAll(matchedIds);
        	}
        }
        // The input is copied into a new set, so the caller's collection is left unchanged and
        // repeated IDs appear once.
        Set<Long> idSet = new HashSet<>(ids);
        idSet.removeAll(matched);
        return new PairTuple<>(matchedMap, idSet);
    }

    /**
     * Adds one matched entry to its rule group's result. When the result holds
     * dispatchResultBatchSize entry IDs (default 999), it flushes them to the consumer. Example:
     * the 999th entry for a group triggers a flush, and the 1000th starts a new batch in the same
     * result object.
     */
    private void handleDispatchResult(Map<Long, EventDispatchResult> resultMap, Consumer<EventGenerateParam> consumer,
                                      String srcBillType, String entityName, Long fid, Long billEntryId, EventGenRuleGrp eventGenRuleGrp,
                                      PairTuple<Integer, Long> srcSysTuple, IFahJobContext fahJobContext) {
        // The result is created once per group, with the group's dispatch ID, its target
        // generation rules and the current zone's entity name.
        EventDispatchResult eventDispatchResult = resultMap.computeIfAbsent(eventGenRuleGrp.getId(),
                k -> new EventDispatchResult(eventGenRuleGrp.getDispatchId(), eventGenRuleGrp.getId(), srcBillType, eventGenRuleGrp.getTargetEvtGenRules(), entityName));
        eventDispatchResult.getBillIds().add(fid);
        eventDispatchResult.getBillEntryIds().add(billEntryId);
        // This per-bill entry map is not cleared by buildEventGenerateParams. It keeps every entry
        // added to the group across flushes.
        eventDispatchResult.getBillEntryIdMap().computeIfAbsent(fid, k -> new LinkedList<>()).add(billEntryId);
        if(eventDispatchResult.getBillEntryIds().size() >= dispatchResultBatchSize) {
            buildEventGenerateParams(eventDispatchResult, srcSysTuple, consumer, fahJobContext);
        }
    }

    /**
     * Emits one EventGenerateParam per generation rule ID in the result, each carrying the current
     * bill and entry IDs, then clears those two collections so the result can gather the next
     * batch. An empty entry set emits nothing.
     */
    private void buildEventGenerateParams(EventDispatchResult eventDispatchResult, PairTuple<Integer, Long> srcSysTuple,
                                          Consumer<EventGenerateParam> consumer, IFahJobContext fahJobContext) {
        if(eventDispatchResult.getBillEntryIds().isEmpty()) {
            return;
        }
        for (Long genRuleId : eventDispatchResult.getGenRuleIds()) {
            EventGenerateParam eventGenerateParam = new EventGenerateParam();
            eventGenerateParam.setFahEvtTaskParam(new FahEvtTaskParam(eventDispatchResult.getDispatchId(), 0, eventDispatchResult.getBillType()));
            eventGenerateParam.setRuleId(genRuleId);
            eventGenerateParam.setSrcSysType(srcSysTuple.getKey());
            eventGenerateParam.setSrcSysId(srcSysTuple.getValue());
            // The IDs are copied into new sets, so the clear after the loop does not empty the
            // collections already passed to the consumer.
            eventGenerateParam.setBillIds(new LinkedHashSet<>(eventDispatchResult.getBillIds()));
            eventGenerateParam.setSourceEntry(eventDispatchResult.getSourceEntry());
            eventGenerateParam.setBillEntryIds(new LinkedHashSet<>(eventDispatchResult.getBillEntryIds()));
            consumer.accept(eventGenerateParam);
            // The parameter is serialized to JSON only when debug tracing is on, because every
            // parameter would otherwise be written into the task log.
            if (DebugTrace.enable()) {
                fahJobContext.getFahBgTaskLogger().addDetailEntry("eventGenerateParam:" + JSON.toJSONString(eventGenerateParam));
            }
        }
        // Clearing happens only after every rule's parameter has been accepted, so all rules in
        // the group see the same batch.
        eventDispatchResult.getBillIds().clear();
        eventDispatchResult.getBillEntryIds().clear();
    }


    /**
     * Returns scheme ID → organization ID → bill IDs in row order. Example: orgToDispatchScheme
     * {100:10, 200:10} and rows (1,100), (2,200), (3,300) give {10:{100:[1],200:[2]}}, and bill 3
     * is dropped.
     */
    private Map<Long, Map<Long, List<Long>>> getDispatchBillIds(EventDispatchSchemeCollection eventDispatchSchemeCollection, Collection<Long> ids) {
        String select = String.join(",", eventDispatchSchemeCollection.getPrimaryKey(), eventDispatchSchemeCollection.getBillOrgValueSource());
        // The organization filter goes into the query only when fewer than 5000 organizations are
        // mapped. Otherwise all rows come back and unmapped organizations are dropped by the null
        // check below.
        QFilter orgIdsFilter = eventDispatchSchemeCollection.getOrgToDispatchScheme().size() < 5000 ?
                new QFilter(eventDispatchSchemeCollection.getBillOrgValueSource(), "in",
                        eventDispatchSchemeCollection.getOrgToDispatchScheme().keySet()) : null;
        Map<Long, Map<Long, List<Long>>> orgDispatchBillIds = new LinkedHashMap<>();
        try (DataSet dataset = QueryDataSourceFactory.getQueryDataSource(eventDispatchSchemeCollection.getSrcBillType())
                .queryBillDataInfo(new ArrayList<>(ids),
                        orgIdsFilter, select, null, -1)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                Long useOrgId = row.getLong(eventDispatchSchemeCollection.getBillOrgValueSource());
                Long dispatchId = eventDispatchSchemeCollection.getOrgToDispatchScheme().get(useOrgId);
                if (null == dispatchId) {
                    continue;
                }
                orgDispatchBillIds.computeIfAbsent(dispatchId, k -> new LinkedHashMap<>())
                        .computeIfAbsent(useOrgId, k -> new LinkedList<>())
                        .add(row.getLong(eventDispatchSchemeCollection.getPrimaryKey()));
            }
        }
        return orgDispatchBillIds;
    }

    /**
     * Returns the pair (1, 1001) for a bill type starting with fah_e_ and (0, 0) for any other.
     * Example: fah_e_sample gives (1, 1001).
     */
    private PairTuple<Integer, Long> getSrcSystemInfo(String billType) {
        long srcSysId = 0L;
        // 外部事件单据类型以 fah_e_ 开头
        Integer srcSysType = billType.startsWith("fah_e_") ? 1 : 0;
        if (srcSysType.intValue() != 0) {
            srcSysId = 1001L;
        }
        return new PairTuple<>(srcSysType, srcSysId);
    }


}
