/*
 * Drives one event-generation request: the constructor reads the request options and fixes the run
 * mode, and buildEvtV3 is the entry point that walks the bills grouped by bill type. Each group is
 * locked and checked, its temporary or failed events are cleared, and it is handed to event-rule
 * matching. Matching calls back into buildEvtDataHead, and the build service calls back into
 * buildEvtLineByTaskAndEvtHeadIds, which builds event lines and then XLA data. After every group
 * is done, the run finalizes XLA data, can push vouchers, writes event status back to the source
 * bills, builds business-dimension data and closes the request. Locked bill ids and the running
 * bill count are held in instance fields across these steps, and the locks are released in
 * buildEvtV3's finally block.
 */
package kd.fi.v2.fah.event.job;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.service.IMatchEventRuleService;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.event.EventGenerateParam;
import kd.fi.v2.fah.event.FahEvtTaskParam;
import kd.fi.v2.fah.event.mservice.service.BuildEventBizDataServiceImpl2;
import kd.fi.v2.fah.event.mservice.service.BuildEvtDataServiceImpl3;
import kd.fi.v2.fah.event.mservice.service.BuildXLADataServiceImpl;
import kd.fi.v2.fah.event.mservice.service.MatchEventRuleServiceImpl2;
import kd.fi.v2.fah.event.mservice.service.VoucherGroupMergePushService;
import kd.fi.v2.fah.job.FahJobContext;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;
import kd.fi.v2.fah.util.BuildEvtDataUtil;
import kd.fi.v2.fah.util.EventGenTaskUtils;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Holds per-request state, so one instance serves one request id and keeps its locks and counters
 * for that request's whole run.
 */
public class JobManagerCenter3 {

    private static final Log logger = LogFactory.getLog(JobManagerCenter3.class);

    /**
     * Batch size for the SQL that deletes temporary or failed events; it defaults to 2000 when the
     * system parameter is not set.
     */
    private final int sqlExecuteBatchSize;

    /**
     * Threshold on totalBillCnt: above it, business-dimension data is built on a pool thread, and
     * at or below it the build runs inline. It defaults to 1000.
     */
    private final int createBizDataSyncMaxSize;

    /**
     * Raw request parameters; the constructor reads its "option" map, and they are passed again to
     * the bill-id iterator.
     */
    private final Map<String, Object> params;

    /**
     * Adds up the non-empty bill groups in buildEvtV3WithTryCatch and is written to the request
     * record at the end.
     */
    private int totalBillCnt; //累计入参的单据数

    private final long requestId;

    /**
     * Starts at 0, and saveFahTaskBatch takes and advances it, so each saved task batch gets the
     * next sequence number.
     */
    private final AtomicInteger taskBatchSeq = new AtomicInteger();

    /**
     * When true, the formal full-coverage XLA step is skipped and the flag is passed to the XLA
     * builder.
     */
    private final boolean fisPreview;

    private final FahEventGenOprEnum eventGenOprEnum;

    /**
     * Set for both modes that deliver to GL; it triggers the voucher merge-push after events are
     * built.
     */
    private final boolean toGL;

    /**
     * Set only in DELIVER_GL mode, where bills are only validated and locked, with no events
     * deleted or built.
     */
    private final boolean onlyToGL;
    private final boolean createEvt;
    private final boolean createTmpEvt;

    /**
     * Shared context for the run that carries the request id, a partition group counter, the
     * preview flag and the task logger used by every step.
     */
    private final FahJobContext fahJobContext;

    private static final String EVENT_STATUS = "event_status";

    /**
     * Bill ids this run has locked, keyed by bill type; doValidateBillIds fills it and buildEvtV3
     * releases it in its finally block.
     */
    private Map<String, Set<Long>> lockedBillsMap = new HashMap<>(16);

    /**
     * Builds event heads and calls back into buildEvtLineByTaskAndEvtHeadIds for each batch of
     * heads it creates.
     */
    private final BuildEvtDataServiceImpl3 buildEvtDataServiceImpl3;

