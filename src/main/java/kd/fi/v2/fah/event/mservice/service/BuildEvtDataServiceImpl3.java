/*
 * Generates business events for source bills under one matched event rule. buildEvtData reads one
 * row per value-region row (bill header or entry) and builds one event header per distinct region
 * row id. It saves headers in batches of evtHeadBatchSize and hands each saved batch's ids to the
 * callback set through setExecuteFunctions. buildEvtLineByRequest reloads saved headers, groups
 * them by bill type, rule and source entry, and builds event lines per rule line group, flushing
 * them every evtLineBatchSize rows. prepareRuleModelCfg rewrites the cached rule config, so it
 * runs before createContext and before the alias builders that read that config.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.threadcache.EvtRuleThreadCache;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.dao.event.RegBillDao;
import kd.fi.v2.fah.dao.event.context.BuildEvtContext;
import kd.fi.v2.fah.event.EventGenerateParam;
import kd.fi.v2.fah.event.EvtHeadInfo;
import kd.fi.v2.fah.event.FahEvtTaskParam;
import kd.fi.v2.fah.getvaluehandle.FieldGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.GetValueHandleFactory;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.job.FahJobContext;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.util.BuildEvtDataUtil;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 业务事件生成：按分流匹配到的事件生成规则，为取值区域(单据头或单据体)的每一行生成一个事件头，
 * 每批事件头保存后交给回调生成事件行(及分录凭证)；事件行按规则行取金额，先写暂存表，事件成功时转入正式表
 */
public class BuildEvtDataServiceImpl3 {

    private static final Log logger = LogFactory.getLog(BuildEvtDataServiceImpl3.class);

    /**
     * Fixed query column aliases; the alias builders below map bill fields onto them, and
     * BILL_PK_ALIAS and BIZ_DATE_ALIAS are also compared against to decide which fields a query
     * needs.
     */
    private static final String BILL_PK_ALIAS = "srcbill_pk";
    private static final String BILL_NO_ALIAS = "srcbill_num";
    private static final String BILL_ORG_ALIAS = "srcbill_orgnum";
    private static final String ACCT_DATE_ALIAS = "srcbill_acctdate";
    private static final String BIZ_DATE_ALIAS = "srcbill_bizdate";
    /**
     * 金额字段在取值区域以外的单据体上时，该单据体主键的别名
     */
    private static final String AMOUNT_PK_ALIAS = "srcbill_amountpk";
    /**
     * Table passed to FahEventRuleDao.getEvtDataEnable when looking up which event line types are
     * enabled.
     */
    private static final String LINE_TYPE_TABLE = "t_fah_evt_linetype";

    /**
     * Stamped into every context by createContext and into the failed-bill records written when
     * the rule is missing.
     */
    private final long requestId;

    private final FahEventGenOprEnum eventGenOprEnum;

    /**
     * 事件头攒够该数目即保存，并生成这批事件头的事件行
     */
    private final int evtHeadBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtHeadBatchSize", "1000"));

    /**
     * 事件行攒够该数目即写入暂存表
     */
    private final int evtLineBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtLineBatchSize", "5000"));

    /**
     * 一批事件头保存后的处理：生成事件行及分录凭证
     */
    private BiConsumer<FahEvtTaskParam, List<Long>> evtLineFunction;

    /**
     * evtLineFunction stays null until setExecuteFunctions is called; while it is null, saved
     * header batches produce no event lines.
     */
    public BuildEvtDataServiceImpl3(long requestId, FahEventGenOprEnum eventGenOprEnum) {
        this.requestId = requestId;
        this.eventGenOprEnum = eventGenOprEnum;
    }

    /**
     * Must be called before buildEvtData for lines to be generated; otherwise
     * saveEvtHeadAndBuildLine only saves headers.
     */
    public void setExecuteFunctions(BiConsumer<FahEvtTaskParam, List<Long>> evtLineFunction) {
        this.evtLineFunction = evtLineFunction;
    }

