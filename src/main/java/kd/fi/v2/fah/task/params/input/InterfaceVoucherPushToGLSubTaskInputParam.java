/*
 * Input parameter for the interface voucher push-to-GL subtask; it adds no fields, reports
 * InterfaceVoucher_PushTo_GL_Task as owner type and returns null as its task group.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 凭证推送总账的处理引擎子任务 输入参数
 *
 */
public class InterfaceVoucherPushToGLSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return null;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.InterfaceVoucher_PushTo_GL_Task;
    }

}
