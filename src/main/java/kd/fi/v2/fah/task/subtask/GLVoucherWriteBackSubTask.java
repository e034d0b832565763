/*
 * Subtask for writing back a general-ledger voucher. Its job copies the request id from its input
 * parameter onto the task result held by the base work task and returns it. The constructors only
 * forward the input and, where given, a status-change listener and a group condition to that base
 * class, which owns inputParam and taskResult.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.GLVoucherWriteBackSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 总账凭证回写子任务
 *
 */
public class GLVoucherWriteBackSubTask extends AbstractCommonDataWorkTask<GLVoucherWriteBackSubTaskInputParam> {

    /**
     * All three arguments go to the base task unchanged; nothing is stored in this class.
     */
    public GLVoucherWriteBackSubTask(GLVoucherWriteBackSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public GLVoucherWriteBackSubTask(GLVoucherWriteBackSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public GLVoucherWriteBackSubTask(GLVoucherWriteBackSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * 结果记下所属请求
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        // The request id is the only value this job adds to the result before returning it.
        taskResult.setRequestId(inputParam.getRequestId());
        return taskResult;
    }
}