    /**
     * Expects params to hold an "option" map with "taskid" and "buildeventmode"; "fispreview" is
     * optional and counts as false when absent.
     */
    public JobManagerCenter3(Map<String, Object> params) {
        // 从配置中读取批处理大小
        this.sqlExecuteBatchSize = Integer.parseInt(SysParamConfig.get("fah.evt.sqlExecuteBatchSize", "2000"));
        this.createBizDataSyncMaxSize = Integer.parseInt(SysParamConfig.get("fah.evt.createBizDataSyncMaxSize", "1000"));
        this.params = params;
        // A missing "taskid" or "buildeventmode" key gives a NullPointerException, and a
        // non-numeric task id gives a NumberFormatException.
        Map<String, Object> option = (Map<String, Object>) params.get("option");
        this.requestId = Long.parseLong(option.get("taskid").toString());
        this.fisPreview = Boolean.parseBoolean(null == option.get("fispreview") ? "false" : option.get("fispreview").toString());
        String buildEventMode = option.get("buildeventmode").toString();
        // 根据入参生成事件模式
        this.eventGenOprEnum = FahEventGenOprEnum.byCode(buildEventMode);
        // Turns the mode into four flags; for example DELIVER_GL gives toGL and onlyToGL true,
        // with createEvt and createTmpEvt false.
        switch (this.eventGenOprEnum) {
            case CREATE_EVENT:
                this.createEvt = true;
                this.createTmpEvt = false;
                this.toGL = false;
                this.onlyToGL = false;
                break;
            case CREATE_EVENT_DELIVER_GL:
                this.createEvt = true;
                this.createTmpEvt = false;
                this.toGL = true;
                this.onlyToGL = false;
                break;
            case DELIVER_GL:
                this.createEvt = false;
                this.createTmpEvt = false;
                this.toGL = true;
                this.onlyToGL = true;
                break;
            case CREATE_TMP_EVENT:
                this.createEvt = true;
                this.createTmpEvt = true;
                this.toGL = false;
                this.onlyToGL = false;
                break;
            // Any mode not listed here stops construction, so no task logger entry or service is
            // created for it.
            default:
                throw new IllegalArgumentException("not define buildEventMode: " + buildEventMode);
        }
        this.fahJobContext = new FahJobContext();
        fahJobContext.setRequestId(requestId);
        // The partition group counter starts at 0 and is shared through the context, so the later
        // steps that read the context draw from one sequence.
        AtomicInteger partitionGrpCode = new AtomicInteger();
        fahJobContext.setPartitionGrpCode(partitionGrpCode);
        fahJobContext.setFisPreview(fisPreview);
        fahJobContext.setBigEntrySizeConfig(FahOptimizeControlPanel.getBigEntrySize());
        fahJobContext.setFahBgTaskLogger(new FahBgTaskLogger(requestId, BackgroundTaskTypeEnum.Common_Create_Event));
        // The background task record is created here, before any detail entries are added to it.
        fahJobContext.getFahBgTaskLogger().createNewTask();
        buildEvtDataServiceImpl3 = new BuildEvtDataServiceImpl3(requestId, eventGenOprEnum);
        // Registers the line-and-XLA step as the service's execute function, so the service runs
        // it after building heads.
        buildEvtDataServiceImpl3.setExecuteFunctions(this::buildEvtLineByTaskAndEvtHeadIds);
        fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_JobManagerCenter.init, requestId: %1$d, eventGenOprEnum: %2$s, toGL: %3$b, createEvent: %4$b, createTmpEvent: %5$b, params: %6$s", requestId, eventGenOprEnum.name(), toGL, createEvt, createTmpEvt, params));
        logger.info("buildEventData_JobManagerCenter.init, requestId: {}, toGL: {}, createEvent: {}, createTmpEvent: {}, params: {}", requestId, toGL, createEvt, createTmpEvt, params);
    }

