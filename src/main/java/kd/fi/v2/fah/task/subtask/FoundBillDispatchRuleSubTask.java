/*
 * Subtask for finding a bill's dispatch rule. Its job does one thing: it copies the request id
 * from its input parameter onto the task result that the base work task holds, then returns that
 * result. The constructors hand the input, and optionally a status-change listener and a group
 * condition, straight to the base class, which owns inputParam and taskResult.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.FoundBillDispatchRuleSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 查找单据分发规则子任务
 *
 */
public class FoundBillDispatchRuleSubTask extends AbstractCommonDataWorkTask<FoundBillDispatchRuleSubTaskInputParam> {

    /**
     * Passes all three arguments to the base task unchanged; the shorter constructors below leave
     * the listener and the group condition to the base class.
     */
    public FoundBillDispatchRuleSubTask(FoundBillDispatchRuleSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public FoundBillDispatchRuleSubTask(FoundBillDispatchRuleSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public FoundBillDispatchRuleSubTask(FoundBillDispatchRuleSubTaskInputParam inputParam) {
        super(inputParam);
    }

    /**
     * 结果记下所属请求
     */
    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        // The returned object is the base class's own result, so the id stamped here is what any
        // later reader of that result sees.
        taskResult.setRequestId(inputParam.getRequestId());
        return taskResult;
    }
}
