/*
 * Holds the input parameters of one root bill-processing request as a serializable value object.
 * The input-param constructor copies four values from a ProcessBillDataRootTaskInputParam. The
 * operation type, target stage and upstream system ids are filled only through setters. toString
 * prints every field and renders the task-group array element by element.
 */
package kd.fi.v2.fah.task.context.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.task.enums.FahBillProcessStageEnum;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

/**
 * 处理指定单据类型的请求主入口任务的输入参数上下文
 */
public class ProcessBillDataRequestInParamContext implements Serializable {

    /**
     * 输入参数模式
     */
    protected int paramMode;

    /**
     * 任务事件调度操作类型
     */
    protected FahEventGenOprEnum taskOprType;

    /**
     * 目标处理阶段
     */
    protected FahBillProcessStageEnum targetStage;

    /**
     * 需要参与本次处理的任务分组编码数组
     */
    protected FahTaskGrpTypeEnum[] includeTaskGrp;

    /**
     * 参与本次处理的单据类型
     */
    protected List<String> billTypes;

    /**
     * 是否预览模式,默认非预览模式
     */
    protected boolean isPreviewMode;

    /**
     * 上游应用系统类型Id
     */
    protected long srcSysTypeId;

    /**
     * 上游应用系统Id
     */
    protected long srcSysId;

    /**
     * Leaves every field at its Java default (null, 0 or false), so the object is usable only
     * after the setters fill it.
     */
    public ProcessBillDataRequestInParamContext() {
    }

    /**
     * The bill-type list is copied into a new ArrayList, so later changes to the input's list do
     * not show here; a null list from getBillTypes makes that constructor throw
     * NullPointerException. The task-group array is stored exactly as the input returns it,
     * without copying. taskOprType, targetStage, srcSysTypeId and srcSysId stay null or 0 until
     * their setters are called.
     */
    public ProcessBillDataRequestInParamContext(ProcessBillDataRootTaskInputParam inputParam) {
        this.billTypes = new ArrayList<>(inputParam.getBillTypes());
        this.isPreviewMode = inputParam.isPreviewMode();
        this.includeTaskGrp = inputParam.getIncludeTaskGrp();
        this.paramMode = inputParam.getParamMode();
    }

    @Override
    public String toString() {
        // Arrays.toString prints the task groups as their element names, or "null" for a null
        // array, instead of the array's identity hash.
        return "ProcessBillDataRequestInParamContext{" +
                "paramMode=" + paramMode +
                ", taskOprType=" + taskOprType +
                ", targetStage=" + targetStage +
                ", includeTaskGrp=" + Arrays.toString(includeTaskGrp) +
                ", billTypes=" + billTypes +
                ", isPreviewMode=" + isPreviewMode +
                ", srcSysTypeId=" + srcSysTypeId +
                ", srcSysId=" + srcSysId +
                '}';
    }

    public FahEventGenOprEnum getTaskOprType() {
        return taskOprType;
    }

    public void setTaskOprType(FahEventGenOprEnum taskOprType) {
        this.taskOprType = taskOprType;
    }

    public FahBillProcessStageEnum getTargetStage() {
        return targetStage;
    }

    public void setTargetStage(FahBillProcessStageEnum targetStage) {
        this.targetStage = targetStage;
    }

    public List<String> getBillTypes() {
        return billTypes;
    }

    /**
     * Unlike the input-param constructor, this stores the caller's list itself, so later changes
     * by the caller are seen here.
     */
    public void setBillTypes(List<String> billTypes) {
        this.billTypes = billTypes;
    }

    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    public long getSrcSysTypeId() {
        return srcSysTypeId;
    }

    public void setSrcSysTypeId(long srcSysTypeId) {
        this.srcSysTypeId = srcSysTypeId;
    }

    public long getSrcSysId() {
        return srcSysId;
    }

    public void setSrcSysId(long srcSysId) {
        this.srcSysId = srcSysId;
    }

    public int getParamMode() {
        return paramMode;
    }

    public void setParamMode(int paramMode) {
        this.paramMode = paramMode;
    }

    public FahTaskGrpTypeEnum[] getIncludeTaskGrp() {
        return includeTaskGrp;
    }

    /**
     * Stores the caller's array reference, so element changes made through either reference are
     * shared. The root context's task-group iterator also reads this array.
     */
    public void setIncludeTaskGrp(FahTaskGrpTypeEnum[] includeTaskGrp) {
        this.includeTaskGrp = includeTaskGrp;
    }
}