    /**
     * Matches event rules for one bill type's validated ids and builds events through the
     * buildEvtDataHead callback; matching errors are logged and rethrown.
     */
    public void buildEvt(String billType, Collection<Long> billIds) {
        logger.info("buildEventData_buildEvt, billType: {}, params: {}, billIds: {}", billType, params, FahBgTaskLogger.logSizeOrDetail(billIds));
        // An empty id list means every bill was filtered out by locking or status checks, so the
        // error entry records why the batch produced nothing.
        if (CollectionUtils.isEmpty(billIds)) {
            String noEvtMsg = ResManager.loadKDString("本批次没有可创建事件的单据，请检查单据是否已创建最终事件、已生成凭证，或加锁失败。", "JobManagerCenter3_0", "fi-ai-mservice");
            fahJobContext.getFahBgTaskLogger().addDetailEntryErr(noEvtMsg);
            return;
        }
        // A missing bill type also ends the call here, with no log entry.
        if (StringUtils.isEmpty(billType) || CollectionUtils.isEmpty(billIds)) {
            return;
        }
        fahJobContext.addDetailEntry(billType, billIds.size());
        fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_buildEvt start, billType: %1$s, billIds: %2$s", billType, FahBgTaskLogger.logSizeOrDetail(billIds)));
        IMatchEventRuleService matchEventRuleService = new MatchEventRuleServiceImpl2(eventGenOprEnum);
        try {
            long start = System.currentTimeMillis();
            // The rule service calls buildEvtDataHead once for each task it builds from the
            // matched rules.
            matchEventRuleService.dispatchSchemeEvtRules(billType, billIds, fahJobContext, this::buildEvtDataHead);
            long end = System.currentTimeMillis();
            this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_dispatchSchemeEvtRules end, billType: %1$s, cost: %2$d ms, billIds: %3$s", billType, end - start, FahBgTaskLogger.logSizeOrDetail(billIds)));
        } catch (Exception e) {
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr("buildEventData_dispatchSchemeEvtRules err: " + e.getMessage());
            logger.error("buildEventData_matchEventRule, requestId: {}", requestId, e);
            throw e;
        }
    }

