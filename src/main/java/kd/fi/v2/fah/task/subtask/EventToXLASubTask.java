/*
 * Subtask that turns events into accounting-engine entries, built on AbstractCommonDataWorkTask
 * with an EventToXLASubTaskInputParam. Each constructor forwards its arguments to the parent. Its
 * job step returns the parent-held taskResult without touching the input.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.EventToXLASubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 事件生成会计引擎子任务
 *
 */
public class EventToXLASubTask extends AbstractCommonDataWorkTask<EventToXLASubTaskInputParam> {

    public EventToXLASubTask(EventToXLASubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public EventToXLASubTask(EventToXLASubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public EventToXLASubTask(EventToXLASubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {

        return taskResult;
    }
}
