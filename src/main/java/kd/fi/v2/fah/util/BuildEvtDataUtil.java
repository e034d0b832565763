/*
 * Turns queried source-bill rows into accounting-event data and persists it, along with the task
 * bookkeeping around that work. The query methods build selectors and read rows by alias.
 * buildEvtHead and buildEvtLine fill parameter buffers held by a shared BuildEvtContext, after
 * initEvtHeadFields has chosen the aliases they read. saveEventDataHeader and saveEventDataLine
 * then flush those buffers into the header and temporary line tables and advance head stage and
 * status from in-memory line counts kept in EvtHeadInfo. The rest records task batches and reads
 * them back through an iterator, writes skipped or failed bills, takes and releases bill locks,
 * deletes non-successful events with their derived entries, and totals a request's results.
 */
package kd.fi.v2.fah.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.instance.Instance;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadField;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventLineTmpField;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.constant.event.FahEventConstant;
import kd.fi.v2.fah.dao.BaseFlexFieldDao;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.dao.event.context.BuildEvtContext;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;
import kd.fi.v2.fah.datasource.QueryDataSourceFactory;
import kd.fi.v2.fah.event.EvtHeadInfo;
import kd.fi.v2.fah.event.FahEvtTaskParam;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.models.event.dispatch.ConditionField;
import kd.fi.v2.fah.models.event.dispatch.ValueZone;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import kd.fi.v2.fah.utils.mutex.FahMutexRequireUtil;

/**
 * FAH 事件-生成事件数据工具类
 *
 */
public class BuildEvtDataUtil {

