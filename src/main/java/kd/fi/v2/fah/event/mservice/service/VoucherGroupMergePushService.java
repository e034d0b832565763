/*
 * Merges the accounting-event entry ids of one request into vouchers, batch by batch per merge
 * rule, then pushes the vouchers that result. The constructor captures the request id, reverse
 * status, job context and big-entry threshold. doExecute loads the ids, splits them per merge
 * rule, and runs one merge service per batch. A rule with several batches gets an extra second
 * merge, and a push context is then built from the tracker's voucher ids. A single
 * FahVoucherTrackerContext is shared by all merge services and the push, and it links vouchers to
 * entry ids.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.dao.engine.reverse.ReverseBillDataTaskDaoImpl;
import kd.fi.v2.fah.job.FahJobContext;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.models.context.FahVoucherTrackerContext;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.voucherprocess.service.VoucherDataProcessFactory;
import kd.fi.v2.fah.voucherprocess.util.VoucherDataProcessUtil;

public class VoucherGroupMergePushService {
    private static final Log logger = LogFactory.getLog(VoucherGroupMergePushService.class);

    private final Long requestId;
    private final EventReverseStatusEnum reverseStatusEnum;
    private final IFahJobContext fahJobContext;
    /**
     * Read once at construction and passed to intelligentBatchTask to decide which entries count
     * as big.
     */
    private final int bigEntrySize;

    public VoucherGroupMergePushService(Long requestId, EventReverseStatusEnum reverseStatusEnum) {
        this.requestId = requestId;
        this.reverseStatusEnum = reverseStatusEnum;
        // May be null; addLogDetail then writes only to the logger.
        this.fahJobContext = FahJobContext.getIFahJobContext(requestId);
        this.bigEntrySize = FahOptimizeControlPanel.getBigEntrySize();
    }

    public void doExecute() {
        addLogDetail(getClass().getName() + ": doExecute start");
        List<Long> xlaIds = FahGroupMergeDataDao.getCurrRequestXLAData(requestId, true, reverseStatusEnum);

        // 失败单据记在本请求的源单类型下，冲销回写按源单类型取失败单据
        String billType = (String) ReverseBillDataTaskDaoImpl.getBillTypeAndBillIds(requestId)[0];
        // 构建Voucher Process Report Info状态追踪
        BuildVoucherReportInfoContext reportContext =
                new BuildVoucherReportInfoContext(requestId, billType, BuildVoucherReportInfoContext.ReportBuildType.GROUPMERGEVOUCHER);

        String xlaIdsMsg = String.format("----FAH----VoucherGroupMergePushService---requestId: %d;xlaIds.size : %d;xlaIds: %s", requestId, xlaIds.size(), FahBgTaskLogger.logSizeOrDetail(xlaIds));
        addLogDetail(xlaIdsMsg);
        // With no ids, the method returns before any merge or push, so nothing is pushed for this
        // request.
        if (xlaIds.isEmpty()) {
            return;
        }

        //按合并规则拆分批次，并收集大分录
        List<Long> bigEntryIds = new ArrayList<>();
        // bigEntryIds is filled as an output argument. The map is keyed by merge rule id, and each
        // value is the list of batches for that rule.
        Map<Long, List<List<Long>>> batchTask = VoucherDataProcessUtil.intelligentBatchTask(xlaIds, bigEntryIds, bigEntrySize);

        String batchTaskMsg = String.format("----FAH----batchTask.size:%d, mergeRules: %s, bigEntryIds:%s;", batchTask.size(), batchTask.keySet(), FahBgTaskLogger.logSizeOrDetail(bigEntryIds));
        addLogDetail(batchTaskMsg);

        // 分合拆追踪数据
        FahVoucherTrackerContext tracker = new FahVoucherTrackerContext(requestId);

        try {
            // Copied to a set for constant-time lookups in the batch loop.
            Set<Long> bigEntryIdSet = new HashSet<>(bigEntryIds);
            int totalMergeServiceCount = 0;
            long mergeStart = System.currentTimeMillis();
            // 按合并规则逐批执行合并服务，每个批次生成一个合并服务实例
            for (Map.Entry<Long, List<List<Long>>> entry : batchTask.entrySet()) {
                Long mergeRuleId = entry.getKey();
                // 需要拆分合并数据
                List<List<Long>> splitData = entry.getValue();
                long start = System.currentTimeMillis();
                String mergeMsgStart = String.format("----FAH----mergeRuleId:%d, splitData:%s;", mergeRuleId, FahBgTaskLogger.logSizeOrDetail(splitData));
                addLogDetail(mergeMsgStart);
                int batch = 0;
                for (List<Long> batchData : splitData) {
                    ++batch;
                    ++totalMergeServiceCount;
                    long oneBatchStart = System.currentTimeMillis();
                    // 单条大分录单独成批处理
                    boolean isBigEntry = batchData.size() == 1 && bigEntryIdSet.contains(batchData.get(0));
                    // isBigEntry is true only for a batch of exactly one id that is in the
                    // big-entry set: batch [42] with 42 in the set gives true, and batch [42,43]
                    // gives false.
                    boolean mergeVoucher = VoucherDataProcessFactory.getVoucherMergeService(false, tracker, isBigEntry, mergeRuleId, batchData, reportContext).doMerge();
                    long oneBatchEnd = System.currentTimeMillis();
                    String mergeMsgOneBatch = String.format("----FAH----mergeRuleId: %d, isBigEntry: %b," +
                                    "mergeVoucher: %b, batch: %d , MergeServiceCount: %d , cost: %d ms batchData: %s;",
                            mergeRuleId, isBigEntry, mergeVoucher, batch, totalMergeServiceCount, (oneBatchEnd - oneBatchStart), isBigEntry ? batchData : FahBgTaskLogger.logSizeOrDetail(batchData));
                    addLogDetail(mergeMsgOneBatch);
                }

                // When a rule produced several batches, their partial vouchers are merged once
                // more through the shared tracker, with rule id 0 and null data. A rule with 3
                // batches counts 3 + 1 = 4 merge services.
                if (splitData.size() > 1) {
                    ++totalMergeServiceCount;
                    String secondMergeMsg = String.format("----FAH----secondMerge, mergeRuleId: %d, splitData.size: %d,MergeServiceCount: %d;", mergeRuleId, splitData.size(), totalMergeServiceCount);
                    addLogDetail(secondMergeMsg);
                    // 拆分为多个批次时，需要做二次合并
                    VoucherDataProcessFactory.getVoucherMergeService(true, tracker, true,
                            0L, null, reportContext).doMerge();
                }

                long end = System.currentTimeMillis();
                String mergeMsgEnd = String.format("----FAH----mergeRuleId:%d, cost:%d ms;", mergeRuleId, (end - start));
                addLogDetail(mergeMsgEnd);
            }

            long mergeEnd = System.currentTimeMillis();
            String beforePushVoucherMsg = String.format("----FAH----before pushTracker:%d, " +
                            "totalMergeServiceCount: %d, cost: %d ms",
                    tracker.getVoucherIdAndXlaIdMap().size(), totalMergeServiceCount, mergeEnd - mergeStart);
            addLogDetail(beforePushVoucherMsg);

            // The voucher ids to push are the tracker's keys, copied into a list, with the
            // per-push maximum taken from the control panel.
            GLTaskVoucherPushContext context = new GLTaskVoucherPushContext(new ArrayList<>(tracker.getVoucherIdAndXlaIdMap().keySet()), reverseStatusEnum, FahOptimizeControlPanel.putVoucherMaxSizeData(), fahJobContext);
            //分合拆分录追踪
            context.setTracker(tracker);
            // 构建Voucher Process Report Info状态追踪
            context.setReportContext(new BuildVoucherReportInfoContext(requestId, billType, BuildVoucherReportInfoContext.ReportBuildType.PUSHGLVOUCHER));
            //配置保存EntryDao的最大值
            context.setPreSaveMaxSize(FahOptimizeControlPanel.preSaveDBEntrySize());
            // A second report context of type PUSHGLVOUCHER tracks the push separately from the
            // merge-phase context.
            VoucherDataProcessFactory.getVoucherPushService(context).pushVoucher();
        } catch (Exception e) {
            // The stack trace is logged and recorded on the merge-phase report context, then the
            // exception is rethrown so the caller sees the failure.
            logger.error("----FAH----VoucherGroupMergePushService:--error--: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
            reportContext.genStackErrorMessage(e);
            throw e;
        }
    }

    /**
     * Every message goes to the class logger and, when a job context exists, also to the job's
     * background task log.
     */
    private void addLogDetail(String msg) {
        logger.info(msg);
        if (null != fahJobContext) {
            fahJobContext.getFahBgTaskLogger().addDetailEntry(msg);
        }
    }
}
