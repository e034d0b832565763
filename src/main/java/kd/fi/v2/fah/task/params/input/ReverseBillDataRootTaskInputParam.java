/*
 * Input parameter of the root task that reverses posted data, reporting
 * Reverse_Bill_Data_RootTaskGrp and Reverse_GL_And_AcctJE_RootTask. It is built from a
 * submit-request task parameter the same way as the process root parameter. Base fields are copied
 * first, then the run mode, bill types and task groups, and it starts a fresh batch statistics
 * object.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Collection;

import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.statistics.TaskBatchStatusStatistics;

/**
 * 反审核和删除总账凭证的处理引擎根任务 输入参数
 *
 */
public class ReverseBillDataRootTaskInputParam extends AbstractProcessBillDataTaskInputParam {

    /**
     * Run mode, copied from the request parameter's getParamMode.
     */
    protected int paramMode;
    /**
     * Single bill type from the request; billTypes below holds the bill type list.
     */
    protected String billType;
    protected Collection<String> billTypes;
    //本次执行的任务组
    protected FahTaskGrpTypeEnum[] includeTaskGrp;
    //提交批次的状态统计
    private TaskBatchStatusStatistics submitBatchGrp;

    /**
     * Leaves submitBatchGrp null until setSubmitBatchGrp is called.
     */
    public ReverseBillDataRootTaskInputParam() {
    }

    //从请求任务参数构造
    public ReverseBillDataRootTaskInputParam(SubmitProcessBillDataRequestTaskInputParam inputParam) {
        // Null input is rejected before copying starts.
        if (inputParam == null) {
            throw new IllegalArgumentException("InputParam cannot be null!");
        }
        copyFromTaskInputParam(inputParam);
        this.paramMode = inputParam.getParamMode();
        this.billType = inputParam.getBillType();
        this.billTypes = inputParam.getBillTypes();
        this.includeTaskGrp = inputParam.getIncludeTaskGrp();
        // Gives each reversal root parameter its own empty batch statistics.
        this.submitBatchGrp = new TaskBatchStatusStatistics();
    }

    @Override
    public FahTaskGrpTypeEnum getTaskGrpType() {
        return FahTaskGrpTypeEnum.Reverse_Bill_Data_RootTaskGrp;
    }

    /**
     * The owner type is named differently from the group, but both belong to this reversal root
     * task.
     */
    public BackgroundTaskTypeEnum getOwnerTaskType() {
        return BackgroundTaskTypeEnum.Reverse_GL_And_AcctJE_RootTask;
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
