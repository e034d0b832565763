/*
 * Input parameter for the event-reversal subtask: it adds no fields and only binds the shared
 * bill-processing parameters to the reverse-event task group and owner task type.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 反事件参数模型
 *
 */
public class ReverseEventSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Reverse_Event_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Reverse_Event_Task;
    }
}
