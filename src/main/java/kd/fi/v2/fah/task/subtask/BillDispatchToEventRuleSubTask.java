/*
 * Subtask for dispatching business bills to event rules, run through the
 * AbstractCommonDataWorkTask lifecycle with a BillDispatchToEventSubTaskInputParam. The three
 * constructors pass straight through to the parent, with or without a status listener and a task
 * group condition. Its job step returns the inherited taskResult as it stands, without reading the
 * input parameter.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.BillDispatchToEventSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 业务单据分发事件规则子任务
 *
 */
public class BillDispatchToEventRuleSubTask extends AbstractCommonDataWorkTask<BillDispatchToEventSubTaskInputParam> {

    public BillDispatchToEventRuleSubTask(BillDispatchToEventSubTaskInputParam inputParam,
                                          ITaskStatusChangeListener taskStatusChangeListener,
                                          FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public BillDispatchToEventRuleSubTask(BillDispatchToEventSubTaskInputParam inputParam,
                                          ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public BillDispatchToEventRuleSubTask(BillDispatchToEventSubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        return taskResult;
    }
}
