/*
 * Final write-back step of a reversal request. It reads the bill type and source bill ids for the
 * request and splits off the bills listed as failed, rolling those back with rebackCurrTaskXla. It
 * then updates the tracker for the bills that remain. As in ReverseEventSubTask, it cancels the
 * task group condition and stops when no bill type is recorded.
 */
package kd.fi.v2.fah.task.subtask;

import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.dao.engine.reverse.ReverseBillDataTaskDaoImpl;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 反向回写子任务
 *
 */
public class ReverseWriteBackSubTask extends AbstractCommonDataWorkTask<ReverseWriteBackInputParam> {

    private static final Log logger = LogbackFactory.getLog(ReverseWriteBackSubTask.class);

    public ReverseWriteBackSubTask(ReverseWriteBackInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public ReverseWriteBackSubTask(ReverseWriteBackInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public ReverseWriteBackSubTask(ReverseWriteBackInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        long requestId = this.getInputParam().getRequestId();
        // The request id is set on the result before the empty check, so a cancelled run still
        // reports it.
        taskResult.setRequestId(requestId);
        Object[] typeAndBillIds = ReverseBillDataTaskDaoImpl.getBillTypeAndBillIds(requestId);
        if (null == typeAndBillIds || null == typeAndBillIds[0]){
            this.getTaskGroupCondition().cancel(true);
            return taskResult;
        }
        String billType = String.valueOf(typeAndBillIds[0]);
        Set<Long> srcBillIds = (Set<Long>)typeAndBillIds[1];
        // 获取执行失败的单据，并更新到xla和evt_xla_tracker中
        Map<String, Set<Long>> failBillsInfoMap = ReverseBillDataTaskDaoImpl.getFailBillsInfo(requestId);
        // Only failures recorded under this request's bill type are considered; failures for other
        // bill types in the map are ignored.
        Set<Long> failSet = failBillsInfoMap.get(billType);
        if (CollectionUtils.isNotEmpty(failSet)){
            logger.info("ReverseWriteBackSubTask billType:{},failSet:{},requestId:{}", billType, failSet, requestId);
            // Failed ids are removed from the DAO's set before it reaches updateTracker, so no
            // bill is both rolled back and tracked. For example, ids {1,2,3} with failures {2}
            // roll back 2 and update the tracker for {1,3}.
            srcBillIds.removeAll(failSet);
            ReverseBillDataTaskDaoImpl.rebackCurrTaskXla(requestId, billType, failSet);
        }

        // When every bill failed, no ids remain and the tracker update is skipped.
        if (CollectionUtils.isNotEmpty(srcBillIds)){
            logger.info("ReverseWriteBackSubTask billType:{},srcBillIds:{},requestId:{}", billType, srcBillIds, requestId);
            ReverseBillDataTaskDaoImpl.updateTracker(requestId, billType, srcBillIds);
        }

        return taskResult;
    }

}