    /**
     * 按一个事件生成规则为单据生成事件头；规则已不存在时，这些单据记为未匹配事件规则的失败单据
     */
    public void buildEvtData(EventGenerateParam task, FahJobContext fahJobContext) {
        FahEvtTaskParam taskParam = task.getFahEvtTaskParam();
        String billType = taskParam.getBillType();
        // The rule comes from the thread cache, and a null result means the rule is gone.
        EventRuleModelCfg ruleModelCfg = EvtRuleThreadCache.getEventRuleModelCfgCached(task.getRuleId());
        if (ruleModelCfg == null) {
            String msg = String.format(ResManager.loadKDString("事件规则“%1$d”不存在，无法生成事件。",
                    "BuildEvtDataServiceImpl3_0", "fi-ai-mservice"), task.getRuleId());
            fahJobContext.getFahBgTaskLogger().addDetailEntryErr(msg);
            // Every bill of the task is recorded as failed under UNMATCHED_GEN_RULE, and no
            // headers are built.
            BuildEvtDataUtil.saveFailBills(requestId, billType, taskParam.getDispatchId(), taskParam.getDispatchVersion(),
                    task.getBillIds(), msg, BillDataProcessErrorCategoryEnum.UNMATCHED_GEN_RULE);
            return;
        }
        MainEntityType billEntityType = MetadataServiceHelper.getDataEntityType(billType);
        // The context created next holds this same config object, so sourceEntry, bizDateNum and
        // orderBy must already be set for this bill type and region.
        prepareRuleModelCfg(ruleModelCfg, billEntityType, task.getSourceEntry());
        BuildEvtContext buildEvtContext = createContext(billType, ruleModelCfg, fahJobContext);
        buildEvtContext.setDispatchId(taskParam.getDispatchId());
        buildEvtContext.setSrcSysType(task.getSrcSysType());
        buildEvtContext.setSrcSysId(task.getSrcSysId());
        buildEvtContext.setBillIds(task.getBillIds());
        buildEvtContext.setSourceEntry(task.getSourceEntry());
        buildEvtContext.setSourceEntryIds(new ArrayList<>(task.getBillEntryIds()));
        // Keyed by region row id and presized to the number of entry ids; the loop below uses it
        // to keep one header per region row.
        buildEvtContext.setEvtHeadInfoMap(new HashMap<>(task.getBillEntryIds().size()));
        // Runs before getHeadFieldAliasInfos, which reads the booked-date alias, biz-date alias
        // and source pk column name from the context.
        BuildEvtDataUtil.initEvtHeadFields(buildEvtContext);
        logger.info("buildEventData_buildEvtData, requestId: {}, ruleId: {}, mode: {}, billIds.size: {}, entryIds.size: {}",
                requestId, task.getRuleId(), eventGenOprEnum, task.getBillIds().size(), task.getBillEntryIds().size());

        BaseMutableArrayMapStorage<String, FieldAliasInfo> headFields = getHeadFieldAliasInfos(buildEvtContext, billEntityType);
        try (DataSet rows = BuildEvtDataUtil.getHeadDataset(buildEvtContext, headFields)) {
            // A null dataset is treated as no rows; try-with-resources skips closing a null
            // resource.
            while (rows != null && rows.hasNext()) {
                Row row = rows.next();
                // 取值区域的每一行一个事件头
                Long srcEntryId = row.getLong(buildEvtContext.getSrcBillPkColumnName());
                // A region row id already seen is skipped, so repeated rows for the same id still
                // yield exactly one header.
                if (buildEvtContext.getEvtHeadInfoMap().containsKey(srcEntryId)) {
                    continue;
                }
                EvtHeadInfo evtHeadInfo = BuildEvtDataUtil.genEvtHeadInfo(srcEntryId, buildEvtContext);
                buildEvtContext.getEvtHeadInfoMap().put(srcEntryId, evtHeadInfo);
                BuildEvtDataUtil.buildEvtHead(buildEvtContext, row, evtHeadInfo);
                // Moves the header builder to a fresh parameter row, so the count checked next
                // includes the header just filled.
                buildEvtContext.getHeadBuilder().getSqlParamBuffer().moveToNextParamRow();
                // With the default size of 1000, the 1000th distinct header triggers a save and
                // line generation before any more rows are read.
                if (buildEvtContext.getHeadBuilder().getSqlParamRowCnt() >= evtHeadBatchSize) {
                    saveEvtHeadAndBuildLine(taskParam, buildEvtContext);
                }
            }
        }
        // Flushes the remaining headers; this also runs when no rows were read, and if the save
        // returns no ids the callback is skipped.
        saveEvtHeadAndBuildLine(taskParam, buildEvtContext);
    }

