/*
 * Runs one reverse step for a single bill type as a data work task. The inherited task machinery
 * calls doTaskJob, which reads the input parameter, copies its request id onto the shared
 * taskResult, and then either cancels the whole task group when no bill type is given or passes
 * the bill type, source ids and maps to ReverseBillDataTaskDaoImpl.saveReverseXla.
 */
package kd.fi.v2.fah.task.subtask;

import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.dao.engine.reverse.ReverseBillDataTaskDaoImpl;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.ReverseXLASubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

public class ReverseXLASubTask extends AbstractCommonDataWorkTask<ReverseXLASubTaskInputParam> {
    private static final Log logger = LogbackFactory.getLog(ReverseXLASubTask.class);

    public ReverseXLASubTask(ReverseXLASubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener,
                             FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public ReverseXLASubTask(ReverseXLASubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public ReverseXLASubTask(ReverseXLASubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        ReverseXLASubTaskInputParam param = getInputParam();

        long requestId = param.getRequestId();
        // The request id goes onto the result before any early return, so even a cancelled run
        // reports which request it belongs to.
        taskResult.setRequestId(requestId);

        String billType = param.getBillType();
        // A missing bill type stops the run: the task group condition is cancelled with true, and
        // the result comes back without any save.
        if (null == billType) {
            getTaskGroupCondition().cancel(true);
            return taskResult;
        }

        Set<Long> srcBillIds = param.getIds();

        logger.info("ReverseXLASubTask:{}", param);
        // All persistence is handed to the DAO in one call that takes the bill type, the source
        // bill ids, the parameter's maps and the request id.
        ReverseBillDataTaskDaoImpl.saveReverseXla(billType, srcBillIds, param.getMaps(), requestId);
        return taskResult;
    }
}