    /**
     * Callback for the rule dispatcher; it times the service call, which builds heads and then,
     * through the registered function, lines and XLA data.
     */
    private void buildEvtDataHead(EventGenerateParam task) {
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtDataHead start, requestId: %1$d, billIds: %2$s", requestId,
                        FahBgTaskLogger.logSizeOrDetail(task.getBillIds()))
        );
        long start = System.currentTimeMillis();
        buildEvtDataServiceImpl3.buildEvtData(task, fahJobContext);
        long end = System.currentTimeMillis();
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtDataHead end, requestId: %1$d, evt head & line & xla cost: %2$d " +
                                "ms, billIds: %3$s", requestId, end - start,
                        FahBgTaskLogger.logSizeOrDetail(task.getBillIds()))
        );
    }

    /**
     * Stores the final bill count for the request, so it must run after every group has added to
     * totalBillCnt.
     */
    private void updateFahRequestFinal(long requestId) {
        BuildEvtDataUtil.updateFahRequestFinal(requestId, totalBillCnt);
    }

    /**
     *  生成事件明细
     */
    private void buildEvtLineByTaskAndEvtHeadIds(FahEvtTaskParam fahEvtTaskParam, List<Long> evtHeadIds) {
        // The service returns the heads whose lines were built. The rest are saved as failed
        // bills, and only successful heads flagged true in the account map go on to XLA. Example:
        // heads {1,2,3}, success {1,3}, map {1:true, 3:false} gives failed {2} and XLA for {1}.
        logger.info("buildEventData_buildEvtLineByTaskAndEvtHeadIds start, requestId: {}, evtHeadIds.size: {}", requestId, evtHeadIds.size());
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtLineByTaskAndEvtHeadIds start, requestId: %1$d, evtHeadIds.size: %2$d", requestId, evtHeadIds.size())
        );
        long start = System.currentTimeMillis();
        Collection<Long> successEvtHeadIds = buildEvtDataServiceImpl3.buildEvtLineByRequest(evtHeadIds, requestId, fahJobContext);
        // Failed ids are worked out as the input minus the successful ones.
        Set<Long> evtHeadIdsFailedSet = new HashSet<>(evtHeadIds);
        evtHeadIdsFailedSet.removeAll(successEvtHeadIds);
        // The account flags are read for successful heads only, so failed heads never reach XLA
        // generation.
        Map<Long, Boolean> evtHeadAccountMap = BuildEvtDataUtil.queryEvtHeadAccountMap(successEvtHeadIds);
        BuildEvtDataUtil.saveFailBillsByEvtIds(requestId, fahEvtTaskParam, evtHeadIdsFailedSet, BillDataProcessErrorCategoryEnum.EVT_HAS_FAILED);
        long end = System.currentTimeMillis();
        logger.info("buildEventData_buildEvtLineByTaskAndEvtHeadIds end, requestId: {}, evt line cost: {} ms, successEvtHeadIds.size: {}", requestId, end - start, successEvtHeadIds.size());
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtLineByTaskAndEvtHeadIds end, requestId: %1$d, evt line cost: %2$d " +
                        "ms, successEvtHeadIds.size: %3$d", requestId, end - start, successEvtHeadIds.size()));
        // Keeps only the entries whose value is true; heads flagged false are dropped without a
        // log entry.
        Set<Long> accountSuccessEvtHeadIds = evtHeadAccountMap.entrySet().stream().filter(Map.Entry::getValue)
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        createXLAData(accountSuccessEvtHeadIds, fahEvtTaskParam);
        long end2 = System.currentTimeMillis();
        logger.info("buildEventData_buildEvtLineByTaskAndEvtHeadIds end, requestId: {}, evt line & xla cost: {} ms, evtHeadIds.size: {}", requestId, end2 - start, evtHeadIds.size());
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtLineByTaskAndEvtHeadIds end, requestId: %1$d, evt line & xla cost: %2$d ms, evtHeadIds.size: %3$d",
                        requestId, end2 - start, successEvtHeadIds.size())
        );
    }

    /**
     *  生成XLA
     */
    private void createXLAData(Collection<Long> successEvtHeadIds, FahEvtTaskParam fahEvtTaskParam) {
        // An empty set skips XLA generation and its log entries entirely.
        if (CollectionUtils.isEmpty(successEvtHeadIds)) {
            return;
        }
        buildEvtXlaByTaskAndEvtHeadIds(requestId, fahEvtTaskParam, successEvtHeadIds);
    }

    /**
     * Generates XLA data for the given heads and logs how many failed; it records no failure per
     * bill.
     */
    private void buildEvtXlaByTaskAndEvtHeadIds(Long requestId, FahEvtTaskParam fahEvtTaskParam, Collection<Long> evtHeadIds) {
        logger.info("buildEventData_buildEvtXlaByTaskAndEvtHeadIds start, requestId: {}, evtHeadIds.size: {}", requestId, evtHeadIds.size());
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtXlaByTaskAndEvtHeadIds start, requestId: %1$d, evtHeadIds.size: %2$d", requestId, evtHeadIds.size())
        );
        long start = System.currentTimeMillis();
        // This check runs after the start log entry, so an empty input still leaves a start entry
        // with size 0.
        if (CollectionUtils.isEmpty(evtHeadIds)) {
            return;
        }
        // A new builder is made for each call, set up with this run's request id, preview flag and
        // mode.
        Collection<Long> successEvtHeadIds =  new BuildXLADataServiceImpl(requestId, fisPreview, eventGenOprEnum).generateXLAData(evtHeadIds);
        // The failed count is the input minus the ids the builder reports as successful.
        Set<Long> evtHeadIdsFailedSet = new HashSet<>(evtHeadIds);
        evtHeadIdsFailedSet.removeAll(successEvtHeadIds);
        long end = System.currentTimeMillis();
        logger.info("buildEventData_buildEvtXlaByTaskAndEvtHeadIds end, requestId: {}, evtHeadIds.size: {}, evtHeadIdsFailedSet.size: {}, cost: {} ms", requestId, evtHeadIds.size(), evtHeadIdsFailedSet.size(), end - start);
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                String.format("buildEventData_buildEvtXlaByTaskAndEvtHeadIds end, requestId: %1$d, evtHeadIds.size: %2$d," +
                        ", evtHeadIdsFailedSet.size: %3$d, cost: %4$d ms", requestId, evtHeadIds.size(), evtHeadIdsFailedSet.size(), end - start)
        );
    }

    /**
     * Wraps the business-data build with task status updates; errors are recorded on the request
     * task and not rethrown, so a failure here does not stop the caller.
     */
    private void buildEvtBizDataByTaskWithTryCatch(Long requestId) {
        try {
            // The status is set to running before the build and to ended only if the build
            // completes.
            BuildEvtDataUtil.updateFahRequestTaskStatusToBizDataRunning(requestId);
            buildEvtBizDataByTask(requestId);
            BuildEvtDataUtil.updateFahRequestTaskStatusToBizDataEnd(requestId);
        } catch (Exception e) {
            logger.error("buildEventData_buildEvtBizDataByTask err, requestId: {}, ", requestId, e);
            String traceMessage = ExceptionUtils.getExceptionStackTraceMessage(e);
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr(String.format("buildEventData_buildEvtBizDataByTask err, %s", traceMessage));
            EventGenTaskUtils.updateFahRequestTaskWithBizDataErr(requestId, traceMessage);
        }
    }

    /**
     *  创建业务维度
     */
    private void buildEvtBizDataByTask(Long requestId) {
        // Builds business-dimension data once for each partition group of this request's events
        // and adds up the event counts for the log.
        long start = System.currentTimeMillis();
        int totalEvtCnt = 0;
        logger.info("buildEventData_buildEvtBizDataByTask_async start, requestId: {}", requestId);
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_buildEvtBizDataByTask_async start, requestId: %1$d", requestId));
        // Selects each distinct partition group code once, in ascending order, for event heads
        // still at the SL or GL creating stage.
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select a.fpartitiongrpcode from t_fah_event_header a", new Object[0]);
        sqlBuilder.append("where a.frequestid = ?", new Object[]{requestId});
        sqlBuilder.appendIn("and a.fcreatestage", new Object[]{FahEventStageEnum.CREATING_SL.getStage(), FahEventStageEnum.CREATING_GL.getStage()});
        sqlBuilder.append(" group by a.fpartitiongrpcode order by a.fpartitiongrpcode", new Object[0]);
        try (DataSet dataSet = DB.queryDataSet("buildEvtLineByTask", FAHCommonConstant.AI, sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long partitionGrpCode = row.getLong("fpartitiongrpcode");
                this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_buildEventBizDimDataByGrp start, requestId: %1$d, partitionGrpCode: %2$d", requestId, partitionGrpCode));
                //分组生成业务维度
                int evtCnt = new BuildEventBizDataServiceImpl2(new OperationResult()).buildEventBizDimDataByGrp(requestId, partitionGrpCode);
                totalEvtCnt += evtCnt;
            }
        }
        long end = System.currentTimeMillis();
        logger.info("buildEventData_buildEvtBizDataByTask_async end, requestId: {}, cost: {} ms, totalEvtCnt: {}", requestId, end - start, totalEvtCnt);
        this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_buildEvtBizDataByTask_async end, requestId: %1$d, cost: %2$d ms, totalEvtCnt: %3$d", requestId, end - start, totalEvtCnt));
    }


    /**
     * Public entry point; whatever happens, the finally block releases all locks taken in this run
     * and closes the job context.
     */
    public String buildEvtV3(String billType, Collection<Long> billIds) {
        try {
            // The count is recorded before any work, so it is logged even when processing later
            // fails.
            this.fahJobContext.addDetailEntry(billType, billIds.size());
            return buildEvtV3WithTryCatch(billType, billIds);
        } catch (Exception e) {
            logger.error("buildEventData_buildEvtV3 err, requestId: {}, ", requestId, e);
            String traceMessage = ExceptionUtils.getExceptionStackTraceMessage(e);
            EventGenTaskUtils.updateFahRequestTask(requestId, traceMessage);
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr(String.format("buildEventData_buildEvtV3 err: %s", traceMessage));
            throw e;
        } finally {
            BuildEvtDataUtil.releaseLock(lockedBillsMap);
            this.fahJobContext.addEndLog();
            this.fahJobContext.close();
        }
    }

    /**
     * Runs the whole pipeline in order: validate and build every bill group, finalize XLA,
     * optionally push to GL, write bill status, build business data, then close the request.
     */
    public String buildEvtV3WithTryCatch(String billType, Collection<Long> billIds) {
        BuildEvtDataUtil.updateFahRequestTaskStatusToRunning(requestId);
        // The iterator can yield several bill types from the params, not only the billType
        // argument.
        Iterator<PairTuple<String, Collection<Long>>> billIdsIterator = getBillIdsIterator(billType, billIds);
        try {
            while (billIdsIterator.hasNext()) {
                PairTuple<String, Collection<Long>> billTypeAndBillIds = billIdsIterator.next();
                // Empty groups are skipped before counting, so they add nothing to totalBillCnt.
                if (CollectionUtils.isEmpty(billTypeAndBillIds.getValue())) {
                    continue;
                }
                totalBillCnt += billTypeAndBillIds.getValue().size();
                this.fahJobContext.getFahBgTaskLogger().addDetailEntry(
                        String.format("buildEventData_billIdsIterator, totalBillCnt: %1$d, billType: %2$s, billIds: %3$s", totalBillCnt, billTypeAndBillIds.getKey(), FahBgTaskLogger.logSizeOrDetail(billTypeAndBillIds.getValue()))
                );
                // In GL-only mode, groups are just locked and checked; events already built are
                // used by the later GL push.
                if (this.onlyToGL) {
                    beForeOnlyToGL(billTypeAndBillIds.getKey(), billTypeAndBillIds.getValue());
                } else {
                    buildEvtV3Inner(billTypeAndBillIds.getKey(), billTypeAndBillIds.getValue());
                }
            }
        } catch (Exception e) {
            logger.error("buildEventData_buildEvtV3WithTryCatch, before to gl err: {}", e.getMessage());
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr("buildEventData_buildEvtV3WithTryCatch, before to gl err:" + e.getMessage());
            throw e;
        }

        // The full-coverage step runs in its own new transaction and rolls back on error; in
        // preview mode the transaction opens but does nothing.
        try (TXHandle h = TX.requiresNew()) {
            try {
                if (!fisPreview) {
                    this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_FahGenerateXLADataDao.fullCoverageFormal start, requestId: %1$d", requestId));
                    FahGenerateXLADataDao.fullCoverageFormal(requestId);
                    this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_FahGenerateXLADataDao.fullCoverageFormal end, requestId: %1$d", requestId));
                }
            } catch (Exception e) {
                h.markRollback();
                logger.error("buildEventData_buildEvtV3WithTryCatch, fullCoverageFormal err: {}", e.getMessage());
                this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr("buildEventData_buildEvtV3WithTryCatch, fullCoverageFormal err:" + e.getMessage());
                throw e;
            }
        }
        // The push runs only after all events and XLA data for the request exist.
        if (toGL) {
            this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_VoucherGroupMergePushService start, requestId: %1$d", requestId));
            new VoucherGroupMergePushService(requestId, EventReverseStatusEnum.DEFAULT).doExecute();
            this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_VoucherGroupMergePushService end, requestId: %1$d", requestId));
        }
        // A failure writing bill status is logged and swallowed, so the run goes on to business
        // data.
        try {
            this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_updateBillEventStatus start, requestId: %1$d", requestId));
            updateBillEventStatus(requestId);
            this.fahJobContext.getFahBgTaskLogger().addDetailEntry(String.format("buildEventData_updateBillEventStatus end, requestId: %1$d", requestId));
        } catch (Exception e) {
            logger.error("buildEventData_updateBillEventStatus err, requestId: {}, ", requestId, e);
            String traceMessage = ExceptionUtils.getExceptionStackTraceMessage(e);
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr("buildEventData_updateBillEventStatus,err:" + traceMessage);
        }

        // Example: 1500 bills is above the default 1000, so the build is handed to a pool thread
        // and this method does not wait for it; 800 bills run inline.
        try {
            if (totalBillCnt > createBizDataSyncMaxSize) {
                ThreadPools.executeOnce("buildEvtBizDataByTask", () -> buildEvtBizDataByTaskWithTryCatch(requestId));
            } else {
                buildEvtBizDataByTaskWithTryCatch(requestId);
            }
        } catch (Exception e) {
            logger.error("buildEventData_buildEvtBizDataByTask async err, requestId: {}, ", requestId, e);
            this.fahJobContext.getFahBgTaskLogger().addDetailEntryErr("buildEventData_buildEvtBizDataByTask_async, err:" + e.getMessage());
            throw e;
        }
        // On the async path this runs without waiting for the business-data build to finish.
        updateFahRequestFinal(requestId);
        return "";
    }

    /**
     * Copies each event head's create status into the source bill's event_status column, grouped
     * by bill type so there is one batch update per source table.
     */
    private void updateBillEventStatus(long requestId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fsrc_billtype, fsrc_billid, fcreatestage, fcreatestatus from t_fah_event_header ", new Object[0]);
        sql.append("where frequestid = ? ", new Object[]{requestId});
        // A bill with several event heads gets one update row per head, applied in query order, so
        // the last row read for a bill id wins.
        Map<String, List<PairTuple<Long, String>>> map = new HashMap<>(16);
        try (DataSet dataSet = DB.queryDataSet("updateBillEventStatus", FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                String createStage = row.getString("fcreatestage");
                String createStatus = row.getString("fcreatestatus");
                String billEventStatus = transStatus(createStage, createStatus);
                map.computeIfAbsent(row.getString("fsrc_billtype"), k -> new LinkedList<>()).add(new PairTuple<>(row.getLong("fsrc_billid"), billEventStatus));
            }
        }
        for (Map.Entry<String, List<PairTuple<Long, String>>> entry : map.entrySet()) {
            String billType = entry.getKey();
            // The metadata lookup runs once per bill type, not once per bill.
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billType);
            IDataEntityProperty property = dataEntityType.findProperty(EVENT_STATUS);
            // Bill types whose entity has no event_status field, or whose field has no column
            // alias, are skipped without a log entry.
            if (property != null && StringUtils.isNotEmpty(property.getAlias())) {
                String tableName = dataEntityType.getAlias();
                // Table and column names come from entity metadata aliases, and values are bound
                // by parameter, status first and then fid.
                String updateSQL = "update " + tableName + " set " + property.getAlias() + " = ? where fid = ?";
                List<Object[]> params = new LinkedList<>();

                List<PairTuple<Long, String>> list = entry.getValue();
                for (PairTuple<Long, String> pair : list) {
                    Object[] param = new Object[]{pair.getValue(), pair.getKey()};
                    params.add(param);
                }
                DB.executeBatch(FAHCommonConstant.AI, updateSQL, params);
            }

        }
    }

    /**
     * Returns the create status unchanged; the stage argument does not affect the result.
     */
    private String transStatus(String createStage, String createStatus) {
        return createStatus;
    }


    /**
     * Saves one task batch in its own transaction, rolling back and rethrowing on failure; each
     * call uses the next sequence number.
     */
    private void saveFahTaskBatch(String billType, Collection<Long> billIds) {
        try(TXHandle h = TX.requiresNew()) {
            try {
                BuildEvtDataUtil.saveFahTaskBatch(requestId, taskBatchSeq.getAndIncrement(), billType, billIds);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * In GL-only mode a group is just locked and validated; the filtered ids are not used further.
     */
    private void beForeOnlyToGL(String billType, Collection<Long> billIds) {
        doValidateBillIds(billType, billIds);
    }


    /**
     * Delegates to the util, which splits the work into pairs of bill type and bill ids using the
     * request params.
     */
    private Iterator<PairTuple<String, Collection<Long>>> getBillIdsIterator(String billType, Collection<Long> billIds) {
        return BuildEvtDataUtil.getBillIdsIterator(params, billType, billIds);
    }

    /**
     * The order matters: validate and lock first, then clear old temporary or failed events only
     * for the passing bills, then build new ones.
     */
    private void buildEvtV3Inner(String billType, Collection<Long> billIds) {
        Collection<Long> validateBillIds = doValidateBillIds(billType, billIds);
        deleteTmpEvtOrFailedEvt(billType, validateBillIds);
        buildEvt(billType, validateBillIds);
    }

    /**
     * Runs in its own new transaction, so the deletes commit before event building starts, and a
     * failure rolls back and rethrows.
     */
    private void deleteTmpEvtOrFailedEvt(String billType, Collection<Long> billIds) {
        if (StringUtils.isEmpty(billType) || CollectionUtils.isEmpty(billIds)) {
            return;
        }
        try (TXHandle h = TX.requiresNew()) {
            try {
                BuildEvtDataUtil.deleteTmpEvtOrFailedEvt(billType, billIds, sqlExecuteBatchSize);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * Filters bills through locking, bill status and existing event or voucher checks, and records
     * each rejected id under its reason. Example: of 10 ids, 2 lock failures, 1 bad status and 3
     * with vouchers leave 4 to return.
     */
    private Collection<Long> doValidateBillIds(String billType, Collection<Long> billIds) {
        Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap = new HashMap<>(4);
        // 加锁
        PairTuple<Set<Long>, Set<Long>> lockedAndUnlockedBillIds = BuildEvtDataUtil.lockBillIds(billType, billIds);
        // Ids that could not be locked are recorded as LOCK_FAILED and are not checked further.
        skipBillIdsMap.computeIfAbsent(BillDataProcessErrorCategoryEnum.LOCK_FAILED, k -> new LinkedList<>()).addAll(lockedAndUnlockedBillIds.getValue());
        // Only ids that really were locked are added, so the finally-block release never touches
        // bills held by someone else.
        this.lockedBillsMap.computeIfAbsent(billType, k -> new HashSet<>(billIds.size())).addAll(lockedAndUnlockedBillIds.getKey());
        // 单据状态
        PairTuple<Collection<Long>, Collection<Long>> statusPassOrNotIds;
        // Temporary-event mode skips the bill status check and passes every locked id on.
        if (this.eventGenOprEnum == FahEventGenOprEnum.CREATE_TMP_EVENT) {
            statusPassOrNotIds = new PairTuple<>(lockedAndUnlockedBillIds.getKey(), Collections.emptyList());
        } else {
            statusPassOrNotIds = BuildEvtDataUtil.checkBillStatus(billType, lockedAndUnlockedBillIds.getKey());
        }
        skipBillIdsMap.computeIfAbsent(BillDataProcessErrorCategoryEnum.BILL_STATUS_ERROR, k -> new LinkedList<>()).addAll(statusPassOrNotIds.getValue());
        // The last check runs only on ids that passed the status check; its failures are recorded
        // as VCH_CREATED.
        PairTuple<Collection<Long>, Collection<Long>> evtAndVchStatusBillIds = BuildEvtDataUtil.checkBillEvtAndVchStatus(billType, statusPassOrNotIds.getKey());
        Collection<Long> resultBillIds = evtAndVchStatusBillIds.getKey();
        skipBillIdsMap.computeIfAbsent(BillDataProcessErrorCategoryEnum.VCH_CREATED, k -> new LinkedList<>()).addAll(evtAndVchStatusBillIds.getValue());
        // All skip reasons are saved in one call, including empty categories.
        BuildEvtDataUtil.saveSkipBills(requestId, billType, skipBillIdsMap);
        return resultBillIds;
    }



}
