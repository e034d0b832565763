/*
 * Subtask for validating and submitting a general-ledger voucher. Its job only stamps the request
 * id from its input parameter onto the base task's result and returns that same result object. The
 * three constructors differ only in whether a status-change listener and a group condition are
 * passed on to the base work task, which owns inputParam and taskResult.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.GLVoucherValidateAndSubmitSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 总账凭证校验提交子任务
 *
 */
public class GLVoucherValidateAndSubmitSubTask extends AbstractCommonDataWorkTask<GLVoucherValidateAndSubmitSubTaskInputParam> {

    /**
     * Forwards the input, the listener and the group condition to the base task unchanged.
     */
    public GLVoucherValidateAndSubmitSubTask(GLVoucherValidateAndSubmitSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public GLVoucherValidateAndSubmitSubTask(GLVoucherValidateAndSubmitSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public GLVoucherValidateAndSubmitSubTask(GLVoucherValidateAndSubmitSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * 结果记下所属请求
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        // Sets the id on the shared result rather than building a new one, so the base class and
        // the caller see the same object.
        taskResult.setRequestId(inputParam.getRequestId());
        return taskResult;
    }
}