    private void saveEvtHeadAndBuildLine(FahEvtTaskParam taskParam, BuildEvtContext buildEvtContext) {
        List<Long> evtHeadIds = BuildEvtDataUtil.saveEventDataHeader(buildEvtContext);
        // Nothing further happens when the batch saved no headers or no callback is set.
        if (evtHeadIds.isEmpty() || evtLineFunction == null) {
            return;
        }
        evtLineFunction.accept(taskParam, evtHeadIds);
    }

    /**
     * 为已保存的事件头生成事件行：事件头按单据类型、规则和取值区域分组，每组按规则行分组取数。
     *
     * @return 事件行全部生成成功的事件头id
     */
    public Collection<Long> buildEvtLineByRequest(List<Long> evtHeadIds, long requestId, FahJobContext fahJobContext) {
        // Null or empty input returns an empty list without querying.
        if (evtHeadIds == null || evtHeadIds.isEmpty()) {
            return Collections.emptyList();
        }
        // LinkedHashMap keeps the groups in first-seen order, so groups are processed in the order
        // the query returns them.
        Map<String, EvtHeadGroup> headGroups = new LinkedHashMap<>();
        try (DataSet heads = FahEventRuleDao.queryEvtHeads(evtHeadIds)) {
            while (heads.hasNext()) {
                Row head = heads.next();
                String billType = head.getString("fsrc_billtype");
                Long ruleId = head.getLong("fruleid");
                String sourceEntry = head.getString("fsourceentry");
                // The group key joins the three values with "|"; a null rule id or source entry
                // becomes the text "null" in the key.
                EvtHeadGroup group = headGroups.computeIfAbsent(billType + "|" + ruleId + "|" + sourceEntry,
                        k -> new EvtHeadGroup(billType, ruleId, sourceEntry));
                EvtHeadInfo evtHeadInfo = new EvtHeadInfo();
                evtHeadInfo.setEvtHeadId(head.getLong("fid"));
                // The region row id is stored as the bill id because buildEvtLineByGroup looks
                // headers up by the region row id of each data row.
                evtHeadInfo.setBillId(head.getLong("fsourceentryid"));
                group.evtHeadInfoMap.put(evtHeadInfo.getBillId(), evtHeadInfo);
                // A set, so a bill with several region rows is queried only once.
                group.billIds.add(head.getLong("fsrc_billid"));
            }
        }
        List<Long> successEvtHeadIds = new ArrayList<>(evtHeadIds.size());
        for (EvtHeadGroup group : headGroups.values()) {
            EventRuleModelCfg ruleModelCfg = EvtRuleThreadCache.getEventRuleModelCfgCached(group.ruleId);
            // When the rule is missing, every header in the group is marked FAIL at the
            // CREATING_EVENT_LINE stage and none of them is returned as a success.
            if (ruleModelCfg == null) {
                List<Long> failedIds = new ArrayList<>(group.evtHeadInfoMap.size());
                group.evtHeadInfoMap.values().forEach(h -> failedIds.add(h.getEvtHeadId()));
                fahJobContext.getFahBgTaskLogger().addDetailEntryErr(String.format(ResManager.loadKDString(
                        "事件规则“%1$d”不存在，无法生成事件。", "BuildEvtDataServiceImpl3_0", "fi-ai-mservice"), group.ruleId));
                BuildEvtDataUtil.batchUpdateHeadStatus(failedIds, FahEventStageEnum.CREATING_EVENT_LINE, FahEventHeadStatusEnum.FAIL);
                continue;
            }
            buildEvtLine(group, ruleModelCfg, fahJobContext);
            for (EvtHeadInfo evtHeadInfo : group.evtHeadInfoMap.values()) {
                // Success needs at least one line and no failed lines: 3 lines with 0 errors
                // counts, 0 lines does not.
                if (evtHeadInfo.getErrEvtLineCnt() == 0 && evtHeadInfo.getTotalEvtLineCnt() > 0) {
                    successEvtHeadIds.add(evtHeadInfo.getEvtHeadId());
                }
            }
        }
        return successEvtHeadIds;
    }

