/*
 * Submits the temporary GL vouchers that earlier steps saved, then writes tracker records for the
 * successful ones. When nothing was saved, or a save or submit fails, it reports errors against
 * the XLA ids behind each voucher. doAction first reports the vouchers that were never saved.
 * Inside one transaction it then runs operationAndVoucherDeal and createTrackerInfo. Those two
 * share state through the context: the submit result, the allTaskStatus flag and the
 * transactionNeedRollback flag. If the rollback flag was set, the saved vouchers are deleted in a
 * separate transaction afterwards.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.mservice.util.BuildVoucherUtils;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.bd.util.DebugTrace;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

/**
 * @Description 总账凭证推送服务实现
 */
public class GLPushVoucherDataService extends AbstractVoucherDataPushService {

    private static final Log logger = LogFactory.getLog(GLPushVoucherDataService.class);

    public GLPushVoucherDataService(AbstractVoucherDataPushService next) {
        super(next);
    }

    public GLPushVoucherDataService() {
    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;

        // Maps each GL voucher id to the set of XLA ids merged into it.
        Map<Long, Set<Long>> voucherIdMap = glContext.getTracker().getVoucherIdAndXlaIdMap();
        //没有保存成功的凭证, 整批记为失败
        if (glContext.getHasSaveVoucherIds().isEmpty()) {
            // When no voucher was saved, every interface-table id is reported with an empty
            // message. The method returns before taskToEnd is called.
            glContext.getInterFaceTableIds()
                    .forEach(f -> {
                        //回传xlaid集合
                        glContext.getReportContext().genBatchErrorMessage(voucherIdMap.get(f), "");
                    });
            return;
        }
        // 记录事务是否已标记回滚
        boolean hasRollBack = false;

        // 取出该批voucherID, 添加保存失败情况
        glContext.getInterFaceTableIds().stream()
                .filter(f -> !glContext.getHasSaveVoucherIds().contains(f))
                .forEach(f -> {
                    //回传xlaid集合
                    glContext.getReportContext().genBatchErrorMessage(voucherIdMap.get(f), "");
                });

        // Submit and tracker writes share this transaction, so they commit or roll back together.
        try (TXHandle h = TX.required()) {
            try {
                // 提交凭证(gl_voucher)
                operationAndVoucherDeal(glContext);

                createTrackerInfo(glContext);

                // transactionNeedRollback is set by deleteFailVoucher or currBatchVoucherAllError
                // when a delete operation fails.
                if (glContext.isTransactionNeedRollback()) {
                    h.markRollback();
                    hasRollBack = true;
                }
            } catch (Exception e) {
                logger.error("--GenMergeGLVoucherDataServiceImpl--Exception: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
                glContext.getReportContext().genStackErrorMessage(e);
                // The transaction is rolled back and the exception rethrown, so the cleanup below
                // and taskToEnd are skipped.
                h.markRollback();
                throw e;
            }
        }
        // hasRollBack is true only when the flag led to markRollback inside the transaction. The
        // saved vouchers are then deleted in a new transaction. Errors from that delete are logged
        // at info level and not rethrown.
        if (glContext.isTransactionNeedRollback() && hasRollBack) {
            try (TXHandle h = TX.requiresNew()) {
                try {
                    // 事务已回滚, 删除已保存的凭证
                    OperateOption operateOption = BuildVoucherUtils.createDeleteVoucherOpt();
                    OperationServiceHelper.executeOperate("delete", "gl_voucher", glContext.getHasSaveVoucherIds().toArray(), operateOption);
                } catch (Exception e) {
                    logger.info("--GenMergeGLVoucherDataServiceImpl--hasRollBackException: {}", ExceptionUtils.getExceptionStackTraceMessage(e));
                }
            }
        }
        //任务终止状态
        glContext.getReportContext().taskToEnd();
    }

    private void createTrackerInfo(GLTaskVoucherPushContext glContext) {
        //只有部分任务状态继续，其他直接结束掉了
        if (!glContext.isAllTaskStatus()) {
            return;
        }
        // 保存成功生成追踪数据
        List<Object> successPkIds = glContext.getOpation().getSuccessPkIds();
        Map<Long, Set<Long>> voucherIdAndXlaIdMap = glContext.getTracker().getVoucherIdAndXlaIdMap();
        Set<Long> succXLAIds = new HashSet<>();
        successPkIds.forEach(f -> {
            // Success ids are GL voucher ids, and each one is expected to have an entry in the
            // map.
            succXLAIds.addAll(voucherIdAndXlaIdMap.get(f));
        });

        BaseInsertSqlBuilder trackerHead = CreateSqlBuilder.createFahTrackerHead();
        BaseInsertSqlBuilder trackerLine = CreateSqlBuilder.createFahTrackerLine();

        // Above 100000 ids the set is split into chunks of 10000, so 250000 ids give 25 calls. All
        // chunks add to the same two builders, which are saved once below.
        if (succXLAIds.size() > 100000) {
            List<Set<Long>> idsBatch = DapBuildVoucherCommonUtil.splitSet(succXLAIds, 10000);
            idsBatch.forEach(f -> {
                FahGroupMergeDataDao.createEvtTracker(trackerHead, trackerLine, f, glContext);
            });
        } else {
            FahGroupMergeDataDao.createEvtTracker(trackerHead, trackerLine, succXLAIds, glContext);
        }

        // 保存Tracker数据
        FahGroupMergeDataDao.saveTrackerData(trackerHead, trackerLine);
    }

    // 暂存凭证提交处理
    private void operationAndVoucherDeal(GLTaskVoucherPushContext glContext) {
        OperateOption option = OperateOption.create();
        // 生成标识
        option.setVariableValue("isdap", "true");
        // 第一次校验
        option.setVariableValue("isFirstOperation", "true");
        Set<Long> hasSaveTempVoucherIds = glContext.getHasSaveVoucherIds();
        // 提交凭证
        long start = System.currentTimeMillis();
        // Submits every saved voucher. The result is stored on the context for createTrackerInfo.
        OperationResult submitResult = OperationServiceHelper.executeOperate("submit", "gl_voucher", hasSaveTempVoucherIds.toArray(), option);
        // 记录提交结果
        glContext.setOpation(submitResult);
        long end = System.currentTimeMillis();
        // With DebugTrace enabled the whole result is logged; otherwise only the success count is.
        String msg = String.format("buildEventData_GLPushVoucherDataService_operationAndVoucherDeal cost: %d ms, hasSaveTempVoucherIds.size: %d, submitResult: %s", end - start, hasSaveTempVoucherIds.size(), DebugTrace.enable() ? submitResult : submitResult.getSuccessPkIds().size());
        addLogDetail(msg, logger, glContext);

        List<IOperateInfo> allErrorOrValidateInfo = submitResult.getAllErrorOrValidateInfo();
        if (!allErrorOrValidateInfo.isEmpty()) {
            Map<Long, Set<Long>> voucherIdMap = glContext.getTracker().getVoucherIdAndXlaIdMap();

            // Failed vouchers are deleted first. Then each failure message is reported against the
            // XLA ids of its voucher.
            deleteFailVoucher(glContext, submitResult);
            allErrorOrValidateInfo
                    .forEach(f -> {
                        glContext.getReportContext().genBatchErrorMessage(voucherIdMap.get(f.getPkValue()), f.getMessage());
                    });
            //当前批次全失败直接将所有批次视为失败
            if (submitResult.getSuccessPkIds().isEmpty()) {
                // 当前批次失败处理
                glContext.setAllTaskStatus(false);
                // Nothing succeeded here, so there is nothing to delete. Clearing allTaskStatus
                // also stops tracker creation.
                currBatchVoucherAllError(glContext, submitResult);
                return;
            }
            //失败凭证中存在多条xla合并的，或源单非单对单合并的，整批视为失败
            boolean hasMergeMatch = allErrorOrValidateInfo
                    .stream()
                    .anyMatch(f -> voucherIdMap.get(f.getPkValue()).size() > 1);

            if (!hasMergeMatch) {
                // When each failed voucher came from exactly one XLA, their source bills decide
                // the outcome. If those bills do not pass the one-to-one merge check, the batch
                // still fails.
                Set<Long> xlaIds = new HashSet<>(allErrorOrValidateInfo.size());
                allErrorOrValidateInfo.stream().forEach(f -> {
                    xlaIds.addAll(voucherIdMap.get(f.getPkValue()));
                });

                hasMergeMatch = !FahGroupMergeDataDao.queryAndCheckOneToOneMerge(FahGroupMergeDataDao.queryXLASrcBillIds(xlaIds));
            }
            if (hasMergeMatch) {
                // 当前批次失败处理
                glContext.setAllTaskStatus(false);
                // Failing the batch also deletes the vouchers that submitted successfully, so the
                // batch leaves no vouchers and no tracker data.
                currBatchVoucherAllError(glContext, submitResult);
            }
        }
    }

    private void deleteFailVoucher(GLTaskVoucherPushContext context, OperationResult submitResult) {
        // Collects the primary key of each error or validation entry for deletion.
        List<Object> data = submitResult.getAllErrorOrValidateInfo().stream().map(IOperateInfo::getPkValue).collect(Collectors.toList());
        if (!data.isEmpty()) {
            OperateOption operateOption = BuildVoucherUtils.createDeleteVoucherOpt();
            operateOption.setVariableValue("isFirstOperation", "true");
            OperationResult operationResult = OperationServiceHelper.executeOperate("delete", "gl_voucher", data.toArray(), operateOption);
            // A failed delete does not throw. It sets the rollback flag, which doAction acts on
            // before its transaction closes.
            if (!operationResult.isSuccess()) {
                context.setTransactionNeedRollback(true);
            }
        }
    }

    /**
     * @Description 当前批次错误数据处理
     */
    private void currBatchVoucherAllError(GLTaskVoucherPushContext context, OperationResult submitResult) {
        if (!submitResult.getSuccessPkIds().isEmpty()) {
            OperateOption operateOption = BuildVoucherUtils.createDeleteVoucherOpt();
            operateOption.setVariableValue("isFirstOperation", "true");
            OperationResult operationResult = OperationServiceHelper.executeOperate("delete", "gl_voucher", submitResult.getSuccessPkIds().toArray(), operateOption);
            if (!operationResult.isSuccess()) {
                context.setTransactionNeedRollback(true);
            }
        }
    }

    /**
     * This step has no polling work.
     */
    @Override
    public void pollingTask(ITaskVoucherPushContext context) {

    }
}
