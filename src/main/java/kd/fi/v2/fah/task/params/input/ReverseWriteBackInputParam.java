/*
 * Input parameter for the reverse write-back step. It holds no fields of its own and reports the
 * task group that updates the event-to-accounting tracker during a reversal.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 反写回参数模型
 *
 */
public class ReverseWriteBackInputParam extends AbstractProcessBillDataTaskInputParam {

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Reverse_Update_Evt_Xla_Tracker_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        throw new IllegalArgumentException("Not Implement Yet!");
    }
}
