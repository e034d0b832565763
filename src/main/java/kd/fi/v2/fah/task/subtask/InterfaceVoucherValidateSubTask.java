/*
 * Subtask for validating an interface-layer voucher. Its job only takes the request id from its
 * input parameter, stores it on the task result that the base work task owns, and returns that
 * result. The three constructors pass the input, an optional status-change listener and an
 * optional group condition to the base class unchanged.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherValidateSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 接口层凭证校验子任务
 *
 */
public class InterfaceVoucherValidateSubTask extends AbstractCommonDataWorkTask<InterfaceVoucherValidateSubTaskInputParam> {

    /**
     * Forwards every argument to the base task; the listener and group condition are optional in
     * the shorter forms.
     */
    public InterfaceVoucherValidateSubTask(InterfaceVoucherValidateSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public InterfaceVoucherValidateSubTask(InterfaceVoucherValidateSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public InterfaceVoucherValidateSubTask(InterfaceVoucherValidateSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * 结果记下所属请求
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        // Works on the base class's result object, so no new result is created here.
        taskResult.setRequestId(inputParam.getRequestId());
        return taskResult;
    }
}
