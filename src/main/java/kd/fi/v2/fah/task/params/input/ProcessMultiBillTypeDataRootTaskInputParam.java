/*
 * Input parameter of a root task for several bill types; it adds no fields and reports the same
 * group and owner task type as ProcessBillDataRootTaskInputParam.
 */
package kd.fi.v2.fah.task.params.input;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 处理业务数据的处理引擎根任务 输入参数
 *
 */
public class ProcessMultiBillTypeDataRootTaskInputParam extends AbstractProcessBillDataTaskInputParam {
    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Process_BillTypeData_RootTaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Process_BillTypeData_RootTask;
    }
}
