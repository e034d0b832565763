/*
 * Input parameter of the root task that processes bill data, normally built from a submit-request
 * task parameter. That constructor first copies the shared base fields through
 * copyFromTaskInputParam. It then takes the run mode, the single bill type, the bill type list and
 * the task groups to run. It also starts an empty batch status statistics object. The parameter
 * reports Process_BillTypeData_RootTaskGrp and Process_BillTypeData_RootTask as its group and
 * owner type.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Collection;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;

/**
 * 处理业务数据的处理引擎根任务 输入参数
 *
 */
public class ProcessBillDataRootTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    //运行模式
    protected int paramMode;
    //提交处理时的业务类型：RequestTask指定的业务类型
    protected String billType;
    //提交处理时的等待处理的业务类型列表：RequestTask收集完的业务类型列表
    protected Collection<String> billTypes;
    //本次执行的任务组
    protected FahTaskGrpTypeEnum[] includeTaskGrp;
    //提交批次的状态统计
    private TaskBatchStatusStatistics submitBatchGrp;

    /**
     * Leaves submitBatchGrp null, unlike the request-based constructor, so it must be set before
     * use.
     */
    public ProcessBillDataRootTaskInputParam() {
    }

    //从请求任务参数构造
    public ProcessBillDataRootTaskInputParam(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        // Rejects null before any field is copied, so no half-filled parameter is produced.
        if (inputParam == null) {
            throw new IllegalArgumentException("InputParam cannot be null!");
        }
        // Base fields come first; the fields specific to this root task are copied after.
        copyFromTaskInputParam(inputParam);
        this.paramMode = inputParam.getParamMode();
        this.billType = inputParam.getBillType();
        this.billTypes = inputParam.getBillTypes();
        this.includeTaskGrp = inputParam.getIncludeTaskGrp();
        // Each root parameter built from a request starts with its own empty statistics rather
        // than one taken from the input.
        this.submitBatchGrp = new TaskBatchStatusStatistics();
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Process_BillTypeData_RootTaskGrp;
    }

    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Process_BillTypeData_RootTask;
    }

    public int getParamMode() {
        return paramMode;
    }

    public void setParamMode(int paramMode) {
        this.paramMode = paramMode;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Collection<String> getBillTypes() {
        return billTypes;
    }

    public void setBillTypes(Collection<String> billTypes) {
        this.billTypes = billTypes;
    }

    public FahTaskGrpTypeEnum[] getIncludeTaskGrp() {
        return includeTaskGrp;
    }

    public void setIncludeTaskGrp(FahTaskGrpTypeEnum[] includeTaskGrp) {
        this.includeTaskGrp = includeTaskGrp;
    }

    public TaskBatchStatusStatistics getSubmitBatchGrp() {
        return submitBatchGrp;
    }

    public void setSubmitBatchGrp(TaskBatchStatusStatistics submitBatchGrp) {
        this.submitBatchGrp = submitBatchGrp;
    }
}