    private void buildEvtLine(EvtHeadGroup group, EventRuleModelCfg ruleModelCfg, FahJobContext fahJobContext) {
        MainEntityType billEntityType = MetadataServiceHelper.getDataEntityType(group.billType);
        // Re-applies this group's bill type and source entry to the cached config, because the
        // same rule can reach here with a different region.
        prepareRuleModelCfg(ruleModelCfg, billEntityType, group.sourceEntry);
        BuildEvtContext buildEvtContext = createContext(group.billType, ruleModelCfg, fahJobContext);
        buildEvtContext.setBillIds(group.billIds);
        buildEvtContext.setSourceEntry(group.sourceEntry);
        buildEvtContext.setSourceEntryIds(new ArrayList<>(group.evtHeadInfoMap.keySet()));
        buildEvtContext.setEvtHeadInfoMap(group.evtHeadInfoMap);
        BuildEvtDataUtil.initEvtHeadFields(buildEvtContext);
        // Line type ids from all line groups are collected so enablement is read in one query;
        // with no ids the query is skipped.
        List<Long> lineTypeIds = new ArrayList<>();
        for (EventRuleLineGroup lineGroup : ruleModelCfg.getEventRuleLineGroups()) {
            lineGroup.getEventRuleLineCfgs().forEach(lineCfg -> lineTypeIds.add(lineCfg.getEventLineTypeId()));
        }
        buildEvtContext.setLineTypeEnableMap(lineTypeIds.isEmpty() ? Collections.emptyMap()
                : FahEventRuleDao.getEvtDataEnable(lineTypeIds, LINE_TYPE_TABLE));
        // 只有一个规则行分组时，按行顺序取数的事件头可以边取边完成
        buildEvtContext.setSingleLineGroup(ruleModelCfg.getEventRuleLineGroups().size() == 1);
        // One currency handle, possibly null, is shared by every line group of this bill type.
        IGetValueHandle currencyHandle = getCurrencyHandle(billEntityType);
        for (EventRuleLineGroup lineGroup : ruleModelCfg.getEventRuleLineGroups()) {
            buildEvtLineByGroup(buildEvtContext, billEntityType, lineGroup, currencyHandle);
        }
        // The context is marked finished before the last flush of the remaining line rows.
        buildEvtContext.setFinish(true);
        BuildEvtDataUtil.saveEventDataLine(buildEvtContext);
    }

