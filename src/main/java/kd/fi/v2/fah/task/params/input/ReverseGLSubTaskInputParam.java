/*
 * Input parameter for reversing general-ledger vouchers. It carries only inherited fields and
 * reports the reverse GL voucher task group and the matching voucher-reversal owner task type.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 反金蝶凭证参数模型
 *
 */
public class ReverseGLSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Reverse_GL_Voucher_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Reverse_Kingdee_GL_Voucher_Task;
    }
}
