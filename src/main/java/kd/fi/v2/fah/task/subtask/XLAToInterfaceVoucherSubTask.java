/*
 * Defines a data work task for XLA-to-interface-voucher input parameters, with three constructors
 * that pass the listener and group condition to the common base task when they are given. Its
 * doTaskJob hands back the inherited taskResult unchanged, and the merge-strategy subclass
 * overrides it in the same way.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

public class XLAToInterfaceVoucherSubTask extends AbstractCommonDataWorkTask<XLAToInterfaceVoucherSubTaskInputParam> {
    public XLAToInterfaceVoucherSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public XLAToInterfaceVoucherSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public XLAToInterfaceVoucherSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * Does no processing here and returns the inherited taskResult as it stands, so whatever the
     * base class has already set on it is what callers receive.
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        return taskResult;
    }
}