    private void buildEvtLineByGroup(BuildEvtContext buildEvtContext, MainEntityType billEntityType,
                                     EventRuleLineGroup lineGroup, IGetValueHandle currencyHandle) {
        // true adds the amount-entry key, needed when a line's amount sits on an entry other than
        // the value region.
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = getKeyFieldAliasInfos(buildEvtContext, billEntityType, true);
        // Maps line config id to a pair of amount handle and currency handle for
        // BuildEvtDataUtil.buildEvtLine.
        Map<Long, PairTuple<IGetValueHandle, IGetValueHandle>> getValueHandleMap = new HashMap<>();
        List<EventRuleLineCfg> lineCfgNotFoundAmountFieldList = new LinkedList<>();
        // The LinkedHashSet keeps field order and drops duplicates, so each value field gets a
        // single alias.
        Set<String> valueFields = new LinkedHashSet<>();
        if (currencyHandle != null) {
            valueFields.addAll(currencyHandle.compileFieldInfo());
        }
        for (EventRuleLineCfg lineCfg : lineGroup.getEventRuleLineCfgs()) {
            // A line without an amount config still gets a map entry with a null amount handle.
            IGetValueHandle amountHandle = lineCfg.getAmountCfg() == null ? null
                    : GetValueHandleFactory.getGetValueHandle(lineCfg.getAmountCfg());
            if (amountHandle != null) {
                Set<String> amountFields = amountHandle.compileFieldInfo();
                // If any amount field is not on the bill, the line config is set aside and gets no
                // handle entry; each data row then adds a not-found failure row for it instead.
                if (!amountFields.stream().allMatch(field -> fieldExists(billEntityType, field))) {
                    lineCfgNotFoundAmountFieldList.add(lineCfg);
                    continue;
                }
                valueFields.addAll(amountFields);
            }
            getValueHandleMap.put(lineCfg.getId(), new PairTuple<>(amountHandle, currencyHandle));
        }
        for (String field : valueFields) {
            if (fieldAliasInfos.get(field) == null) {
                // Aliases are "f" plus the current size, which also becomes the read position:
                // with 3 key aliases, new fields become f3, f4 and so on.
                addFieldAlias(fieldAliasInfos, field, "f" + fieldAliasInfos.size());
            }
        }
        // Set in prepareRuleModelCfg as the bill pk, followed by the region pk when the region is
        // an entry.
        String orderBy = buildEvtContext.getRuleModelCfg().getOrderBy();
        try (DataSet rows = BuildEvtDataUtil.getLineDataset(buildEvtContext, fieldAliasInfos, orderBy)) {
            while (rows != null && rows.hasNext()) {
                Row row = rows.next();
                Long srcEntryId = row.getLong(buildEvtContext.getSrcBillPkColumnName());
                EvtHeadInfo evtHeadInfo = buildEvtContext.getEvtHeadInfoMap().get(srcEntryId);
                // Rows whose region id has no header in this group are ignored.
                if (evtHeadInfo == null) {
                    continue;
                }
                buildEvtContext.setCurrRowBillId(srcEntryId);
                for (EventRuleLineCfg lineCfg : lineGroup.getEventRuleLineCfgs()) {
                    // Not-found configs add a failure row but leave both counters untouched, so a
                    // header whose only lines are not-found configs ends with total 0 and is not a
                    // success.
                    if (lineCfgNotFoundAmountFieldList.contains(lineCfg)) {
                        BuildEvtDataUtil.addNotFoundAmountFailRow(buildEvtContext, srcEntryId, lineCfg);
                    } else {
                        PairTuple<Boolean, String> lineResult = BuildEvtDataUtil.buildEvtLine(buildEvtContext, row, lineCfg,
                                fieldAliasInfos, getValueHandleMap);
                        evtHeadInfo.addTotalEvtLineCnt();
                        // A true key marks the line as an error.
                        if (lineResult.getKey()) {
                            evtHeadInfo.addErrEvtLineCnt();
                        }
                    }
                    // Every line config advances the staging builder, including not-found ones, so
                    // each data row yields one parameter row per line config.
                    buildEvtContext.getLineTmpBuilder().getSqlParamBuffer().moveToNextParamRow();
                }
                // Checked once per data row, so a batch can pass the limit: with limit 5000 and 3
                // configs, 4998 rows grow to 5001 before the flush.
                if (buildEvtContext.getLineTmpBuilder().getSqlParamRowCnt() >= evtLineBatchSize) {
                    BuildEvtDataUtil.saveEventDataLine(buildEvtContext);
                }
            }
        }
    }

    private BuildEvtContext createContext(String billType, EventRuleModelCfg ruleModelCfg, FahJobContext fahJobContext) {
        // Each call builds a fresh context with its own creation time; bill ids, source entry and
        // header map are set by the caller.
        BuildEvtContext buildEvtContext = new BuildEvtContext();
        buildEvtContext.setBillType(billType);
        buildEvtContext.setRuleModelCfg(ruleModelCfg);
        buildEvtContext.setRequestId(requestId);
        buildEvtContext.setFahJobContext(fahJobContext);
        buildEvtContext.setFisPreview(fahJobContext.getFisPreview());
        buildEvtContext.setBigEntrySizeConfig(fahJobContext.getBigEntrySizeConfig());
        buildEvtContext.setPartitionGrpCode(fahJobContext.getPartitionGrpCode());
        buildEvtContext.setCreateTime(new Date());
        return buildEvtContext;
    }

