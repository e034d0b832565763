/*
 * Input parameter for the event-to-XLA subtask; it adds no fields and only names its task group
 * Event_To_XLA_TaskGrp and its owner task type Event_To_XLA_Task.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 事件数据生成XLA的处理引擎子任务 输入参数
 *
 */
public class EventToXLASubTaskInputParam extends AbstractProcessBillDataTaskInputParam{

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Event_To_XLA_Task;
    }
}
