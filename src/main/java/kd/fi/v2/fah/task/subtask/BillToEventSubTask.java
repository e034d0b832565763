/*
 * Subtask that turns business bills into events, built on AbstractCommonDataWorkTask with a
 * BillToEventSubTaskInputParam. The constructors only forward the input, the optional listener and
 * the optional group condition to the parent. Its job step hands back the parent's taskResult
 * unchanged.
 */
package kd.fi.v2.fah.task.subtask;

import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.BillToEventSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 业务单据生成事件子任务
 *
 */
public class BillToEventSubTask extends AbstractCommonDataWorkTask<BillToEventSubTaskInputParam> {

    public BillToEventSubTask(BillToEventSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public BillToEventSubTask(BillToEventSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public BillToEventSubTask(BillToEventSubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        return taskResult;
    }
}
