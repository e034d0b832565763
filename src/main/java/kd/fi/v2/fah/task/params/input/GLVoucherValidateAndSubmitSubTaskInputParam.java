/*
 * Input parameter for the GL voucher validate-and-submit subtask; it adds no fields and reports
 * GLVoucher_Validate_And_Sumbit_TaskGrp and GLVoucher_Validate_And_Sumbit_Task as its group and
 * owner type.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 凭证校验提交的处理引擎子任务 输入参数
 *
 */
public class GLVoucherValidateAndSubmitSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.GLVoucher_Validate_And_Sumbit_TaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.GLVoucher_Validate_And_Sumbit_Task;
    }

}
