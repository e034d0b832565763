/*
 * Subclass of the XLA-to-interface-voucher task that the class comment ties to an entry merge
 * strategy. It reuses the parent's three constructor forms and input parameter type. Its doTaskJob
 * override, like the parent's, returns the inherited taskResult with no extra work.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 带分录合并策略的凭证生成
 *
 */
public class XLAToInterfaceVoucherWithReGrpMergeSubTask extends XLAToInterfaceVoucherSubTask{
    public XLAToInterfaceVoucherWithReGrpMergeSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public XLAToInterfaceVoucherWithReGrpMergeSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public XLAToInterfaceVoucherWithReGrpMergeSubTask(XLAToInterfaceVoucherSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * Overrides the parent with identical behaviour and returns the shared taskResult untouched.
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        return taskResult;
    }
}