    /**
     * 规则中随单据和取值区域而定的部分：事件按哪个实体生成、业务日期取登记的日期字段、
     * 有启用的会计规则时需要记账、取数顺序，以及各规则行金额字段所在实体的主键别名
     */
    private void prepareRuleModelCfg(EventRuleModelCfg ruleModelCfg, MainEntityType billEntityType, String sourceEntry) {
        String billType = billEntityType.getName();
        ruleModelCfg.setSourceEntry(sourceEntry);
        // Uses the date field registered for the bill type; when that is empty, the accounting
        // date field is used as the business date.
        String regDateField = RegBillDao.querySrcDate(billType);
        ruleModelCfg.setBizDateNum(StringUtils.isEmpty(regDateField) ? ruleModelCfg.getAcctDateNum() : regDateField);
        // Accounting is needed when at least one enabled accounting rule references this event
        // rule.
        ruleModelCfg.setNeedAcct(QueryServiceHelper.exists("fah_acctrule", new QFilter[]{
                new QFilter("eventrule.id", "=", ruleModelCfg.getId()), new QFilter("enable", "=", true)}));
        // For a header region the order is the bill pk alone; for a sub-entry "sub" under entry
        // "entry" with pk "id" it becomes "id,entry.sub.id".
        String srcPkPath = billType.equals(sourceEntry) ? null : getEntityPath(billEntityType, sourceEntry) + ".id";
        ruleModelCfg.setOrderBy(srcPkPath == null ? billEntityType.getPrimaryKey().getName()
                : billEntityType.getPrimaryKey().getName() + "," + srcPkPath);
        // A header region uses srcbill_pk, an entry srcbill_entrypk, and a sub-entry
        // srcbill_subentrypk.
        String srcPkAlias = billType.equals(sourceEntry) ? BILL_PK_ALIAS : getSrcEntryPkAlias(billEntityType, sourceEntry);
        for (EventRuleLineGroup lineGroup : ruleModelCfg.getEventRuleLineGroups()) {
            for (EventRuleLineCfg lineCfg : lineGroup.getEventRuleLineCfgs()) {
                // An amount on the bill header keys on the bill pk, one on the region's entity on
                // the region pk, and any other entity on AMOUNT_PK_ALIAS, which
                // getKeyFieldAliasInfos then adds to line queries.
                String amountEntry = lineCfg.fetchAmountFieldEntry();
                if (billType.equals(amountEntry)) {
                    lineCfg.setAmountPKAlias(BILL_PK_ALIAS);
                } else if (amountEntry.equals(sourceEntry)) {
                    lineCfg.setAmountPKAlias(srcPkAlias);
                } else {
                    lineCfg.setAmountPKAlias(AMOUNT_PK_ALIAS);
                }
            }
        }
    }

    /**
     * 事件头取数字段：单据编号、组织、单据主键、取值区域行主键、记账日期和业务日期
     */
    private BaseMutableArrayMapStorage<String, FieldAliasInfo> getHeadFieldAliasInfos(BuildEvtContext buildEvtContext,
                                                                                      MainEntityType billEntityType) {
        // Starts from the key aliases without the amount-entry key, since header queries read no
        // amounts.
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = getKeyFieldAliasInfos(buildEvtContext, billEntityType, false);
        String billType = buildEvtContext.getBillType();
        // Bill entity types name their own number field; other main entity types fall back to
        // "number".
        String billNo = billEntityType instanceof BillEntityType ? ((BillEntityType) billEntityType).getBillNo() : "number";
        addFieldAlias(fieldAliasInfos, billNo, BILL_NO_ALIAS);
        addFieldAlias(fieldAliasInfos, RegBillDao.querySrcOrg(billType), BILL_ORG_ALIAS);
        EventRuleModelCfg ruleModelCfg = buildEvtContext.getRuleModelCfg();
        // The accounting date is added only when the context has a booked-date alias, and the
        // business date only when the context's biz-date alias is BIZ_DATE_ALIAS.
        if (buildEvtContext.getBookedDateAlias() != null) {
            addFieldAlias(fieldAliasInfos, ruleModelCfg.getAcctDateNum(), ACCT_DATE_ALIAS);
        }
        if (BIZ_DATE_ALIAS.equals(buildEvtContext.getBizDateAlias())) {
            addFieldAlias(fieldAliasInfos, ruleModelCfg.getBizDateNum(), BIZ_DATE_ALIAS);
        }
        return fieldAliasInfos;
    }

