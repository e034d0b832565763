/*
 * Subtask that pushes interface-layer vouchers to the general ledger, built on
 * AbstractCommonDataWorkTask with an InterfaceVoucherPushToGLSubTaskInputParam. The three
 * constructors only pass the input, optional status listener and optional task group condition to
 * the parent. Its job step returns the inherited taskResult unchanged.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherPushToGLSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 接口层凭证推送金蝶总账子任务
 *
 */
public class InterfaceVoucherPushToGLSubTask extends AbstractCommonDataWorkTask<InterfaceVoucherPushToGLSubTaskInputParam> {

    public InterfaceVoucherPushToGLSubTask(InterfaceVoucherPushToGLSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public InterfaceVoucherPushToGLSubTask(InterfaceVoucherPushToGLSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public InterfaceVoucherPushToGLSubTask(InterfaceVoucherPushToGLSubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {


        return taskResult;
    }
}