    /**
     * Queries entry-level rows for the context's bills, source entry and entry IDs, selecting
     * every given field under its alias. Callers read values by alias, so the aliases must match
     * what buildEvtHead and the value handles expect.
     */
    public static DataSet getLineDataset(BuildEvtContext buildEvtContext, Iterable<FieldAliasInfo> fieldAliasInfos, String orderBy) {
        List<String> selectList = new LinkedList<>();
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            // Each field becomes "queryNumber alias". For example, a field whose query number is
            // billno and alias is srcbill_num yields "billno srcbill_num", so later reads use
            // srcbill_num.
            selectList.add(fieldAliasInfo.getQueryFieldNumber() + " " + fieldAliasInfo.getAlias());
        }
        // The comma-joined string is the whole select clause. An empty iterable therefore produces
        // an empty selector.
        String selector = StringUtils.join(selectList.toArray(), ",");
        return QueryDataSourceFactory.getQueryDataSource(buildEvtContext.getBillType())
                .queryEntryDataFromSelector(buildEvtContext.getBillIds(), buildEvtContext.getSourceEntry(), buildEvtContext.getSourceEntryIds(), selector, orderBy, -1);
    }

    /**
     * Writes one event head into the head builder's parameter buffer from the current row. Reads
     * use fixed aliases plus the PK and date aliases set by initEvtHeadFields, which must have run
     * first. Stage, status and line count are written as initial values here;
     * batchUpdateHeadStatusWithLineCnt overwrites them once the lines are known.
     */
    public static void buildEvtHead(BuildEvtContext buildEvtContext, Row currRow, EvtHeadInfo evtHeadInfo) {
        EventRuleModelCfg ruleModelCfg = buildEvtContext.getRuleModelCfg();
        Long orgId = currRow.getLong("srcbill_orgnum");
        String billNo = currRow.getString("srcbill_num");
        Long billId = currRow.getLong("srcbill_pk");
        // The column comes from initEvtHeadFields. It holds the bill, entry or subentry PK,
        // depending on how the source entry relates to the bill type.
        Long entryId = currRow.getLong(buildEvtContext.getSrcBillPkColumnName());

        // A null or zero organization only logs a detail error. The head is still written below
        // with that org value, so the method does not stop the build.
        if (orgId == null || orgId == 0) {
            String orgNullMsg = String.format(ResManager.loadKDString("\u5355\u636e\u201c%1$s\u201d[\u7f16\u7801\uff1a\u201c%2$s\u201d\uff0cID\uff1a\u201c%3$d\u201d]\u5355\u636e\u4f53\u201c%4$s\u201d[entryid\uff1a\u201c%5$d\u201d]\u7684\u7ec4\u7ec7\u4e3a\u7a7a\uff0c\u521b\u5efa\u4e8b\u4ef6\u5931\u8d25\u3002",
                            "BuildEvtDataUtil_6", "fi-ai-business", new Object[0]),
                    buildEvtContext.getBillType(),
                    billNo,
                    billId,
                    ruleModelCfg.getSourceEntry(),
                    entryId);
            buildEvtContext.getFahJobContext().getFahBgTaskLogger().addDetailEntryErr(orgNullMsg);
        }

        // The buffer belongs to the context's head builder. Each set below writes one column
        // position, identified by the FahEventHeadField ordinal.
        ISqlParamBuffer headParamBuffer = buildEvtContext.getHeadBuilder().getSqlParamBuffer();

        headParamBuffer.set(FahEventHeadField.FID.ordinal(), evtHeadInfo.getEvtHeadId());
        headParamBuffer.set(FahEventHeadField.FNUMBER.ordinal(), evtHeadInfo.getEvtNo());
        headParamBuffer.set(FahEventHeadField.FORGID.ordinal(), orgId);
        headParamBuffer.set(FahEventHeadField.FSRC_SYSTYPE.ordinal(), buildEvtContext.getSrcSysType());
        headParamBuffer.set(FahEventHeadField.FSRC_SYSID.ordinal(), buildEvtContext.getSrcSysId());
        headParamBuffer.set(FahEventHeadField.FSRC_BILLTYPE.ordinal(), buildEvtContext.getBillType());
        headParamBuffer.set(FahEventHeadField.FSRC_BILLNO.ordinal(), billNo);
        headParamBuffer.set(FahEventHeadField.FSRC_BILLID.ordinal(), billId);
        headParamBuffer.set(FahEventHeadField.FSOURCEENTRY.ordinal(), ruleModelCfg.getSourceEntry());
        headParamBuffer.set(FahEventHeadField.FSOURCEENTRYID.ordinal(), entryId);
        headParamBuffer.set(FahEventHeadField.FEVTTYPEID.ordinal(), ruleModelCfg.getEventTypeId());
        headParamBuffer.set(FahEventHeadField.FEVTCLASSID.ordinal(), ruleModelCfg.getEventClassId());
        headParamBuffer.set(FahEventHeadField.FBIZDATE.ordinal(), currRow.getDate(buildEvtContext.getBizDateAlias()));
        // FBOOKEDDATE stays null unless initEvtHeadFields found an accounting-date field and set
        // the booked-date alias.
        headParamBuffer.set(FahEventHeadField.FBOOKEDDATE.ordinal(), buildEvtContext.getBookedDateAlias() == null ? null
                : currRow.getDate(buildEvtContext.getBookedDateAlias()));
        headParamBuffer.set(FahEventHeadField.FRULEID.ordinal(), ruleModelCfg.getId());
        // Both rule and dispatch versions are written as the shared zero constant, not as real
        // version numbers.
        headParamBuffer.set(FahEventHeadField.FRULEVERSION.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
        headParamBuffer.set(FahEventHeadField.FDISPATCHID.ordinal(), buildEvtContext.getDispatchId());
        headParamBuffer.set(FahEventHeadField.FDISPATCHVERSION.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
        // Starts at zero. saveEventDataLine later writes the real count through
        // batchUpdateHeadStatusWithLineCnt.
        headParamBuffer.set(FahEventHeadField.FEVTLINECNT.ordinal(), FahEventConstant.DEFAULT_INT_ZERO);
        // A new head starts at stage CREATING_EVENT_HEAD with status TEMPORARY_STORAGE.
        // deleteTmpEvtOrFailedEvt removes any head still not SUCCESS when bills are rebuilt.
        headParamBuffer.set(FahEventHeadField.FCREATESTAGE.ordinal(), FahEventStageEnum.CREATING_EVENT_HEAD.getStage());
        headParamBuffer.set(FahEventHeadField.FCREATESTATUS.ordinal(), FahEventHeadStatusEnum.TEMPORARY_STORAGE.getStatus());
        headParamBuffer.set(FahEventHeadField.FNEEDACCT.ordinal(), ruleModelCfg.getNeedAcct());
        headParamBuffer.set(FahEventHeadField.FBIZDATASTATUS.ordinal(), "0");
        headParamBuffer.set(FahEventHeadField.FISPREVIEW.ordinal(), buildEvtContext.getFisPreview());
        headParamBuffer.set(FahEventHeadField.FRELATEID.ordinal(), FahEventConstant.RELATEID_NONE);
        headParamBuffer.set(FahEventHeadField.FREVERSESTATUS.ordinal(), EventReverseStatusEnum.DEFAULT.getCode());
        // Create and modify times share the context's single create time. Creator and modifier are
        // both the current request user.
        headParamBuffer.set(FahEventHeadField.FCREATETIME.ordinal(), buildEvtContext.getCreateTime());
        headParamBuffer.set(FahEventHeadField.FMODIFYTIME.ordinal(), buildEvtContext.getCreateTime());
        headParamBuffer.set(FahEventHeadField.FCREATORID.ordinal(), RequestContext.get().getCurrUserId());
        headParamBuffer.set(FahEventHeadField.FMODIFIERID.ordinal(), RequestContext.get().getCurrUserId());
        headParamBuffer.set(FahEventHeadField.FREQUESTID.ordinal(), buildEvtContext.getRequestId());
    }

    /**
     * 比较当前行与上一行的单据 ID 是否相同。
     *
     * @param buildEvtContext 生成事件上下文
     * @return 相同 - true，不同 - false
     */
    public static boolean checkLastBillFinished(BuildEvtContext buildEvtContext) {
        // Objects.equals treats two nulls as equal. For example, a first row with bill 100 while
        // the last-row bill is still null gives false.
        return Objects.equals(buildEvtContext.getCurrRowBillId(), buildEvtContext.getLastRowBillId());
    }

    /**
     * Fills one temporary event line for the current row and returns (error flag, message). Status
     * "2" marks a normal line and "3" an error line. Two checks raise the error: a line type
     * missing or disabled in the context's enable map, and an amount handle that yields null. The
     * head is found by the current row's bill ID, so genEvtHeadInfo's result must already be
     * registered in evtHeadInfoMap under that ID; otherwise the call throws NullPointerException.
     */
    public static PairTuple<Boolean, String> buildEvtLine(BuildEvtContext buildEvtContext, Row currRow, EventRuleLineCfg lineCfg,
                                      BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos,
                                      Map<Long, PairTuple<IGetValueHandle, IGetValueHandle>> getValueHandleMap) {

        // The message starts as a single space, so a line without errors stores " " in FMSG, not
        // an empty string.
        String msg = " ";
        boolean lineErr = false;
        // 获取行类型
        Map<Long, Boolean> lineTypeEnableMap = buildEvtContext.getLineTypeEnableMap();
        Long eventLineTypeId = lineCfg.getEventLineTypeId();
        Boolean eventLineTypeEnable = lineTypeEnableMap.get(eventLineTypeId);
        // A line type absent from the map is treated the same as a disabled one.
        if (null == eventLineTypeEnable || !eventLineTypeEnable) {
            lineErr = true;
            msg = ResManager.loadKDString("\u4e8b\u4ef6\u884c\u7c7b\u578b\u53ef\u80fd\u88ab\u7981\u7528\u6216\u8005\u5220\u9664\u3002", "BuildEvtDataUtil_2", "fi-ai-business", new Object[0]);
        }

        // The pair's key computes the amount and its value the currency. The map must hold an
        // entry for every line config ID, or the dereferences below throw NullPointerException.
        PairTuple<IGetValueHandle, IGetValueHandle> handlePairTuple = getValueHandleMap.get(lineCfg.getId());
        ISqlParamBuffer sqlParamBuffer = buildEvtContext.getLineTmpBuilder().getSqlParamBuffer();

        // The line's FID is the head's ID. deleteByEvtHeadIds relies on this when it deletes lines
        // "where fid" in the head ID list.
        EvtHeadInfo evtHeadInfo = buildEvtContext.getEvtHeadInfoMap().get(buildEvtContext.getCurrRowBillId());
        sqlParamBuffer.set(FahEventLineTmpField.FID.ordinal(), evtHeadInfo.getEvtHeadId());
        // nextSeq numbers lines per head, so the lines of one head get consecutive sequence
        // values.
        sqlParamBuffer.set(FahEventLineTmpField.FSEQ.ordinal(), evtHeadInfo.nextSeq());
        sqlParamBuffer.set(FahEventLineTmpField.FLINETYPEID.ordinal(), eventLineTypeId);
        sqlParamBuffer.set(FahEventLineTmpField.FSOURCEENTRY.ordinal(), lineCfg.fetchAmountFieldEntry());
        // The source entry ID is read through the amount field's PK alias, so each line points at
        // the entry that supplied its amount.
        sqlParamBuffer.set(FahEventLineTmpField.FSRCBILLENTRYID.ordinal(), currRow.getLong(lineCfg.fetchAmountPKAlias()));
        sqlParamBuffer.set(FahEventLineTmpField.FSRCLINERULEID.ordinal(), lineCfg.getId());
        // A missing amount handle writes the zero constant directly. A present handle evaluates
        // against the row and the alias storage.
        Object amount = null == handlePairTuple.getKey() ? FahEventConstant.DEFAULT_LONG_ZERO : handlePairTuple.getKey().getValue(currRow, fieldAliasInfos);
        sqlParamBuffer.set(FahEventLineTmpField.FAMOUNT.ordinal(), amount);
        Object currencyId = null == handlePairTuple.getValue() ? FahEventConstant.DEFAULT_LONG_ZERO : handlePairTuple.getValue().getValue(currRow, fieldAliasInfos);
        sqlParamBuffer.set(FahEventLineTmpField.FCURRENCYID.ordinal(), currencyId);
        sqlParamBuffer.set(FahEventLineTmpField.FLINESTATUS.ordinal(), "2");

        // The check reads the buffered value back after the handle ran. For example, an enabled
        // type with a null amount ends with amount 0, error true, status "3" and a message of " "
        // followed by the amount text. If the type is also disabled, the amount text is appended
        // to the type message instead.
        if (sqlParamBuffer.get(FahEventLineTmpField.FAMOUNT.ordinal()) == null) {
            lineErr = true;
            sqlParamBuffer.set(FahEventLineTmpField.FAMOUNT.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
            msg += ResManager.loadKDString("\u91d1\u989d\u5b57\u6bb5\u672a\u53d6\u5230\u503c\u3002", "BuildEvtDataUtil_3", "fi-ai-business", new Object[0]);
        }

        if (lineErr) {
            sqlParamBuffer.set(FahEventLineTmpField.FLINESTATUS.ordinal(), "3");
        }

        // The same message is both stored on the line and returned, so the caller can report
        // exactly what was persisted.
        sqlParamBuffer.set(FahEventLineTmpField.FMSG.ordinal(), msg);
        return new PairTuple<>(lineErr, msg);
    }


    /**
     * Same selector construction as getLineDataset. Row order comes from the rule model's
     * configured orderBy instead of a caller argument.
     */
    public static DataSet getHeadDataset(BuildEvtContext buildEvtContext, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        List<String> selectList = new LinkedList<>();
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            selectList.add(fieldAliasInfo.getQueryFieldNumber() + " " + fieldAliasInfo.getAlias());
        }
        String selector = StringUtils.join(selectList.toArray(), ",");
        return QueryDataSourceFactory.getQueryDataSource(buildEvtContext.getBillType())
                .queryEntryDataFromSelector(buildEvtContext.getBillIds(), buildEvtContext.getSourceEntry(),
                        buildEvtContext.getSourceEntryIds(), selector,
                        buildEvtContext.getRuleModelCfg().getOrderBy(), -1);
    }

    /**
     * Chooses the aliases that buildEvtHead reads and stores them on the context. It must run
     * before any head is built for this rule.
     */
    public static void initEvtHeadFields(BuildEvtContext buildEvtContext) {
        String billType = buildEvtContext.getBillType();
        EventRuleModelCfg ruleModelCfg = buildEvtContext.getRuleModelCfg();
        String sourceEntry = ruleModelCfg.getSourceEntry();
        String pkName;
        // When the source entry is the bill itself the row PK is the bill PK. Otherwise the bill
        // metadata decides between subentry and entry.
        if (billType.equals(sourceEntry)) {
            pkName = "srcbill_pk";
        } else {
            // An entry name missing from the metadata gives null here. Null fails the instanceof
            // test, so such an entry falls through to srcbill_entrypk.
            EntityType entityType = MetadataServiceHelper.getDataEntityType(billType).getAllEntities().get(sourceEntry);
            if (entityType instanceof SubEntryType) {
                pkName = "srcbill_subentrypk";
            } else {
                pkName = "srcbill_entrypk";
            }
        }
        buildEvtContext.setSrcBillPkColumnName(pkName);

        // The booked-date alias is set only when an accounting-date field number is configured.
        // Otherwise buildEvtHead writes a null booked date.
        if (kd.fi.v2.fah.utils.StringUtils.isNotEmpty(ruleModelCfg.getAcctDateNum())) {
            buildEvtContext.setBookedDateAlias("srcbill_acctdate");
        }

        // When the business-date and accounting-date numbers are equal, the business date is read
        // from the accounting-date column. Objects.equals also matches two nulls, so with neither
        // configured the business date is read from srcbill_acctdate even though no booked-date
        // alias was set.
        if (Objects.equals(ruleModelCfg.getBizDateNum(), ruleModelCfg.getAcctDateNum())) {
            buildEvtContext.setBizDateAlias("srcbill_acctdate");
        } else {
            buildEvtContext.setBizDateAlias("srcbill_bizdate");
        }
    }

    /**
     * Writes a failed placeholder line for a line config whose amount field does not exist on the
     * bill. A head must already be registered for billId, or this throws NullPointerException.
     */
    public static void addNotFoundAmountFailRow(BuildEvtContext buildEvtContext, Long billId, EventRuleLineCfg lineCfg) {
        EvtHeadInfo evtHeadInfo = buildEvtContext.getEvtHeadInfoMap().get(billId);
        //如果相关字段构建出错，会导致事件行构建，此处增加事件行统计数量
        evtHeadInfo.addTotalEvtLineCnt();
        // Adding to both the total and the error counts makes isBuildEvtLineSuccess false for this
        // head. The head then ends with FAIL status.
        evtHeadInfo.addErrEvtLineCnt();

        ISqlParamBuffer lineTmpParamBuffer = buildEvtContext.getLineTmpBuilder().getSqlParamBuffer();

        lineTmpParamBuffer.set(FahEventLineTmpField.FID.ordinal(), evtHeadInfo.getEvtHeadId());
        lineTmpParamBuffer.set(FahEventLineTmpField.FSEQ.ordinal(), evtHeadInfo.nextSeq());
        lineTmpParamBuffer.set(FahEventLineTmpField.FLINETYPEID.ordinal(), lineCfg.getEventLineTypeId());
        lineTmpParamBuffer.set(FahEventLineTmpField.FSOURCEENTRY.ordinal(), lineCfg.fetchAmountFieldEntry());
        // With no source row to point at, entry ID, amount and currency are all the zero constant.
        lineTmpParamBuffer.set(FahEventLineTmpField.FSRCBILLENTRYID.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
        lineTmpParamBuffer.set(FahEventLineTmpField.FSRCLINERULEID.ordinal(), lineCfg.getId());
        lineTmpParamBuffer.set(FahEventLineTmpField.FAMOUNT.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
        lineTmpParamBuffer.set(FahEventLineTmpField.FCURRENCYID.ordinal(), FahEventConstant.DEFAULT_LONG_ZERO);
        String msg = ResManager.loadKDString("\u91d1\u989d\u5b57\u6bb5\u4e0d\u5b58\u5728", "BuildEvtDataUtil_4", "fi-ai-business", new Object[0]);
        // The amount field number prefixes the message, so the log names the missing field.
        lineTmpParamBuffer.set(FahEventLineTmpField.FMSG.ordinal(), lineCfg.fetchAmountNumber() + msg);

        // Status "3" is the same error status buildEvtLine uses.
        lineTmpParamBuffer.set(FahEventLineTmpField.FLINESTATUS.ordinal(), "3");
    }

    /**
     * Drops alias entries whose number matches the amount field of any line config whose amount
     * field was not found. The remaining aliases can then be used as a selector without naming
     * missing fields.
     */
    public static BaseMutableArrayMapStorage<String, FieldAliasInfo> filterAmountFields(List<EventRuleLineCfg> lineCfgNotFoundAmountFieldList, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // With nothing to drop the same storage instance is returned, not a copy. Callers must not
        // assume the result is independent of the input.
        if (lineCfgNotFoundAmountFieldList.size() == 0) {
            return fieldAliasInfos;
        }
        // For example, two failing configs with amount numbers amt1 and amt1 collapse to {amt1},
        // and every alias entry numbered amt1 is skipped.
        Set<String> amountNumSet = lineCfgNotFoundAmountFieldList.stream().map(EventRuleLineCfg::fetchAmountNumber).collect(Collectors.toSet());
        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos2 = new BaseMutableArrayMapStorage<>();
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            if (!amountNumSet.contains(fieldAliasInfo.getNumber())) {
                fieldAliasInfos2.add(fieldAliasInfo);
            }
        }
        return fieldAliasInfos2;
    }

    /**
     * Bill-level query filtered by billPkField in billIds. The selector and order are passed
     * through unchanged, and -1 is given as the last query argument.
     */
    public static DataSet getDatasetForDispatch(String billType, String selector, String orderBy, String billPkField, Collection<Long> billIds) {
        return QueryServiceHelper.queryDataSet("kd.fi.v2.fah.event.mservice.util.BuildEvtDataUtil.getDatasetForDispatch",
                billType,
                selector,
                new QFilter(billPkField, "in", billIds).toArray(),
                orderBy,
                -1);
    }

    /**
     * Maps bill PK to bill number for the given IDs, keeping the query's row order. IDs with no
     * row are absent from the map, so callers use getOrDefault with "-". The entity type is cast
     * to BillEntityType, so a non-bill type fails with ClassCastException.
     */
    public static Map<Long, String> getBillNoById(String billType, Collection<Long> billIds) {
        Map<Long, String> billNoMap = new LinkedHashMap<>();
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        String pkPropName = pkProperty.getName();
        BillEntityType bnt = (BillEntityType) dataEntityType;
        String billNo = bnt.getBillNo();
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("kd.fi.v2.fah.event.mservice.util.BuildEvtDataUtil.getbillNoById",
                billType,
                pkPropName + "," + billNo,
                new QFilter(pkPropName, "in", billIds).toArray(),
                null,
                -1)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                billNoMap.put(row.getLong(pkPropName), row.getString(billNo));
            }
        }
        return billNoMap;
    }

    /**
     * Selects the bill PK, optionally an entry or subentry ID, and the bill number for the given
     * bills. The entry part is added only when entryEntity differs from the bill type, is not
     * blank, and sourceEntityIds is non-empty; otherwise only bill PK and number are queried.
     */
    public static DataSet getBillInfoById(String billType,
                                          Collection<Long> billIds,
                                          String entryEntity,
                                          Collection<Long> sourceEntityIds) {
        StringBuilder selector = new StringBuilder();
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        String pkPropName = pkProperty.getName();
        selector.append(pkPropName);
        QFilter filter = new QFilter(pkPropName, "in", billIds);

        if (!billType.equals(entryEntity) && StringUtils.isNotBlank(entryEntity) && null != sourceEntityIds && !sourceEntityIds.isEmpty()) {
            EntityType entityType = dataEntityType.getAllEntities().get(entryEntity);
            // A subentry is addressed through its parent. For example, subentry sub under entry
            // ent selects "ent.sub.id fdetailid" and filters on ent.sub.id, while a plain entry
            // ent selects "ent.id fentryid".
            if (entityType instanceof SubEntryType) {
                //二级分录需通过父分录路径查询
                selector.append(",").append(entityType.getParent().getName())
                        .append(".").append(entryEntity).append(".id").append(" fdetailid");
                filter.and(new QFilter(entityType.getParent().getName() + "." + entryEntity + ".id", "in", sourceEntityIds));
            } else {
                selector.append(",").append(entryEntity).append(".id").append(" fentryid");
                filter.and(new QFilter(entryEntity + ".id", "in", sourceEntityIds));
            }
        }
        BillEntityType bnt = (BillEntityType) dataEntityType;
        String billNo = bnt.getBillNo();
        // The bill number is always the last selected column, after the PK and any entry ID.
        selector.append(",").append(billNo);

        return QueryServiceHelper.queryDataSet("kd.fi.v2.fah.event.mservice.util.BuildEvtDataUtil.getBillInfoById",
                billType, selector.toString(), filter.toArray(), null, -1);
    }

    /**
     * Inserts all buffered heads in a new transaction and returns their IDs. Any exception marks
     * the transaction for rollback and is rethrown.
     */
    public static List<Long> saveEventDataHeader(BuildEvtContext buildEvtContext) {
        try (TXHandle h = TX.requiresNew("saveEventDataHeader")) {

            try {
                BaseInsertSqlBuilder headBuilder = buildEvtContext.getHeadBuilder();
                // IDs are read from the FID column of the buffered rows. Rows whose FID is null
                // are skipped.
                List<Long> evtHeadIds = getEvtHeadIds(headBuilder);
                // With no buffered head IDs nothing is inserted, no partition code is consumed and
                // the buffers are not cleared.
                if (CollectionUtils.isEmpty(evtHeadIds)) {
                    return Collections.emptyList();
                }

                // The shared counter advances once per flush, and that value is set as the
                // partition group column on the head builder before the insert.
                int partitionGrpCode = buildEvtContext.getPartitionGrpCode().incrementAndGet();
                headBuilder.setColumnValue(FahEventHeadField.FPARTITIONGRPCODE.ordinal(), partitionGrpCode);
                BaseFlexFieldDao.doInsert(headBuilder);
                // Buffered parameter data is cleared only after a successful insert. A failure
                // leaves it in place for the caller to see.
                buildEvtContext.clearAllSqlParamData();
                return evtHeadIds;
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * In one new transaction, inserts the buffered temporary lines and collects the heads whose
     * lines are finished. It copies lines of the successful ones to the formal line table and
     * updates every collected head's stage, status and line count. Header rows must already exist,
     * since the status update matches by fid.
     */
    public static void saveEventDataLine(BuildEvtContext buildEvtContext) {
        try (TXHandle h = TX.requiresNew("saveEventDataLine")) {
            try {
                BaseInsertSqlBuilder lineTmpBuilder = buildEvtContext.getLineTmpBuilder();
                BaseFlexFieldDao.doInsert(lineTmpBuilder);

                // The selection depends on context flags; see getEvtInfoList. An empty list means
                // nothing is copied and no head is updated in this call.
                List<ThreeTuple<Long, Boolean, Integer>> evtInfoList = getEvtInfoList(buildEvtContext);
                // Only heads flagged successful (item2) are passed, each as a one-element
                // parameter array holding the head ID.
                FahEventRuleDao.copyDataToFormalLine(evtInfoList.stream()
                        .filter(evtInfo -> evtInfo.item2)
                        .map(evtInfo -> new Object[]{evtInfo.item1})
                        .collect(Collectors.toList()));
                // The update runs in its own new transaction, separate from this method's
                // transaction.
                batchUpdateHeadStatusWithLineCnt(evtInfoList, buildEvtContext.getBigEntrySizeConfig(), buildEvtContext.getPartitionGrpCode());
                buildEvtContext.clearAllSqlParamData();
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * Builds (head ID, success, total line count) tuples for heads ready to be finalized, and
     * marks each one flushed so a later call does not report it again. After the whole run every
     * unflushed head is taken, including heads with zero lines; these count as failed. In
     * single-line-group mode only heads meeting isBuildEvtLineComplete are taken. Otherwise the
     * list is empty.
     */
    private static List<ThreeTuple<Long, Boolean, Integer>> getEvtInfoList(BuildEvtContext buildEvtContext) {
        List<ThreeTuple<Long, Boolean, Integer>> evtInfoList = new LinkedList<>();
        Map<Long, EvtHeadInfo> headInfoMap = buildEvtContext.getEvtHeadInfoMap();
        if (buildEvtContext.isFinish()) {
            headInfoMap.values().stream().filter(h -> !h.isEvtLineStatusFlushDBFlag())
                    .forEach(headInfo -> {
                        evtInfoList.add(new ThreeTuple<>(headInfo.getEvtHeadId(), isBuildEvtLineSuccess(headInfo), headInfo.getTotalEvtLineCnt()));
                        headInfo.setEvtLineStatusFlushDBFlag(true);
                    });
        } else if (buildEvtContext.isSingleLineGroup()) {
            //仅更新事件行生成完毕的事件头状态，同一张单行数据可能会生成多个事件头在内存中
            headInfoMap.values().stream()
                    .filter(h -> isBuildEvtLineComplete(buildEvtContext.getCurrRowBillId(), h))
                    .forEach(headInfo -> {
                        evtInfoList.add(new ThreeTuple<>(headInfo.getEvtHeadId(), isBuildEvtLineSuccess(headInfo), headInfo.getTotalEvtLineCnt()));
                        headInfo.setEvtLineStatusFlushDBFlag(true);
                    });
        }
        return evtInfoList;
    }

    /**
     * A head counts as complete when it belongs to a bill other than the current row's, has not
     * been flushed, and has at least one line. This relies on rows of one bill being processed
     * together before the next bill starts.
     */
    private static boolean isBuildEvtLineComplete(Long currRowBillId, EvtHeadInfo headInfo) {
        return !Objects.equals(currRowBillId, headInfo.getBillId()) && !headInfo.isEvtLineStatusFlushDBFlag() && headInfo.getTotalEvtLineCnt() > 0;
    }

    /**
     * For example, 3 lines with 0 errors succeeds, 3 lines with 1 error fails, and 0 lines fails.
     */
    private static boolean isBuildEvtLineSuccess(EvtHeadInfo headInfo) {
        return headInfo.getErrEvtLineCnt() == 0 && headInfo.getTotalEvtLineCnt() > 0;
    }

    /**
     * 批量更新事件头状态到“生成事件行”
     *
     * @param evtInfoList，sql param参数列表
     * @return 生成事件成功且超过一事件行常量的事件头Id
     */
    private static Collection<Long> batchUpdateHeadStatusWithLineCnt(List<ThreeTuple<Long, Boolean, Integer>> evtInfoList,
                                                                     int bigEntrySizeConfig, AtomicInteger partitionGrpCode) {
        // Sets each head to stage CREATING_EVENT_LINE with status TEMPORARY_STORAGE on success or
        // FAIL otherwise, and stores its line count. Heads with more lines than bigEntrySizeConfig
        // also get their own partition group code. The IDs of successful big heads are returned.
        if (CollectionUtils.isEmpty(evtInfoList)) {
            return Collections.emptyList();
        }

        String updateSql = "update t_fah_event_header set fcreatestage = ?, fcreatestatus = ?, fevtlinecnt = ?, fmodifierid = ?, fmodifytime = ? where fid = ? ";
        String updateBigEntrySql = "update t_fah_event_header set fpartitiongrpcode = ?, fmodifierid = ?, fmodifytime = ? where fid = ? ";

        List<Object[]> updateParamsList = new LinkedList<>();
        List<Object[]> bitEntryParamsList = new LinkedList<>();
        List<Long> successBigEntryEvtList = new LinkedList<>();
        // One modifier and one timestamp are shared by every row of the batch.
        long modifierId = RequestContext.get().getCurrUserId();
        Date modifyTime = new Date();
        //生成事件行
        evtInfoList.forEach(evtInfo -> {
            // The array order must match the placeholders: stage, status, line count, modifier,
            // time, then fid.
            Object[] param = new Object[]{
                    FahEventStageEnum.CREATING_EVENT_LINE.getStage(),
                    evtInfo.item2 ? FahEventHeadStatusEnum.TEMPORARY_STORAGE.getStatus() : FahEventHeadStatusEnum.FAIL.getStatus(),
                    evtInfo.item3,
                    modifierId,
                    modifyTime,
                    evtInfo.item1
            };
            updateParamsList.add(param);

            // Each big head draws its own code from the counter. For example, with limit 1000,
            // counter at 5 and heads of 1500 and 800 lines, only the first head is updated, with
            // code 6.
            if (evtInfo.item3 > bigEntrySizeConfig) {
                Object[] bigEntryEvtParams = new Object[]{
                        partitionGrpCode.incrementAndGet(),
                        modifierId,
                        modifyTime,
                        evtInfo.item1
                };
                bitEntryParamsList.add(bigEntryEvtParams);
                if (evtInfo.item2) {
                    successBigEntryEvtList.add(evtInfo.item1);
                }
            }
        });

        // Both batches share one new transaction, so line-count updates and partition-code updates
        // commit or roll back together.
        try (TXHandle h = TX.requiresNew()) {
            try {
                DB.executeBatch(FAHCommonConstant.AI, updateSql, updateParamsList);
                if (bitEntryParamsList.size() > 0) {
                    DB.executeBatch(FAHCommonConstant.AI, updateBigEntrySql, bitEntryParamsList);
                }
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
        return successBigEntryEvtList;
    }

    /**
     * Extracts the FID column from the head builder's buffered rows. Values are cast to Long, so
     * FID must hold Long values.
     */
    private static List<Long> getEvtHeadIds(BaseInsertSqlBuilder headBuilder) {
        // Only the FID column position is requested, so each returned row has FID at index 0.
        int[] columnPos = new int[]{FahEventHeadField.FID.ordinal()};

        Iterator<Object[]> iterator = headBuilder.selectSqlParamDataRows(columnPos, false);
        List<Long> evtHeadIds = new LinkedList<>();
        while (iterator.hasNext()) {
            Object[] next = iterator.next();
            if (null == next[0]) {
                continue;
            }
            evtHeadIds.add((Long) next[0]);
        }
        return evtHeadIds;
    }

    /**
     * 更新任务运行中状态
     * @param requestId
     */
    public static void updateFahRequestTaskStatusToRunning(Long requestId){
        FahRequestTaskDaoImpl.updateFahRequestTaskStatusToRunning(requestId);
    }
    /**
     * 更新任务业务日志状态为进行中
     * @param requestId
     */
    public static void updateFahRequestTaskStatusToBizDataRunning(Long requestId){
        FahRequestTaskDaoImpl.updateFahRequestTaskStatusToBizData(requestId, TaskStatusEnum.PROCESSING);
    }
    /**
     * 更新任务业务日志业务日志状态为已处理
     * @param requestId
     */
    public static void updateFahRequestTaskStatusToBizDataEnd(Long requestId){
        FahRequestTaskDaoImpl.updateFahRequestTaskStatusToBizData(requestId, TaskStatusEnum.COMPLETED);
    }

    /**
     * 批量更新事件头状态
     */
    public static void batchUpdateHeadStatus(Collection<Long> evtIds, FahEventStageEnum stageEnum, FahEventHeadStatusEnum statusEnum) {
        // Null or empty IDs do nothing. TX.required joins a caller's transaction when one exists,
        // so a failure here marks that transaction for rollback. Most other writers here use
        // requiresNew instead.
        if (evtIds == null || evtIds.isEmpty()) {
            return;
        }
        // Every ID gets the same stage and status in one batch statement.
        String updateSql = "update t_fah_event_header set fcreatestage = ?, fcreatestatus = ? where fid = ? ";
        List<Object[]> params = evtIds.stream().map(id -> new Object[]{stageEnum.getStage(), statusEnum.getStatus(), id}).collect(Collectors.toList());
        try (TXHandle h = TX.required()) {
            try {
                DB.executeBatch(FAHCommonConstant.AI, updateSql, params);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    public static void saveFahTaskBatch(long requestId, int taskBatchSeq, String billType, Collection<Long> billIds) {
        // Generates the batch ID and delegates. The ID is consumed even when billIds is empty and
        // nothing gets inserted.
        long taskBatchId = DB.genLongId("t_fah_task_batch");
        saveFahTaskBatch(taskBatchId, requestId, taskBatchSeq, billType, billIds);
    }

    /**
     * Writes one task batch row and one entry row per bill ID. BillIdsIterator1 reads these back
     * for the request. Empty billIds writes nothing.
     */
    public static void saveFahTaskBatch(long taskBatchId, long requestId, int taskBatchSeq, String billType, Collection<Long> billIds) {
        if (CollectionUtils.isEmpty(billIds)) {
            return;
        }
        // Column order matches the insert: start and end times null, record count billIds.size(),
        // lock instance "", status "0".
        Object[] taskBatchParams = new Object[]{taskBatchId, requestId, taskBatchSeq, billType, null, null, billIds.size(), "", "0"};
        DB.execute(DBRoute.of("ai"), "insert into t_fah_task_batch(fid,frequestid,fseqno,fbilltype,fexcutestarttime,fexcuteendtime,freccnt,flockinstanceid,fstatus) values(?,?,?,?,?,?,?,?,?)", taskBatchParams);

        long[] taskBatchEnIds = DB.genLongIds("t_fah_task_batch_en", billIds.size());
        List<Object[]> taskBatchEnParamsList = new ArrayList<>(billIds.size());

        int index = 0;
        for (Long billId : billIds) {
            // Array elements are evaluated left to right, so entry ID and sequence share one
            // index. For IDs [11, 12] the rows are (batch, en[0], 0, 11) and (batch, en[1], 1,
            // 12).
            Object[] taskBatchEnParams = new Object[]{taskBatchId, taskBatchEnIds[index], index++, billId};
            taskBatchEnParamsList.add(taskBatchEnParams);
        }
        // Entry rows go in as one batch after the header row, and no transaction is opened here.
        DB.executeBatch(DBRoute.of("ai"), "insert into t_fah_task_batch_en(fid,fentryid,fseqno,fsrcbillid) values(?,?,?,?)", taskBatchEnParamsList);
    }

    /**
     * Returns BillIdsIterator1. Its constructor reads only the "taskid" option and ignores
     * billType and billIds; the batches come from the task batch tables recorded by
     * saveFahTaskBatch.
     */
    public static Iterator<PairTuple<String, Collection<Long>>> getBillIdsIterator(Map<String, Object> params, String billType, Collection<Long> billIds) {
        return new BillIdsIterator1<>(params, billType, billIds);
    }

    /**
     * 检查单据是否满足异常单据状态一致性校验。
     *
     * @param billType 单据类型
     * @param billIds  单据 ID 集合
     * @return 满足校验的单据ID集合；不满足的单据ID集合
     */
    public static PairTuple<Collection<Long>, Collection<Long>> checkBillStatus(String billType, Collection<Long> billIds) {
        // An empty type or empty ID set returns two empty sets without querying.
        if (StringUtils.isEmpty(billType) || CollectionUtils.isEmpty(billIds)) {
            return new PairTuple<>(Collections.emptySet(), Collections.emptySet());
        }
        // The registration record for the bill type supplies the allowed statuses. If none exists
        // queryOne gives no object and the next line throws NullPointerException.
        DynamicObject statusDo = QueryServiceHelper.queryOne("fah_regbill", "srcbillstatus", new QFilter("srcbilltype", "=", billType).toArray());
        String status = statusDo.getString("srcbillstatus");
        // The first and last characters are dropped and the rest is split on commas. For example,
        // a stored value "[A,C]" yields statuses A and C. Spaces are not trimmed.
        String[] regStatus = status.substring(1, status.length() - 1).split(",");

        QFilter statusFilter = new QFilter("billstatus", "in", regStatus);
        QFilter idFilter = new QFilter("id", "in", billIds);

        // Passing IDs are those of the requested bills whose billstatus is in the allowed list.
        List<Object> primaryKeys = QueryServiceHelper.queryPrimaryKeys(billType, new QFilter[]{idFilter, statusFilter}, null, -1);

        Set<Object> passIds = new HashSet<>(primaryKeys);

        // Failing IDs keep the input order. Containment is checked against the queried primary
        // keys as objects.
        List<Long> notPassIds = billIds.stream().filter(id -> !passIds.contains(id)).collect(Collectors.toList());

        return new PairTuple(passIds, notPassIds);
    }

    /**
     * 检查单据时候已生成过事件凭证
     *
     * @param billType 单据类型
     * @param billIds  单据 ID 集合
     * @return 满足校验的单据ID集合；不满足的单据ID集合
     */
    public static PairTuple<Collection<Long>, Collection<Long>> checkBillEvtAndVchStatus(String billType, Collection<Long> billIds) {
        // The returned pair's key holds the requested IDs with no non-reversed tracker row, and
        // its value holds the IDs that have one. For example, IDs {1,2,3} with a tracker row only
        // for 2 give key {1,3} and value [2]. An empty type or ID set returns two empty sets.
        if (kd.fi.v2.fah.utils.StringUtils.isEmpty(billType) || CollectionUtils.isEmpty(billIds)) {
            return new PairTuple<>(Collections.emptySet(), Collections.emptySet());
        }

        Set<Long> buildXlaAndGlVchFailedBillIds = new HashSet<>(billIds);
        Collection<Long> buildXlaAndGlVchSuccessBillIds = new LinkedList<>();
        // The callback always returns true, so every tracker row is visited.
        accessBuildXlaGLVchSuccessAndBillIds(
                billType, billIds,
                id -> {
                    buildXlaAndGlVchFailedBillIds.remove(id);
                    buildXlaAndGlVchSuccessBillIds.add(id);
                    return true;
                }
        );

        return new PairTuple<>(buildXlaAndGlVchFailedBillIds, buildXlaAndGlVchSuccessBillIds);
    }

    /**
     * 遍历已生成事件凭证的单据 ID，回调返回 false 时停止遍历
     *
     * @return 已遍历的单据数量
     */
    private static int accessBuildXlaGLVchSuccessAndBillIds(String billType, Collection<Long> billIds,
                                                            Function<Long, Boolean> consumerFunc) {
        // Visits distinct source bill IDs that have a tracker row with the default reverse flag
        // for this bill type.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select distinct fsrc_billid from t_fah_evt_tracker ");
        sqlBuilder.append("where fsrc_billtype = ? ", new Object[]{billType});
        sqlBuilder.appendIn("and fsrc_billid ", billIds.toArray());
        sqlBuilder.append(" and freverseflag = ? ", new Object[]{EventReverseStatusEnum.DEFAULT.getCode()});
        // The count includes the row whose callback returned false, so stopping on the first row
        // returns 1.
        int accessCnt = 0;
        try (DataSet dataSet = DB.queryDataSet("getBuildXlaGLSuccessAndBillIds", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                accessCnt++;
                if (!consumerFunc.apply(dataSet.next().getLong(0))) {
                    break;
                }
            }
        }
        // Returns how many rows were visited, including the stopping row.
        return accessCnt;
    }

    /**
     * 申请单据锁
     *
     * @param billType 单据类型
     * @param billIds  单据 ID 集合
     * @return 获取的锁定的单据ID集合；未获取的单据ID集合
     */
    public static PairTuple<Set<Long>, Set<Long>> lockBillIds(String billType, Collection<Long> billIds) {
        // Empty input returns two empty sets without locking anything.
        if (kd.fi.v2.fah.utils.StringUtils.isEmpty(billType) || CollectionUtils.isEmpty(billIds)) {
            return new PairTuple<>(Collections.EMPTY_SET, Collections.EMPTY_SET);
        }
        // The collection is cast to Set, so callers must pass a Set or get ClassCastException. The
        // pair comes straight from the mutex utility.
        return FahMutexRequireUtil.requireMutex_For_V2(billType, (Set<Long>) billIds);
    }

    /**
     * 释放单据锁
     *
     * @param lockedBillsMap
     */
    public static void releaseLock(Map<String, Set<Long>> lockedBillsMap) {
        // Null or empty input does nothing. Otherwise each bill type's IDs are released in one
        // batch call.
        if (null == lockedBillsMap || lockedBillsMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Set<Long>> lockedBillsEntry : lockedBillsMap.entrySet()) {
            FahMutexRequireUtil.batchRelease(lockedBillsEntry.getKey(), lockedBillsEntry.getValue());
        }
    }

    /**
     * 保存被跳过的单据信息（由于单据锁定失败、单据状态不一致性、单据已生成事件凭证）
     *
     * @param requestId
     * @param billType       单据类型
     * @param skipBillIdsMap 跳过的单据数据
     */
    public static void saveSkipBills(long requestId,
                                     String billType,
                                     Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap) {
        // Delegates to insertSkipBills. See there for the empty-input rules and row layout.
        insertSkipBills(requestId, billType, skipBillIdsMap);
    }

    /**
     * Writes one skip row per (category, bill ID) pair in one batch within a new transaction. A
     * bill listed under two categories gets two rows. A null map throws NullPointerException.
     */
    private static void insertSkipBills(long requestId,
                                        String billType,
                                        Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap) {
        if (skipBillIdsMap.isEmpty()) {
            return;
        }

        // All IDs are flattened so bill numbers are looked up with one query, before the
        // transaction opens.
        List<Long> billIds = skipBillIdsMap.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
        if (billIds.isEmpty()) {
            return;
        }

        Map<Long, String> billNoIdMap = BuildEvtDataUtil.getBillNoById(billType, billIds);
        List<Object[]> paramsList = new ArrayList<>(billIds.size());

        try (TXHandle h = TX.requiresNew("updateSkipBills")) {
            try {
                for (Map.Entry<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsEntry : skipBillIdsMap.entrySet()) {
                    BillDataProcessErrorCategoryEnum skipType = skipBillIdsEntry.getKey();
                    Collection<Long> skipBillIds = skipBillIdsEntry.getValue();
                    if (CollectionUtils.isEmpty(skipBillIds)) {
                        continue;
                    }
                    // IDs are generated per category. For example, {LOCK_FAILED:[1,2],
                    // VCH_CREATED:[3]} makes two genLongIds calls and three rows.
                    long[] fahTaskSkipBills = DB.genLongIds("t_fah_task_skip_bills", skipBillIds.size());
                    int index = 0;
                    for (Long billId : skipBillIds) {
                        // Column order: row ID, request, bill type, bill ID, bill number or "-",
                        // message from getMsgBySkipType, category code.
                        Object[] params = new Object[]{
                                fahTaskSkipBills[index++],
                                requestId,
                                billType,
                                billId,
                                billNoIdMap.getOrDefault(billId, "-"),
                                getMsgBySkipType(skipType),
                                skipType.getCode()
                        };
                        paramsList.add(params);
                    }
                }
                String insertSql = "insert into t_fah_task_skip_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg, fmsg_code) values (?,?,?,?,?,?,?)";
                // Reached only when every category list is empty; the transaction then closes with
                // nothing written.
                if (paramsList.isEmpty()) {
                    return;
                }
                DB.executeBatch(FAHCommonConstant.AI, insertSql, paramsList);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * Categories in the first group take their text from the enum's own description. Unmatched
     * dispatch uses a fixed resource string, and any other category gets an empty message.
     */
    private static String getMsgBySkipType(BillDataProcessErrorCategoryEnum skipType) {
        String msg;
        switch (skipType) {
            case LOCK_FAILED:
            case BILL_STATUS_ERROR:
            case VCH_CREATED:
            case NO_GEN_GLVOUCHER:
            case BILL_IS_REVERSE:
            case GLVOUCHER_PERIOD_CLOSE:
            case BILL_NOT_SATISFIED_REVERSE:
                msg = skipType.getDesc().loadKDString();
                break;
            case UNMATCHED_DISPATCH_RULE:
                msg = ResManager.loadKDString("\u672a\u5339\u914d\u5230\u5206\u6d41\u89c4\u5219\uff0c\u8bf7\u68c0\u67e5\u5206\u6d41\u89c4\u5219\u548c\u9002\u7528\u7ec4\u7ec7\u3002", "BuildEvtDataUtil_5", "fi-ai-business", new Object[0]);
                break;
            default:
                msg = "";
        }
        return msg;
    }

    /**
     * 保存未匹配分流规则或事件规则的单据。
     *
     * @param requestId
     * @param billType       单据类型
     * @param dispatchId     分流规则 ID
     * @param dispatchVersion
     * @param failBillIds    未匹配到分流规则或事件规则的单据 ID 集合
     */
    public static void saveFailBills(long requestId,
                                     String billType,
                                     long dispatchId,
                                     int dispatchVersion,
                                     Collection<Long> failBillIds,
                                     String msg,
                                     BillDataProcessErrorCategoryEnum msgCode) {
        // Empty input does nothing. Every row shares the same dispatch, version, message and code;
        // only row ID, bill ID and bill number differ.
        if (CollectionUtils.isEmpty(failBillIds)) {
            return;
        }

        long[] fahTaskFailBills = DB.genLongIds("t_fah_task_fail_bills", failBillIds.size());
        List<Object[]> paramsList = new ArrayList<>(failBillIds.size());

        int index = 0;
        // Bill numbers missing for an ID are stored as "-".
        Map<Long, String> billNoIdMap = BuildEvtDataUtil.getBillNoById(billType, failBillIds);
        for (Long billId : failBillIds) {
            // Column order must match insertFailBills: ID, request, bill type, bill ID, bill
            // number, dispatch, dispatch version, message, code.
            Object[] params = new Object[]{
                    fahTaskFailBills[index++],
                    requestId,
                    billType,
                    billId,
                    billNoIdMap.getOrDefault(billId, "-"),
                    dispatchId,
                    dispatchVersion,
                    msg,
                    msgCode.getCode()
            };
            paramsList.add(params);
        }
        insertFailBills(paramsList);
    }

    /**
     * Writes one fail row per bill, with a message built from the rules that bill did not match.
     * Null or empty input does nothing.
     */
    public static void saveFailBillsUnMatchEvtRule(Long requestId, String billType, long dispatchId,
                                                   int dispatchVersion, Map<Long, Set<String>> unMatchAnyEvtRuleBillIds, BillDataProcessErrorCategoryEnum msgCode) {
        if (null == unMatchAnyEvtRuleBillIds || unMatchAnyEvtRuleBillIds.isEmpty()) {
            return;
        }

        long[] fahTaskFailBills = DB.genLongIds("t_fah_task_fail_bills", unMatchAnyEvtRuleBillIds.size());
        List<Object[]> paramsList = new ArrayList<>(unMatchAnyEvtRuleBillIds.size());
        int index = 0;
        Map<Long, String> billNoIdMap = BuildEvtDataUtil.getBillNoById(billType, unMatchAnyEvtRuleBillIds.keySet());
        for (Map.Entry<Long, Set<String>> unMatchAnyEvtRuleBillIdAndMsg : unMatchAnyEvtRuleBillIds.entrySet()) {
            Long billId = unMatchAnyEvtRuleBillIdAndMsg.getKey();
            // Set.toString gives the bracketed list form. For example, messages m1 and m2 become
            // "[m1, m2]", in the set's iteration order.
            String msg = unMatchAnyEvtRuleBillIdAndMsg.getValue().toString();
            Object[] params = new Object[]{fahTaskFailBills[index++], requestId, billType, billId, billNoIdMap.getOrDefault(billId, "-"), dispatchId, dispatchVersion, msg, msgCode.getCode()};
            paramsList.add(params);
        }
        insertFailBills(paramsList);
    }

    /**
     * Shared batch insert for the fail-bill writers, run in its own new transaction. Empty input
     * does nothing.
     */
    private static void insertFailBills(List<Object[]> paramsList) {
        if (CollectionUtils.isEmpty(paramsList)) {
            return;
        }

        String insertSql = "insert into t_fah_task_fail_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fdispatchid, fdispatchversion, fmsg, fmsg_code) values(?,?,?,?,?,?,?,?,?)";
        try (TXHandle h = TX.requiresNew("insertFailBills")) {

            try {
                DB.executeBatch(FAHCommonConstant.AI, insertSql, paramsList);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    public static void saveFailBillsByEvtIds(Long requestId,
                                             FahEvtTaskParam fahEvtTaskParam,
                                             Collection<Long> evtIds,
                                             BillDataProcessErrorCategoryEnum msgCode) {
        // Maps event head IDs to their distinct source bills of the task's bill type and writes
        // one fail row per bill, with message " ". Empty input does nothing.
        if (CollectionUtils.isEmpty(evtIds)) {
            return;
        }
        List<Long> billIdList = new ArrayList<>(8);
        SqlBuilder sqlBuilder = new SqlBuilder();
        // DISTINCT collapses heads of the same bill. For example, heads 7 and 8 from bill 100
        // produce a single fail row for bill 100.
        sqlBuilder.append("select distinct a.fsrc_billid from t_fah_event_header a where ");
        sqlBuilder.appendIn(" a.fid", evtIds.toArray());
        // Heads of other bill types are excluded, so they produce no fail rows.
        sqlBuilder.append(" and a.fsrc_billtype = ?", new Object[]{fahEvtTaskParam.getBillType()});
        try (DataSet dataSet = DB.queryDataSet("queryEvtHeadBillTypeMap",
                FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                billIdList.add(row.getLong("fsrc_billid"));
            }
        }


        Map<Long, String> billNoIdeMap = BuildEvtDataUtil.getBillNoById(fahEvtTaskParam.getBillType(), billIdList);
        List<Object[]> paramsList = new ArrayList<>(evtIds.size());
        // IDs are generated per distinct bill, not per event head. The bill list can be shorter
        // than the evtIds size used for the list capacity.
        long[] fahTaskFailBills = DB.genLongIds("t_fah_task_fail_bills", billIdList.size());

        int index = 0;
        for (Long billId : billIdList) {
            Object[] params = new Object[]{
                    fahTaskFailBills[index++],
                    requestId,
                    fahEvtTaskParam.getBillType(),
                    billId,
                    billNoIdeMap.getOrDefault(billId, "-"),
                    fahEvtTaskParam.getDispatchId(),
                    fahEvtTaskParam.getDispatchVersion(),
                    " ",
                    msgCode.getCode()
            };
            paramsList.add(params);
        }
        insertFailBills(paramsList);
    }


    /**
     * 删除临时事件或事件生成失败时的事件数据。
     *
     * <p>根据账单类型和账单 ID 集合，删除相关的临时事件或生成失败的事件数据。</p>
     *
     * @param billType 单据类型
     * @param billIds  单据 ID 集合
     */
    public static void deleteTmpEvtOrFailedEvt(String billType, Collection<Long> billIds, int sqlExecuteBatchSize) {
        // Removes every non-SUCCESS event head of the given bills together with its derived rows.
        // Head IDs are streamed, and derived rows are deleted in chunks of sqlExecuteBatchSize
        // before the heads themselves, so the child rows are still found through the head IDs. For
        // example, 1200 heads with size 500 are processed in chunks of 500, 500 and 200; a size of
        // 0 or less deletes one ID at a time.
        boolean hasTmpOrFailedEvt = false;
        List<Long> evtHeadIds = new LinkedList<>();
        SqlBuilder selectEvtHeadSqlBuilder = new SqlBuilder();
        selectEvtHeadSqlBuilder.append("select fid from t_fah_event_header where fcreatestatus != ? ", new Object[]{FahEventHeadStatusEnum.SUCCESS.getStatus()});
        selectEvtHeadSqlBuilder.append("and fsrc_billtype = ? ", new Object[]{billType});
        selectEvtHeadSqlBuilder.appendIn("and fsrc_billid", billIds.toArray());
        try (DataSet evtHeadDs = DB.queryDataSet("selectEvtHeadSqlBuilder", FAHCommonConstant.AI, selectEvtHeadSqlBuilder)) {
            while (evtHeadDs.hasNext()) {
                hasTmpOrFailedEvt = true;
                Row evtHeadRow = evtHeadDs.next();
                evtHeadIds.add(evtHeadRow.getLong("fid"));
                if (evtHeadIds.size() >= sqlExecuteBatchSize) {
                    deleteByEvtHeadIds(evtHeadIds, sqlExecuteBatchSize);
                    evtHeadIds.clear();
                }
            }
            // Handles the final partial chunk left when the count is not a multiple of the batch
            // size.
            if (evtHeadIds.size() > 0) {
                deleteByEvtHeadIds(evtHeadIds, sqlExecuteBatchSize);
            }
        }

        // With no matching heads, the final delete is skipped.
        if (!hasTmpOrFailedEvt) {
            return;
        }
        // The heads are deleted with the same filter as the select, in one statement after all
        // derived rows are gone.
        SqlBuilder deleteEvtHeadSqlBuilder = new SqlBuilder();
        deleteEvtHeadSqlBuilder.append("delete from t_fah_event_header where fcreatestatus != ? ", new Object[]{FahEventHeadStatusEnum.SUCCESS.getStatus()});
        deleteEvtHeadSqlBuilder.append("and fsrc_billtype = ? ", new Object[]{billType});
        deleteEvtHeadSqlBuilder.appendIn("and fsrc_billid", billIds.toArray());
        DB.execute(FAHCommonConstant.AI, deleteEvtHeadSqlBuilder);
    }

    /**
     * Clears the temporary tables first, then the formal ones, for the same head IDs.
     */
    private static void deleteByEvtHeadIds(List<Long> evtHeadIds, int sqlExecuteBatchSize) {
        deleteByEvtHeadIds(evtHeadIds, sqlExecuteBatchSize, true);
        deleteByEvtHeadIds(evtHeadIds, sqlExecuteBatchSize, false);
    }

    /**
     * For one set of event heads, deletes accounting entry lines through their xla headers, then
     * those headers, then the event lines. isTempTable chooses between the temporary and formal
     * table set.
     */
    private static void deleteByEvtHeadIds(List<Long> evtHeadIds, int sqlExecuteBatchSize, boolean isTempTable) {
        if (CollectionUtils.isEmpty(evtHeadIds)) {
            return;
        }

        String xlaHeadTable = isTempTable ? "t_fah_ae_headers_tmp" : "t_fah_ae_headers";
        String xlaLineTable = isTempTable ? "t_fah_ae_lines_tmp" : "t_fah_ae_lines";
        String evtLineTable = isTempTable ? "t_fah_event_line_tmp" : "t_fah_event_line";
        List<Long> xlaHeadIds = new LinkedList<>();
        boolean hasTmpOrFailedXla = false;
        SqlBuilder selectXlaHeadSqlBuilder = new SqlBuilder();
        // The xla headers are found by source event ID, and their own IDs are collected to address
        // the line table.
        selectXlaHeadSqlBuilder.appendIn("select fid from " + xlaHeadTable + " where fsrceventid ", evtHeadIds.toArray());
        try (DataSet xlaHeadDs = DB.queryDataSet("selectXlaHeadSqlBuilder", FAHCommonConstant.AI, selectXlaHeadSqlBuilder)) {
            while (xlaHeadDs.hasNext()) {
                hasTmpOrFailedXla = true;
                Row xlaHeadRow = xlaHeadDs.next();
                xlaHeadIds.add(xlaHeadRow.getLong("fid"));
                // Lines are deleted in chunks while the header query is still being read, using
                // the same size limit as the caller.
                if (xlaHeadIds.size() >= sqlExecuteBatchSize) {
                    SqlBuilder deleteXlaLineSqlBuilder = new SqlBuilder();
                    deleteXlaLineSqlBuilder.appendIn("delete from " + xlaLineTable + " where fid", xlaHeadIds.toArray());
                    DB.execute(FAHCommonConstant.AI, deleteXlaLineSqlBuilder);
                    xlaHeadIds.clear();
                }
            }
        }
        if (xlaHeadIds.size() > 0) {
            SqlBuilder deleteXlaLineSqlBuilder = new SqlBuilder();
            deleteXlaLineSqlBuilder.appendIn("delete from " + xlaLineTable + " where fid", xlaHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI, deleteXlaLineSqlBuilder);
            xlaHeadIds.clear();
        }
        // The header delete runs only if at least one header was found; it matches by source event
        // ID, not by the collected IDs.
        if (hasTmpOrFailedXla) {
            SqlBuilder deleteXlaHeadSqlBuilder = new SqlBuilder();
            deleteXlaHeadSqlBuilder.appendIn("delete from " + xlaHeadTable + " where fsrceventid", evtHeadIds.toArray());
            DB.execute(FAHCommonConstant.AI, deleteXlaHeadSqlBuilder);
        }
        // The event line FID equals the head ID set in buildEvtLine, so lines are deleted by head
        // ID.
        SqlBuilder deleteEvtLineSqlBuilder = new SqlBuilder();
        deleteEvtLineSqlBuilder.appendIn("delete from " + evtLineTable + " where fid", evtHeadIds.toArray());
        DB.execute(FAHCommonConstant.AI, deleteEvtLineSqlBuilder);
    }

    public static void updateFahRequestFinal(long requestId, int totalBillCnt) {
        // 查询失败单据数量
        int totalFailedBillCnt = 0;
        SqlBuilder selectFailedBillCnt = new SqlBuilder();
        // UNION removes duplicate (bill type, bill ID) pairs. For example, a bill present in both
        // the fail and skip tables counts once, so the result is distinct failed bills.
        selectFailedBillCnt.append("select count(1) cnt from (");
        selectFailedBillCnt.append("select a.fbilltype,a.fsrcbillid from t_fah_task_fail_bills a where a.frequestid = ? ", new Object[]{requestId});
        selectFailedBillCnt.append(" union ");
        selectFailedBillCnt.append("select a.fbilltype,a.fsrcbillid from t_fah_task_skip_bills a where a.frequestid = ? ", new Object[]{requestId});
        selectFailedBillCnt.append(" ) t ");
        try (DataSet dataSet = DB.queryDataSet("selectFailedBillCnt", FAHCommonConstant.AI, selectFailedBillCnt)) {
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                totalFailedBillCnt = row.getInteger("cnt");
            }
        }

        // 生成事件单据数量
        SqlBuilder selectTotalEvtCnt = new SqlBuilder();
        // Counts every head carrying this request ID, whatever its status. This is a head count,
        // not a distinct-bill count.
        selectTotalEvtCnt.append("select count(1) cnt from t_fah_event_header ");
        selectTotalEvtCnt.append(" where frequestid = ? ", new Object[]{requestId});
        int totalEvtBillCnt = 0;
        try (DataSet dataSet = DB.queryDataSet("selectTotalEvtCnt", FAHCommonConstant.AI, selectTotalEvtCnt)) {
            if (dataSet.hasNext()) {
                Row row = dataSet.next();
                totalEvtBillCnt = row.getInteger("cnt");
            }
        }

        // The total, failed and event counts are passed to the DAO, which computes the request's
        // final state from them.
        FahRequestTaskDaoImpl.updateFahRequestFinal(requestId, totalBillCnt, totalFailedBillCnt, totalEvtBillCnt);

    }


    /**
     * 查询事件头账务状态
     *
     * @param evtHeadIds
     * @return k:事件头Id,v:是否需要账务
     */
    public static Map<Long, Boolean> queryEvtHeadAccountMap(Collection<Long> evtHeadIds) {
        // Empty input returns an immutable empty map. IDs with no header row are absent from the
        // result.
        if (CollectionUtils.isEmpty(evtHeadIds)) {
            return Collections.emptyMap();
        }
        Map<Long, Boolean> evtHeadAccountMap = new HashMap<>(evtHeadIds.size());
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select a.fid,a.fneedacct from t_fah_event_header a ");
        sqlBuilder.appendIn("where a.fid", evtHeadIds.toArray());
        try (DataSet dataSet = DB.queryDataSet("queryEvtHeadAccountMap",
                FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Each head ID maps to its need-accounting flag as read from fneedacct.
                evtHeadAccountMap.put(row.getLong("fid"), row.getBoolean("fneedacct"));
            }
        }
        return evtHeadAccountMap;
    }

    /**
     * 构建单据未匹配到事件规则时的条件字段值信息
     *
     * @param billType
     * @param valueZone
     */
    public static String buildUnMatchConditionFieldValue(String billType,
                                                         ValueZone valueZone,
                                                         List<ConditionField> conditionFields,
                                                         List<Object> conditionValueList) {
        // Builds the "no event rule matched" message for a value zone. The zone entity must exist
        // in the bill metadata, or reading its display name throws NullPointerException.
        String valueZoneEntity = valueZone.getEntityName();
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(billType);
        EntityType entityType = mainEntityType.getAllEntities().get(valueZoneEntity);
        String valueZoneName = entityType.getDisplayName().getLocaleValue();

        StringBuilder stringBuilder = new StringBuilder();
        // With no condition fields a fixed resource text replaces the field list.
        if (CollectionUtils.isEmpty(conditionFields)) {
            stringBuilder.append(ResManager.loadKDString("\u672a\u542f\u7528\u6761\u4ef6\u5b57\u6bb5", "BuildEvtDataUtil_0", "fi-ai-business", new Object[0]));
        } else {
            // Field names and values are paired by index, so conditionValueList needs at least as
            // many entries. For example, fields [a, b] with values [1, null] give "a: 1,b: null".
            for (int i = 0; i < conditionFields.size(); i++) {
                ConditionField conditionField = conditionFields.get(i);
                String fieldName = conditionField.getFieldName();
                Object conditionFieldValue = conditionValueList.get(i);
                stringBuilder.append(fieldName).append(": ").append(conditionFieldValue);
                if (i < conditionFields.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        // The final text takes the zone's display name, the zone entity key and the field list as
        // its three arguments.
        return ResManager.loadKDString("\u5355\u636e\u5728\u6240\u5c5e\u53d6\u503c\u533a\u57df\u201c%1$s\u201d[%2$s]\u672a\u5339\u914d\u5230\u4e8b\u4ef6\u89c4\u5219\uff0c\u6761\u4ef6\u5b57\u6bb5\u503c\u4e3a\uff1a[%3$s]", "BuildEvtDataUtil_1",
                "fi-ai-business", valueZoneName, valueZoneEntity, stringBuilder.toString());
    }

    /**
     * Takes the next pre-allocated event ID and number from the context. The argument is stored as
     * the head's bill ID, which getEvtInfoList and isBuildEvtLineComplete compare with the current
     * row's bill. The result is not put into evtHeadInfoMap here; the caller must register it
     * before buildEvtLine or addNotFoundAmountFailRow can find it.
     */
    public static EvtHeadInfo genEvtHeadInfo(Long srcBillEntryId, BuildEvtContext buildEvtContext) {
        Long eventId = buildEvtContext.pollEventId();
        String eventNo = buildEvtContext.pollEventNo();
        EvtHeadInfo evtHeadInfo = new EvtHeadInfo();
        evtHeadInfo.setBillId(srcBillEntryId);
        evtHeadInfo.setEvtNo(eventNo);
        evtHeadInfo.setEvtHeadId(eventId);
        return evtHeadInfo;
    }

    /**
     * Splits a map into HashMaps of at most chunkSize entries, in the source's iteration order.
     * For example, 5 entries with size 2 give sizes 2, 2 and 1.
     */
    public static <K, V> List<Map<K, V>> splitMap(Map<K, V> originalMap, int chunkSize) {
        if (null == originalMap || originalMap.isEmpty()) {
            return Collections.emptyList();
        }

        // A map that fits is returned as the same instance inside a one-element list, not copied
        // into a HashMap.
        if (originalMap.size() <= chunkSize) {
            return Collections.singletonList(originalMap); // 如果原始Map小于或等于每块大小，直接返回包含原始Map的单元素列表
        }

        // batchCnt is used only as the initial list capacity.
        int batchCnt = originalMap.size() / chunkSize + originalMap.size() % chunkSize == 0 ? 0 : 1;
        List<Map<K, V>> listOfMaps = new ArrayList<>(batchCnt);
        Map<K, V> currentMap;
        currentMap = new HashMap<>(chunkSize);
        listOfMaps.add(currentMap);
        for (Map.Entry<K, V> entry : originalMap.entrySet()) {
            // A new chunk starts only when the current one is full, so every chunk except the last
            // has exactly chunkSize entries.
            if (currentMap.size() == chunkSize) {
                currentMap = new HashMap<>(chunkSize);
                listOfMaps.add(currentMap);
            }
            currentMap.put(entry.getKey(), entry.getValue());
        }
        return listOfMaps;
    }

    /**
     * Yields (bill type, bill IDs) batches in one of three modes fixed at construction: custom
     * queries per bill type, IDs taken from the distributed cache, or a single given batch.
     * hasNext computes and consumes the next batch while next only returns it. Callers must
     * therefore call hasNext exactly once before each next: a second hasNext skips a batch, and a
     * second next repeats the same one.
     */
    public static class BillIdsIterator<T> implements Iterator<PairTuple<String, Collection<Long>>> {
        /**
         * COLON, CACHE_KEY_PREFIX and the request ID form the cache key built by
         * getBillIdsCacheKey.
         */
        private final static String COLON = ":";
        private final static String CACHE_KEY_PREFIX = "BuildEventAndXLA";
        /**
         * Alias for the PK column in custom queries; getResultFromDB reads IDs back under it.
         */
        private final static String PK_ALIAS = "id";

        /**
         * Custom mode takes precedence over cache mode when both options are "1".
         */
        private final boolean isCustom;
        private final boolean idsUseCache;
        /**
         * Maximum IDs per batch, read from the system parameter with default 999.
         */
        private final int buildEvtBillBatchSize;

        /***************************************自定模式参数*********************************/
        private Collection<String> billTypes;
        private Map<String, DataSet> billTypeDataSetCacheMap;//billType->多条ds
        private Map<String, List<String>> billTypeStatusMap;//billType->render status
        private Map<String, PairTuple<String, String>> dateOrgFiledByBillTypes;//billType->(date,org)
        /**
         * Optional organization filter; an empty list adds no organization condition.
         */
        private Collection<Long> orgIds;
        /**
         * Both dates are always set in custom mode, so the date range filter always applies there.
         */
        private Date startDate;
        private Date endDate;

        /*************************************取缓存参数*************************************/
        private String billType;
        /**
         * Drained in place by getResultFromCache as batches are taken.
         */
        private Collection<Long> cachedIds;

        /*************************************未取缓存参数************************************/

        private PairTuple<String, Collection<Long>> cachedNext;
        /**
         * Returned once by prepareNext and then nulled, so direct mode yields exactly one batch.
         */
        private PairTuple<String, Collection<Long>> noCacheBatch;

        /**
         * Reads its mode from the "option" map inside params. In custom mode the billType and
         * billIds arguments are ignored.
         */
        public BillIdsIterator(Map<String, Object> params, String billType, Collection<Long> billIds) {
            Map<String, String> option = (Map<String, String>) params.get("option");
            this.isCustom = "1".equals(option.get("iscustom"));
            this.idsUseCache = "1".equals(option.get("idsusecache"));
            this.buildEvtBillBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtBillBatchSize", "999"));
            if (isCustom) {
                this.orgIds = JSON.parseArray(option.get("orgs"), Long.class);
                this.billTypes = JSON.parseArray(option.get("billtypes"), String.class);
                this.billTypeDataSetCacheMap = new HashMap<>(this.billTypes.size());
                this.dateOrgFiledByBillTypes = EventGenTaskUtils.getDateOrgFiledByBillTypes(this.billTypes);
                // Dates arrive as millisecond timestamps in string form; a missing option throws
                // NumberFormatException.
                startDate = new Date(Long.parseLong(option.get("startdate")));//开始时间
                endDate = new Date(Long.parseLong(option.get("enddate")));//结束时间
                this.billTypeStatusMap = EventGenTaskUtils.genBillTypeStatusMap(this.billTypes);
            } else if (this.idsUseCache) {
                this.billType = billType;
                // The "taskid" option is used as the request ID in the cache key.
                this.cachedIds = initCachedIds(Long.parseLong(option.get("taskid")));
            } else {
                this.noCacheBatch = new PairTuple<>(billType, billIds);
            }
        }

        /**
         * Advances the iterator and remembers the batch, so repeated calls consume batches.
         */
        @Override
        public boolean hasNext() {
            this.cachedNext = prepareNext();
            return cachedNext != null;
        }

        /**
         * Returns the batch remembered by the last hasNext without advancing.
         */
        @Override
        public PairTuple<String, Collection<Long>> next() {
            if (null == this.cachedNext) {
                throw new NoSuchElementException("BillIdsIterator contains no elements");
            }
            return this.cachedNext;
        }

        /**
         * Dispatches on the mode flags. A null return ends the iteration.
         */
        private PairTuple<String, Collection<Long>> prepareNext() {
            if (isCustom) {
                return getResultFromDB();
            } else if (idsUseCache) {
                return getResultFromCache();
            } else if (null != noCacheBatch) {
                PairTuple<String, Collection<Long>> tmp = this.noCacheBatch;
                this.noCacheBatch = null;
                return tmp;
            } else {
                return null;
            }
        }

        /**
         * Removes up to the batch size of IDs from the cached list. For example, 2500 IDs with
         * size 999 yield 999, 999 and 502, then null. Duplicate IDs collapse in the set but are
         * still removed from the list.
         */
        private PairTuple<String, Collection<Long>> getResultFromCache() {
            Iterator<Long> cacheIdsIterator = this.cachedIds.iterator();
            Set<Long> batchBillIds = new HashSet<>(this.buildEvtBillBatchSize);
            while (cacheIdsIterator.hasNext()) {
                Long billId = cacheIdsIterator.next();
                cacheIdsIterator.remove();
                batchBillIds.add(billId);
                if (batchBillIds.size() >= this.buildEvtBillBatchSize) {
                    return new PairTuple<>(this.billType, batchBillIds);
                }
            }
            return batchBillIds.size() > 0 ? new PairTuple<>(this.billType, batchBillIds) : null;
        }

        /**
         * Walks the bill types, keeping each type's open DataSet in the map so a batch cut off
         * mid-type resumes there on the next call. An exhausted type is closed and removed, and
         * its leftover IDs are returned. For example, type A with 1500 rows, B with 0 and C with
         * 10, at size 999, give (A,999), (A,501), (C,10), then null.
         */
        private PairTuple<String, Collection<Long>> getResultFromDB() {
            Iterator<String> iterator = billTypes.iterator();
            while (iterator.hasNext()) {
                Set<Long> billIds = new HashSet<>(this.buildEvtBillBatchSize);
                String currBillType = iterator.next();
                DataSet dataSet = this.billTypeDataSetCacheMap.computeIfAbsent(currBillType, k -> queryBillIdsDataSetByBillType(currBillType));
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    billIds.add(row.getLong(BillIdsIterator.PK_ALIAS));
                    if (billIds.size() >= this.buildEvtBillBatchSize) {
                        return new PairTuple<>(currBillType, billIds);
                    }
                }
                dataSet.close();
                this.billTypeDataSetCacheMap.remove(currBillType);
                iterator.remove();
                // A type with no rows returns nothing and the loop moves to the next type.
                if (CollectionUtils.isNotEmpty(billIds)) {
                    return new PairTuple<>(currBillType, billIds);
                }
            }
            return null;
        }

        /**
         * Builds filters only for the values present: organizations, start and end dates, and
         * allowed statuses when the status map exists. It selects the PK under PK_ALIAS, ordered
         * by the PK. A bill type missing from the date/org map throws NullPointerException.
         */
        private DataSet queryBillIdsDataSetByBillType(String billType) {
            PairTuple<String, String> dateOrgFieldTuple = this.dateOrgFiledByBillTypes.get(billType);
            String dateField = dateOrgFieldTuple.getKey();
            String orgField = dateOrgFieldTuple.getValue();
            QFBuilder qfBuilder = new QFBuilder();
            if (CollectionUtils.isNotEmpty(this.orgIds)) {
                qfBuilder.add(orgField, "in", this.orgIds);
            }
            if (null != this.startDate) {
                qfBuilder.add(dateField, ">=", this.startDate);
            }
            if (null != this.endDate) {
                qfBuilder.add(dateField, "<=", this.endDate);
            }
            if (null != this.billTypeStatusMap) {
                List<String> billStatus = this.billTypeStatusMap.get(billType);
                qfBuilder.add("billstatus", "in", billStatus);
            }
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
            String pkField = dataEntityType.getPrimaryKey().getName();

            String select = pkField + " " + BillIdsIterator.PK_ALIAS;
            return QueryServiceHelper.queryDataSet("queryBillIdsDataSetByBillType", billType, select, qfBuilder.toArray(), pkField);
        }

        /**
         * Reads the ID strings from the "ai" distributed cache under the request's key and parses
         * each as a long. Missing key data or a non-numeric entry makes construction fail.
         */
        private Collection<Long> initCachedIds(Long requestId) {
            DistributeSessionlessCache taskStatusCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("ai");
            final String billIdsCacheKey = getBillIdsCacheKey(requestId);
            String[] idStringArray = taskStatusCache.getList(billIdsCacheKey);
            return Arrays.stream(idStringArray)
                    .map(Long::parseLong)
                    .collect(Collectors.toList());
        }

        /**
         * Key layout is cluster:account:BuildEventAndXLA:requestId, e.g. request 42 gives
         * "<cluster>:<account>:BuildEventAndXLA:42". Cluster and account come from the current
         * instance and request context.
         */
        public static String getBillIdsCacheKey(Long requestId) {
            RequestContext requestContext = RequestContext.get();
            return Instance.getClusterName()
                    + COLON
                    + requestContext.getAccountId()
                    + COLON
                    + CACHE_KEY_PREFIX
                    + COLON
                    + requestId;
        }

    }

    /**
     * Replays the task batches stored by saveFahTaskBatch for one request. Batch headers are
     * loaded in sequence order at construction, and each next queries that batch's bill IDs.
     * Unlike BillIdsIterator, hasNext does not consume anything.
     */
    private static class BillIdsIterator1<T> implements Iterator<PairTuple<String, Collection<Long>>> {
        private final Long requestId;
        /**
         * Queue of (bill type, batch ID) pairs, consumed by next.
         */
        private final Queue<PairTuple<String, Long>> batchIds;
        /**
         * Used only as the initial set capacity in queryByBatchId.
         */
        private final int buildEvtBillBatchSize;

        public BillIdsIterator1(Map<String, Object> params, String billType, Collection<Long> billIds) {
            Map<String, String> option = (Map<String, String>) params.get("option");
            // The "taskid" option is the request ID written as frequestid by saveFahTaskBatch.
            this.requestId = Long.parseLong(option.get("taskid"));
            this.batchIds = getBatchIds();
            this.buildEvtBillBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.buildEvtBillBatchSize", "999"));
        }

        private Queue<PairTuple<String, Long>> getBatchIds() {
            Queue<PairTuple<String, Long>> batchIds = new LinkedList<>();
            SqlBuilder sqlBuilder = new SqlBuilder();
            // Ordered by fseqno, so batches come back in the order they were recorded.
            sqlBuilder.append("select fid,fbilltype from t_fah_task_batch where frequestid = ? order by fseqno", new Object[]{this.requestId});
            try (DataSet dataSet = DB.queryDataSet("BillIdsIterator1.getBatchIds",
                    FAHCommonConstant.AI, sqlBuilder)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    batchIds.offer(new PairTuple<>(row.getString("fbilltype"), row.getLong("fid")));
                }
            }
            return batchIds;
        }

        @Override
        public boolean hasNext() {
            return !batchIds.isEmpty();
        }

        @Override
        public PairTuple<String, Collection<Long>> next() {
            if (!hasNext()) {
                throw new NoSuchElementException("BillIdsIterator contains no elements");
            }
            // Removing before the query means a batch whose query fails is not retried by this
            // iterator.
            PairTuple<String, Long> billTypeAndBatchId = batchIds.remove();
            return queryByBatchId(billTypeAndBatchId.getValue(), billTypeAndBatchId.getKey());
        }

        /**
         * Collects the batch's bill IDs into a HashSet, so the fseqno ordering is not kept in the
         * result and duplicate IDs collapse.
         */
        private PairTuple<String, Collection<Long>> queryByBatchId(Long batchId, String billType) {
            Set<Long> billIds = new HashSet<>(this.buildEvtBillBatchSize);
            SqlBuilder sqlBuilder = new SqlBuilder();
            sqlBuilder.append("select fsrcbillid from t_fah_task_batch_en ");
            sqlBuilder.append(" where fid = ? ", new Object[]{batchId});
            sqlBuilder.append("  order by fseqno");
            try (DataSet dataSet = DB.queryDataSet("BillIdsIterator1.getBatchIds",
                    FAHCommonConstant.AI, sqlBuilder)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    billIds.add(row.getLong("fsrcbillid"));
                }
            }
            return new PairTuple<>(billType, billIds);
        }
    }

}