    /**
     * 单据主键、取值区域行的主键，以及(事件行取数时)金额字段在其他单据体上时该单据体的主键
     */
    private BaseMutableArrayMapStorage<String, FieldAliasInfo> getKeyFieldAliasInfos(BuildEvtContext buildEvtContext,
                                                                                     MainEntityType billEntityType,
                                                                                     boolean withAmountPk) {
        // Position 0 is always the bill pk; the region pk follows when the region is an entry,
        // then any amount-entry keys.
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = new BaseMutableArrayMapStorage<>();
        addFieldAlias(fieldAliasInfos, billEntityType.getPrimaryKey().getName(), BILL_PK_ALIAS);
        String sourceEntry = buildEvtContext.getSourceEntry();
        if (!buildEvtContext.getBillType().equals(sourceEntry)) {
            // Stored under the context's source pk column name, the same name buildEvtData and
            // buildEvtLineByGroup read the region id from.
            addFieldAlias(fieldAliasInfos, getEntityPath(billEntityType, sourceEntry) + ".id", buildEvtContext.getSrcBillPkColumnName());
        }
        for (EventRuleLineGroup lineGroup : buildEvtContext.getRuleModelCfg().getEventRuleLineGroups()) {
            for (EventRuleLineCfg lineCfg : lineGroup.getEventRuleLineCfgs()) {
                // Added for each line config whose amount sits on an entity other than the bill or
                // the region, and only when building line queries.
                if (withAmountPk && AMOUNT_PK_ALIAS.equals(lineCfg.fetchAmountPKAlias())) {
                    addFieldAlias(fieldAliasInfos, getEntityPath(billEntityType, lineCfg.fetchAmountFieldEntry()) + ".id", AMOUNT_PK_ALIAS);
                }
            }
        }
        return fieldAliasInfos;
    }

    private static void addFieldAlias(BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos, String field, String alias) {
        // Read and write positions both equal the index at insertion, so the third field added
        // gets position 2.
        FieldAliasInfo fieldAliasInfo = new FieldAliasInfo(field, alias);
        fieldAliasInfo.setQueryFieldNumber(field);
        fieldAliasInfo.setReadPos(fieldAliasInfos.size());
        fieldAliasInfo.setWritePos(fieldAliasInfos.size());
        fieldAliasInfos.add(fieldAliasInfo);
    }

    private static String getSrcEntryPkAlias(MainEntityType billEntityType, String sourceEntry) {
        // Any entity that is not a SubEntryType, including an unknown name, gets the entry alias.
        return billEntityType.getAllEntities().get(sourceEntry) instanceof SubEntryType ? "srcbill_subentrypk" : "srcbill_entrypk";
    }

    /**
     * 实体在查询中的路径：单据体为其标识，子单据体前加父单据体
     */
    private static String getEntityPath(MainEntityType billEntityType, String entity) {
        // A sub-entry "sub" under entry "entry" gives "entry.sub"; entries and unknown names are
        // returned unchanged.
        EntityType entityType = billEntityType.getAllEntities().get(entity);
        if (entityType instanceof SubEntryType) {
            return entityType.getParent().getName() + "." + entity;
        }
        return entity;
    }

    /**
     * 取值字段在单据上存在：去掉实体前缀后的第一段是单据(含单据体)的字段
     */
    private static boolean fieldExists(MainEntityType billEntityType, String field) {
        // The first segment that is not an entity name decides the result: for "entry.amount",
        // "entry" is an entity and "amount" is looked up with findProperty; a path made only of
        // entity names returns false.
        Map<String, EntityType> entities = billEntityType.getAllEntities();
        for (String part : field.split("\\.")) {
            if (!entities.containsKey(part)) {
                return billEntityType.findProperty(part) != null;
            }
        }
        return false;
    }

    /**
     * 事件行的币别取单据头的币别字段；单据没有币别字段时为空
     */
    private static IGetValueHandle getCurrencyHandle(MainEntityType billEntityType) {
        // Returns a handle on the first CurrencyProp in the iteration order of getFields().
        for (IDataEntityProperty property : billEntityType.getFields().values()) {
            if (property instanceof CurrencyProp) {
                return new FieldGetValueHandle(property.getName(), ExtractTypeEnum.SOURCE_FIELD, null);
            }
        }
        return null;
    }

    /**
     * 同一单据类型、规则和取值区域的一组事件头：取值区域行id -> 事件头
     */
    private static class EvtHeadGroup {
        private final String billType;
        private final Long ruleId;
        private final String sourceEntry;
        /**
         * Ordered map of region row id to header; it is handed to the context as its header map,
         * so line counters are updated on these same objects.
         */
        private final Map<Long, EvtHeadInfo> evtHeadInfoMap = new LinkedHashMap<>();
        /**
         * Source bill ids of the group, used as the context's bill ids for the line query.
         */
        private final Set<Long> billIds = new LinkedHashSet<>();

        EvtHeadGroup(String billType, Long ruleId, String sourceEntry) {
            this.billType = billType;
            this.ruleId = ruleId;
            this.sourceEntry = sourceEntry;
        }
    }
}
