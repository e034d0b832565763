/*
 * Ties each of the 15 background task types to the task group it runs in, read through
 * getTaskGrpType. Several types can share a group, so a group does not identify a single type.
 */
package kd.fi.v2.fah.constant.enums.task;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 后台任务类型，及各类型所属的任务组；名称记入后台任务日志的任务类型
 */
public enum BackgroundTaskTypeEnum {

    /**
     * The constant names themselves are logged as the task type, so renaming a constant changes
     * the logged value.
     */
    Submit_Bill_Request_Task(FahTaskGrpTypeEnum.Submit_Bill_Request_TaskGrp),

    Process_BillTypeData_RootTask(FahTaskGrpTypeEnum.Process_BillTypeData_RootTaskGrp),

    Found_Bill_Dispatch_Rule_Task(FahTaskGrpTypeEnum.Found_Bill_DispatchRule_TaskGrp),

    Bill_Dispatch_Task(FahTaskGrpTypeEnum.Bill_Dispatch_TaskGrp),

    /**
     * Bill_To_Event_Task and Common_Create_Event both belong to Bill_To_Event_TaskGrp.
     */
    Bill_To_Event_Task(FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp),

    /**
     * 事件中心生成事件的作业
     */
    Common_Create_Event(FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp),

    Event_To_XLA_Task(FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp),

    XLA_To_InterfaceVoucher_Task(FahTaskGrpTypeEnum.XLA_To_InterfaceVoucher_TaskGrp),

    InterfaceVoucher_Validate_Task(FahTaskGrpTypeEnum.InterfaceVoucher_Validate_TaskGrp),

    InterfaceVoucher_PushTo_GL_Task(FahTaskGrpTypeEnum.InterfaceVoucher_PushTo_GL_TaskGrp),

    GLVoucher_Validate_And_Sumbit_Task(FahTaskGrpTypeEnum.GLVoucher_Validate_And_Sumbit_TaskGrp),

    GLVoucher_Writeback_Task(FahTaskGrpTypeEnum.GLVoucher_Writeback_TaskGrp),

    /**
     * Here the group name differs from the type name: this root task maps to
     * Reverse_Bill_Data_RootTaskGrp, so group names cannot be derived from type names.
     */
    Reverse_GL_And_AcctJE_RootTask(FahTaskGrpTypeEnum.Reverse_Bill_Data_RootTaskGrp),

    Reverse_Kingdee_GL_Voucher_Task(FahTaskGrpTypeEnum.Reverse_GL_Voucher_TaskGrp),

    Reverse_Event_Task(FahTaskGrpTypeEnum.Reverse_Event_TaskGrp);

    private final FahTaskGrpTypeEnum taskGrpType;

    BackgroundTaskTypeEnum(FahTaskGrpTypeEnum taskGrpType) {
        this.taskGrpType = taskGrpType;
    }

    /**
     * 该类型任务所属的任务组
     */
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return taskGrpType;
    }
}
