/*
 * Input parameter for turning accounting-engine results into interface vouchers. It adds no fields
 * and reports the XLA-to-interface-voucher owner task type.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 会计引擎执行参数模型
 *
 */
public class XLAToInterfaceVoucherSubTaskInputParam extends AbstractProcessBillDataTaskInputParam {


    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return null;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.XLA_To_InterfaceVoucher_Task;
    }
}
